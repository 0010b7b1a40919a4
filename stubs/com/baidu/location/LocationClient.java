// Stand-in for the Baidu Location SDK's LocationClient: there is no positioning here. start() and
// requestLocation() deliver, on the main thread, the fix set in the system property "baidu.location"
// as "latitude,longitude[,city]" ("none" gives a failed fix); without it, the app's default city centre
// (Beijing, 39.904989,116.405285).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "39.904989,116.405285,北京市";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        // Unlike the SDK, the city comes with every fix the property names one for, even without
        // setIsNeedAddress(true).
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    /** The fix reaches the listeners only if the client is still started when it arrives. */
    private void deliver() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    BDLocation location = currentLocation();
                    for (BDAbstractLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    private static BDLocation currentLocation() {
        String[] parts = System.getProperty(PROPERTY, DEFAULT_LOCATION).split(",", 3);
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? parts[2].trim() : null, BDLocation.TypeNetWorkLocation);
        } catch (RuntimeException e) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, BDLocation.TypeCriteriaException);
        }
    }
}
