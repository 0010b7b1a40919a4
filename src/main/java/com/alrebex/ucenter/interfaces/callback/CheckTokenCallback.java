/*
 * Single-method listener reporting only whether a token is valid.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface CheckTokenCallback {
    void onResult(boolean isValid);
}
