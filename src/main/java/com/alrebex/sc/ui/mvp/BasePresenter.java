package com.alrebex.sc.ui.mvp;

import unnamed.IBaseView;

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

    public V getMView() {
        return mView;
    }
}
