// Stand-in for the Baidu Map SDK's LBS cloud CloudRgcResult.
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseCloudSearchResult {
}
