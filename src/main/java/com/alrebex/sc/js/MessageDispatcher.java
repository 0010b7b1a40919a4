package com.alrebex.sc.js;

/**
 * Package-private, so only code in com.alrebex.sc.js can see or implement it.
 */
interface MessageDispatcher {
    void register(String jsName, CallBackFunction func);

    void unregister(String jsName);
}
