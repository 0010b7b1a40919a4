/*
 * Single-method listener reporting a route attempt as an int code and message.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface RouteCallback {
    void onResult(int code, String message);
}
