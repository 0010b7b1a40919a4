// Stand-in for the Baidu Search SDK's PoiDetailResult (the stand-in search never sends one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
