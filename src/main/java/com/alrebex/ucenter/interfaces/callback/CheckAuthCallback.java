/*
 * Single-method listener reporting an auth-code check as an int code and data string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface CheckAuthCallback {
    void onResult(int code, String data);
}
