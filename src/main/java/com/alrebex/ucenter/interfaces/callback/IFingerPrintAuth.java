/*
 * Reports a fingerprint check as success, an error code or cancellation.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface IFingerPrintAuth {
    public void onSuccess();

    public void onError(int errorCode);
    
    public void onCancel();

}
