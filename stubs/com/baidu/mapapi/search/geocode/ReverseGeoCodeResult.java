// Stand-in for the Baidu Search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;
    private int adcode;

    /** No result. */
    public ReverseGeoCodeResult() {
    }

    /** A found address, with its area code. */
    public ReverseGeoCodeResult(String address, LatLng location, int adcode) {
        this.address = address;
        this.location = location;
        this.adcode = adcode;
        this.error = ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getAdcode() {
        return adcode;
    }
}
