/*
 * Single-method listener reporting an authorization result as an int code and message.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface AuthCallback {
    void onResult(int code, String message);
}
