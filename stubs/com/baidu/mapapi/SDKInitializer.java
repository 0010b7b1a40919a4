// Stand-in for the Baidu Map SDK's SDKInitializer: there is no key check or native engine to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        // The stand-in map needs no set-up.
    }
}
