// Stand-in for the Baidu Search SDK's WalkingRouteResult (the stand-in search never sends one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
