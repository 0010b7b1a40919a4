// Stand-in for the Baidu Map SDK's internal HttpClient: there is no key check here, so there is no
// auth token (cloud searches then report -4 and send nothing).
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    public static String getAuthToken() {
        return null;
    }

    /** The device part of a request's query string. */
    public static String getPhoneInfo() {
        return "&os=android";
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String data);

        public abstract void onFailed(HttpStateError error);
    }
}
