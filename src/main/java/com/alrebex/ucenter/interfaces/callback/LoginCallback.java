/*
 * Defines the result codes passed to onLoginCallback, which also carries a string payload, plus
 * the key and success value used in that payload for biometric results. Codes are not declared in
 * numeric order: 12 to 15 come after 20, and 160 stands apart from the rest.
 */
package com.alrebex.ucenter.interfaces.callback;

/**
 * 登录回调
 */
public interface LoginCallback {

    //code
    int CODE_SUCCEED = 0;
    /**
     * Numbering differs from AuthResultCode, where an illegal argument is 4 and an uninitialized
     * SDK is 3, so the two code sets must not be mixed or compared directly.
     */
    int CODE_ILLEGAL_ARGUMENT = 1;//入参非法
    int CODE_SDK_NOT_INITIALIZED = 2;//SDK未初始化
    int CODE_SDK_NOT_INSTALLED = 3;//没有安装app
    int CODE_SDK_OPEN_APP_SUCCESS = 4;
    int CODE_NO_SCHEME = 6;//参数没有指定返回Scheme
    int CODE_FAIL_TO_CHECK_AUTH = 8;
    int CODE_NO_H5_PAGE = 9;//参数没有指定H5profile页面
    int CODE_Open_AuthPage_Faild = 10;//打开登录页面失败
    int CODE_CHECK_ACCESSTOKEN_FAILD = 11;//AccessToken校验失败

    /**
     * 登录页面关闭
     */
    int CODE_LOGIN_VC_DISMISS = 16;

    /**
     * 只刷新登录信息
     */
    int CODE_UPDATE_LOGININFO = 17;
    int CODE_RESET_PASSWORD = 18;//重置密码

    int CODE_TAP_PROFILE = 19;
    int CODE_UPDATE_ACCOUNTINFO = 20;

    int CODE_USER_EXIT_AUTH_PAGE = 12;
    int CODE_USER_FINISH_AUTH_EXIT_PAGE = 13;
    int CODE_PROFILE_VC_DISMISS = 14;


    /**
     * 参数中没有配置应用InAPPID
     */
    int CODE_AUTH_APP_NULL = 15;
    /**
     * 生物识别结果 : key：{@link LoginCallback#BIOMETRICE_STATUS} <br/>
     * value : {@link LoginCallback#BIOMETRICE_STATUS_SUCCESS} / value = 错误码
     */
    int CODE_BIOMETRICE_INFO = 21;
    /**
     * 更新头部高度
     */
    int CODE_UPDATE_HEADER_HEIGHT = 23;
    /**
     * 点击vip
     */
    int CODE_TAP_VIP = 24;
    int CODE_LOGIN_KEYCODE_BACK = 160;

    /**
     * 登录回调
     *
     * @param code       返回码
     */
    void onLoginCallback(int code, String data);

    String BIOMETRICE_STATUS = "BIOMETRICE_STATUS";

    String BIOMETRICE_STATUS_SUCCESS = "success";
}
