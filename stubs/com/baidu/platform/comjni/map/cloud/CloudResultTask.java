// Stand-in for the Baidu Map SDK's internal task that parses a cloud search answer on the main thread.
package com.baidu.platform.comjni.map.cloud;

final class CloudResultTask implements Runnable {
    private final CloudResultCallback callback;
    private final String data;

    CloudResultTask(CloudResultCallback callback, String data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.owner.parseResponse(data);
    }
}
