/*
 * Receives the resolved avatar path as a single string.
 */
package com.alrebex.ucenter.interfaces.callback;

/**
 * 获取头像回调
 */
public interface GetAvatorCallback {
    void onResult(String avatorPath);

}
