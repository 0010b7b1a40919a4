package com.alrebex.sc.js;

/**
 * 结果监听
 */
public interface ResultListener<T> {

    /**
     * 成功
     */
    void onSuccess(T m);

    /**
     * 空结果
     */
    void onEmpty();

    /**
     * 错误
     */
    void onError(T m);
}
