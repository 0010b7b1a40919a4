/*
 * DWebView.call implements this interface. There, a progress answer keeps the page callback and
 * either complete removes it.
 */
package com.alrebex.ucenter.dsbridge;

/**
 * The answer of a native method to the page's call: progress values any number of times, then one
 * completion.
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
