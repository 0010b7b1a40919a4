/*
 * Fallback handler that ignores the name and answers any non-null callback with a fixed string.
 */
package com.alrebex.sc.js;

public class DefaultBridgeHandler implements BridgeHandler {
    @Override
    public void handle(String handlerName, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
