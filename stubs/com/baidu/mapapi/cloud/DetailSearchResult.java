// Stand-in for the Baidu Map SDK's LBS cloud DetailSearchResult.
package com.baidu.mapapi.cloud;

public class DetailSearchResult extends BaseCloudSearchResult {
}
