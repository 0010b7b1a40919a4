// Stand-in for the Baidu Map SDK's LBS cloud CloudSearchResult.
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseCloudSearchResult {
}
