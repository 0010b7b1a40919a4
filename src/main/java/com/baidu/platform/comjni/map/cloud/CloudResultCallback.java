/*
 * Receives the HTTP outcome of a cloud search and hands it to the owning CloudSearchClient, either
 * as a status code or as a body parsed on the main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class CloudResultCallback extends HttpClient.ProtoResultCallback {

    final CloudSearchClient owner;
    CloudResultCallback(CloudSearchClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        // Any failure other than NETWORK_ERROR reports 1, and a network error reports -3.
        int type = 1;
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            type = -3;
        }
        owner.notifyResult(type);
    }

    @Override
    public void onSuccess(String strData) {
        // The raw body is stored first; off the main thread, parsing is posted through the owner's
        // main-looper handler.
        owner.responseJson = strData;
        if (owner.isMainThread()) {
            owner.parseResponse(strData);
        } else {
            owner.handler.post(new CloudResultTask(this, strData));
        }
    }

}
