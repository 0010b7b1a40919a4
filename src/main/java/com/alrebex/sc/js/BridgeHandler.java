/*
 * Contract for handlers that get a call name and a callback to answer through.
 */
package com.alrebex.sc.js;

/**
 * 代理处理者
 * <p/>
 */
public interface BridgeHandler {

    void handle(String jsMethodName, CallBackFunction function);
}
