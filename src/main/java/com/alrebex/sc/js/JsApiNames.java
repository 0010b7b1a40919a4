/*
 * Collects the string names of bridge calls as constants in one interface, so every user shares
 * one spelling of each name. Each value is a plain camelCase string, and the interface holds no
 * logic of its own.
 */
package com.alrebex.sc.js;

/**
 * Fields of an interface are implicitly public, static and final, so any class can read them as
 * JsApiNames.X, or by bare name after implementing the interface.
 */
public interface JsApiNames {

    /**
     * These are compile-time constants, so their values are inlined into the code that uses them,
     * and changing a value needs that code recompiled too.
     */
    String POP_WEBVIEW = "popWebview";

    /**
     * 获取应用信息接口名
     */
    String GET_APP_INFO = "getAppInfo";

    /**
     * 显示分享按钮接口名
     */
    String SHOW_SHARE_BUTTON = "showShareButton";

    /**
     * 选择月份接口名
     */
    String SELECT_MONTH = "selectMonth";

    /**
     * 派发JS消息接口名
     */
    String DISPATCH_EVENT = "dispatchEvent";

    /**
     * 回写操作日志接口名
     */
    String WRITE_LOG = "writeLog";

    /**
     * Constants here without a doc comment work the same way as the documented ones, and only
     * their string value matters to the code.
     */
    String CONTROL = "control";

    String GET_SNAP_SHOT = "getSnapShot";

    String TOAST = "toast";

    String ALERT = "alert";

    /**
     * 显示Loading动画
     */
    String SHOW_LOADING = "showLoading";

    /**
     * 隐藏Loading动画
     */
    String HIDE_LOADING = "hideLoading";

    /**
     * 显示或者隐藏头部footers
     */
    String TOGGLE_HEAD_AND_FOOT = "toggleHeadAndFoot";

    /**
     * 设置导航栏左边按钮
     */
    String SET_NAVIGATION_BAR_LEFT = "setNavigationBarLeft";

    /**
     * 设置导航栏右边按钮
     */
    String SET_NAVIGATION_BAR_RIGHT = "setNavigationBarRight";

    /**
     * 设置导航栏标题
     */
    String SET_NAVIGATION_BAR_TITLE = "setNavigationBarTitle";

    /**
     * 调用相册选择图片
     */
    String CHOOSE_IMAGE = "chooseImage";


    /**
     * 关闭当前窗口
     */
    String POP_WINDOW = "popWindow";

    /**
     * 打开一个应用内新窗口
     */
    String PUSH_WINDOW = "pushWindow";

    /**
     * 跳转到设备详情
     */
    String GO_DEVICE_DETAIL = "goDeviceDetail";

    /**
     * 设置状态栏
     */
    String SET_STATUS_BAR = "setStatusBar";

    /**
     * token失败
     */
    String TOKEN_FAILURE = "tokenFailure";

    /**
     * 隐藏显示导航栏目录
     */
    String TOGGLE_NAV = "toggleNav";

    /**
     * 获取token
     */
    String GET_TOKEN = "getToken";

    /**
     * 重新登录
     */
    String GO_TO_LOGIN = "goToLogin";

    /**
     * 返回token
     */
    String GET_TOKEN_CALL_BACK = "getTokenCallBack";

    /**
     * 跳转到充值
     */
    String GOTO_CHARGE = "gotoCharge";

    /**
     * 调用扫一扫
     */
    String GET_QRCODE = "getQrcode";

    /**
     * 二维码回写
     */
    String GET_QRCODE_CALL_BACK = "getQrcodeCallBack";

    /**
     * 跳转到成功页
     */
    String GOTO_SUCCESS = "gotoSuccess";

    /**
     * 设置导航栏属性
     */
    String SET_NAVIGATION_BAR_PROPERTY = "setNavigationBarProperty";

    /**
     * 微信分享
     */
    String WE_CHAT_SHARE = "weChatShare";
}
