/*
 * Declares account utilities: checking token expiry and auth codes, logging out, fetching the
 * avatar path in a chosen AvatorType and day or night variant, fetching an auth code, decrypting a
 * string, and returning to the calling app. Most operations report through a matching callback
 * interface, while decrypt returns its result directly.
 */
package com.alrebex.ucenter.interfaces.sdk;

import android.content.Context;

import com.alrebex.ucenter.bean.CheckAuthParams;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;
import com.alrebex.ucenter.interfaces.callback.GetAvatorCallback;
import com.alrebex.ucenter.interfaces.callback.LogoutCallback;

/**
 * 工具类
 */
public interface IHDTools {

    /**
     * 校验accessToken是否过期
     */
    void checkTokenExpired(String appId, String accessToken, CheckTokenCallback callback);

    /**
     * 检查授权码
     */
    void checkAuthCode(CheckAuthCallback checkAuthCodeCallback, CheckAuthParams checkAuthCodeParams);

    /**
     * Overload that also takes appId and accessToken as separate arguments, next to the same
     * callback and params as the two-argument form.
     */
    void checkAuthCode(String appId, String accessToken, CheckAuthCallback checkAuthCodeCallback,
                       CheckAuthParams checkAuthCode);

    /**
     * 退出登录
     */
    void logout(String appId,
                String channelId,
                LogoutCallback callBack);

    /**
     * 获取Avator路径
     */
    void getAvatorPath(String appId,
                       String channelId,
                       boolean isNight,
                       AvatorType avatorType,
                       GetAvatorCallback callback);

    /**
     * 获取AuthCode
     */
    void getAuthCode(String appId, String channelId, String profileUrl, GetAuthCodeCallback getAutnCodeCallback);

    String decrypt(String encryData);

    /**
     * 回到原来app 关闭当前页面
     */

    void goBackToOrigin(String appId, Context context);
}
