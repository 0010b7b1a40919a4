// Stand-in for the Baidu Search SDK's GeoCoder: there is no address service here, so a reverse geocode
// answers "not found" on the main thread, unless a result was given in GeoCoder.answer.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    /** The result every reverse geocode answers with; null answers "not found". */
    public static volatile ReverseGeoCodeResult answer;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (option == null || target == null) {
            return false;
        }
        // The answer never depends on the queried point, whereas the SDK's GeoCoder looks that
        // point up.
        final ReverseGeoCodeResult result = answer != null ? answer : new ReverseGeoCodeResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
