package com.alrebex.ucenter.interfaces.callback;

/**
 * 一键登录回调
 */
public interface AKeyToLoginCallback {
    /**
     * 一键登录回调
     */
    void onResult(int status, String accessToken);
}
