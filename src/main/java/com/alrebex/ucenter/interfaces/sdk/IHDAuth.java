package com.alrebex.ucenter.interfaces.sdk;

import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;

import java.util.List;

/**
 * 授权登录-认证 <br/>
 */
public interface IHDAuth {

    /**
     * 一键登录
     */
    void aKeyToLogin(AKeyToLoginCallback callback);

    /**
     * 授权登录 <br/>
     *
     * @param callback 回调
     */
    void authLoginWithAppID(String appId, AuthCallback callback);

    /**
     * 授权登录 <br/>
     *
     * @param callback 回调
     */
    void authLogin(AuthCallback callback);


    /**
     * 授权登录页 <br/>
     *
     * @param appId        生成的应用InAPPID
     * @param channelId    应用渠道唯一标识
     * @param scheme       授权后返回App的scheme
     * @param errorContext 出错后的error内容
     * @param requestCode  请求码
     */
    boolean startAuthPage(String appId,
                          String errorContext,
                          String scheme,
                          String channelId,
                          String requestCode);

    /**
     * 判斷是否安裝相應app
     */
    boolean isAuthAppExisted();

    /**
     * 是否存在已登录应用
     */
    boolean existLoginApp();

    /**
     * Companion to existLoginApp, listing the apps it checks.
     */
    List<String> getExistedAppList();

    /**
     * Stores the login flag for other apps to see via existLoginApp.
     */
    void updateLoginState(boolean isLogin);
}
