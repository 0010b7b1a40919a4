/*
 * Base of MVP presenters. HttpCallback turns the HTTP layer's two error types into one
 * code-and-message method that subclasses implement.
 */
package com.alrebex.sc.ui.mvp;

import unnamed.ApiResponseError;
import unnamed.IBaseView;
import unnamed.ApiException;
import unnamed.SimpleCallBack;

/**
 * MVP中Presenter的基类: holds the view between attach and detach; mView is null outside that span,
 * so results that arrive after the page closed reach no view.
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    public void onAttachView(V view) {
        mView = view;
    }

    public void onDetachView() {
        mView = null;
    }

    /**
     * Getter for Kotlin callers; it is null after onDetachView, so check it before use.
     */
    public V getMView() {
        return mView;
    }

    /**
     * The callback presenters hand to the HTTP layer: a failure arrives as its code and message.
     * It is a SimpleCallBack, so the Manager/Api functions that take one take it too.
     */
    public abstract class HttpCallback<T> extends SimpleCallBack<T> {

        /**
         * Both overloads below end here, so a presenter handles every failure in one place.
         */
        public abstract void onError(Integer code, String message);

        @Override
        public void onError(ApiResponseError e) {
            // A null error still reaches onError, with null code and null message.
            onError(e == null ? null : e.getCode(), e == null ? null : e.getMessage());
        }

        @Override
        public void onError(ApiException e) {
            onError(e.getCode(), e.getMessage());
        }
    }
}
