// Stand-in for the Baidu Search SDK's RoutePlanSearch: there is no route service here, so a driving
// search answers "not found" on the main thread, unless a result was given in RoutePlanSearch.answer.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    /** The result every driving search answers with; null answers "not found". */
    public static volatile DrivingRouteResult answer;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final OnGetRoutePlanResultListener target = listener;
        if (option == null || option.from == null || option.to == null || target == null) {
            return false;
        }
        // Every search gets the same answer object, read when drivingSearch is called, not when
        // the callback runs.
        final DrivingRouteResult result = answer != null ? answer : new DrivingRouteResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
