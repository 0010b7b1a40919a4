/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.alrebex.sc.js;

public interface ValueReceiver<T> {
    void onReceive(T value);
}
