// Stand-in for the Baidu Map SDK's internal cloud search interface that CloudSearchClient implements.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void setListener(CloudListener listener);

    boolean cloudSearch(String url);

    boolean detailSearch(String url);

    boolean rgcSearch(String url);
}
