/*
 * Result codes for authorization. The values 0 to 5 describe SDK-side outcomes, with 3 and 4
 * declared out of numeric order; the four-digit codes form a separate group.
 */
package com.alrebex.ucenter.interfaces.other;

public interface AuthResultCode {

    int CODE_SUCCESS = 0;

    int CODE_AUTH_APP_NOT_INSTALLED = 1;// "未安装授权应用"

    int CODE_FAIL_TO_ROUTER_AUTH = 2;// "跳转授权页面失败"

    int CODE_ILLEGAL_ARGUMENT = 4;// "参数错误"

    int CODE_SDK_NOT_INITIALIZED = 3;// "SDK未初始化"

    int CODE_UNKNOWN_ERROR = 5;// "其他错误"

    int CODE_JPUSH_SDK_NETWORK_NOT_AUTHENTICATION = 2016;// "流量三网认证失败";

    int CODE_JPUSH_SDK_LOGINTOKEN_SUCCESS = 6000;// "请求成功";

    int CODE_JPUSH_SDK_LOGINTOKEN_FAILED = 6001;// "请求失败";

}
