package com.alrebex.sc.js;

/**
 * 回调接口 顺序执行时发挥作用
 * <p/>
 */
public interface CallBackFunction {

    /**
     * jsonData is passed as a plain string. DefaultBridgeHandler sends text that is not JSON, so a
     * receiver must not assume it parses.
     */
    void onCallBack(String jsonData);
}
