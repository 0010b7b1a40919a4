// Stand-in for the Baidu Search SDK's DrivingRouteResult: the routes a driving search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private List<DrivingRouteLine> routeLines = new ArrayList<>();

    /** No result. */
    public DrivingRouteResult() {
    }

    /** Found routes, best first. */
    public DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
        this.error = ERRORNO.NO_ERROR;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }

    /** Address suggestions for an ambiguous start or end; the stand-in never has any. */
    public Object getSuggestAddrInfo() {
        return null;
    }
}
