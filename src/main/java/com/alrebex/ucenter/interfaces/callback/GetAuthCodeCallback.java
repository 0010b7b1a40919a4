/*
 * Single-method listener reporting an int code and the obtained auth code string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface GetAuthCodeCallback {
    void onResult(int code, String authCode);
}
