package com.alrebex.ucenter.interfaces.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.alrebex.ucenter.dsbridge.HeaderWebView;

/**
 * 授权登录-个人信息
 */
public interface IHDProfile {

    /**
     * 启动Profile页面
     *
     * @param appId       生成的应用InAPPID
     * @param channelId   应用渠道唯一标识
     * @param requestCode 请求码
     */
    void startProfilePage(String appId,
                          String channelId,
                          int requestCode);


    /**
     * 启动Profile页面,同时保留跳转时页面参数
     *
     * @param appId       生成的应用InAPPID
     * @param channelId   应用渠道唯一标识
     * @param requestCode 请求码
     */
    void startProfilePageForResult(String appId,
                                   String channelId,
                                   int requestCode,
                                   Activity cls,
                                   int pageType);

    /**
     * 启动Profile页面,同时保留跳转时页面参数
     *
     * @param appId       生成的应用InAPPID
     * @param channelId   应用渠道唯一标识
     * @param requestCode 请求码
     */
    void startProfilePageForResultFragment(String appId,
                                           String channelId,
                                           int requestCode,
                                           Fragment cls,
                                           int pageType);

    /**
     * 启动Vip页面
     *
     * @param appId       生成的应用InAPPID
     * @param channelId   应用渠道唯一标识
     * @param requestCode 请求码
     */
    void startVipMemberForResult(String appId,
                                 String channelId,
                                 String url,
                                 Context cls,
                                 int requestCode);

    
    /**
     * profile检查
     *
     * @param appId     生成的应用InAPPID
     * @param channelId 应用渠道唯一标识
     */
    void startProfileCheck(String appId,
                           String channelId);

    /**
     * 强制关闭Login页面
     */
    void closeLoginPage();


    /**
     * Pairs with setUserAvatar, which takes a local file path.
     */
    String getUserAvatar();

    void setUserAvatar(String localPath);

    /**
     * Reloads the given header view rather than creating a new one as getWebView does.
     */
    void reloadWebView(String appId, String channelId, HeaderWebView browerView);

    /**
     * 设置vip等级图片
     */
    void setVipLevelImageUrl(String json, HeaderWebView browerView);


    /**
     * Returns a HeaderWebView, which does not scroll itself, so the host layout must give it its
     * full height.
     */
    HeaderWebView getWebView(String appId, String channelId, Activity fragment);
}
