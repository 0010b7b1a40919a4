// Stand-in for the Baidu Search SDK's GeoCodeResult (the stand-in GeoCoder never sends one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    /**
     * getAddress and getLocation always return null in this stub, whereas the SDK returns the
     * geocoded values.
     */
    public String getAddress() {
        return null;
    }

    public LatLng getLocation() {
        return null;
    }
}
