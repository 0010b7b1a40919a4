/*
 * Reports the logout outcome as a code and a message; -1 means failure.
 */
package com.alrebex.ucenter.interfaces.callback;

/**
 * 登出回调
 */
public interface LogoutCallback {

    int LOGOUT_ERROR = -1;//"退出登录失败"

    void onLogout(int code, String errorMsg);
}
