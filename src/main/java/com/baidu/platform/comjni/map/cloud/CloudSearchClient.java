/*
 * Builds signed request URLs for three kinds of cloud search, sends them asynchronously, and
 * delivers results or error codes to one CloudListener. Each public search method sets searchType
 * and useAuthToken, then calls buildRequestUrl and requestAsync. CloudResultCallback later calls
 * parseResponse or notifyResult, and both switch on searchType to pick the result class and
 * listener method. searchType is read only when the answer arrives, so a search started before an
 * earlier one returns makes that earlier answer be handled as the newer type. Listener reads and
 * writes go through the shared lock.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchClient implements ICloudCenter {

    private CloudListener listener;
    /**
     * Written by CloudResultCallback with the raw response body before parsing.
     */
    String responseJson;
    protected final Lock lock = new ReentrantLock();

    // 搜索类型：10001 云检索，10002 详情检索，10003 逆地理编码检索
    private int searchType;
    /**
     * Overwritten by every public search method before the URL is built.
     */
    private boolean useAuthToken = true;
    /**
     * Never changed in this class, so every built URL gets a sign parameter.
     */
    private boolean useSign = true;
    private AsyncHttpClient httpClient;
    /**
     * Uses the main looper, so tasks posted by the callback run on the main thread.
     */
    Handler handler;

    public CloudSearchClient() {
        httpClient = new AsyncHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 通知检索结果
     */
    void notifyResult(int type) {
        CloudSearchResult cloudResult = null;
        DetailSearchResult detailResult = null;
        CloudRgcResult rgcResult = null;
        // Each case sends an empty result object with the given code as its status: -4 for a
        // missing token, -3 for a network error, 1 for other failures. Only the 10002 case checks
        // for a null listener, so setListener must be called before cloud or reverse-geocoding
        // searches.
        switch (searchType) {
            case 10001:
                cloudResult = new CloudSearchResult();
                lock.lock();
                try {
                    listener.onGetSearchResult(cloudResult, type);
                } finally {
                    lock.unlock();
                }
                break;
            case 10002:
                detailResult = new DetailSearchResult();
                lock.lock();
                try {
                    if (listener != null) {
                        listener.onGetDetailSearchResult(detailResult, type);
                    }
                } finally {
                    lock.unlock();
                }
                break;
            case 10003:
                rgcResult = new CloudRgcResult();
                lock.lock();
                try {
                    listener.onGetCloudRgcResult(rgcResult, type);
                } finally {
                    lock.unlock();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查调用者是否在主线程
     */
    final boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * 设置检索监听器
     */
    @Override
    public void setListener(CloudListener listener) {
        // Uses the same lock as the callbacks, so the listener is not swapped while a result is
        // being delivered.
        lock.lock();
        this.listener = listener;
        lock.unlock();
    }

    /**
     * 异步发送请求，响应结果在主线程回调
     */
    private boolean requestAsync(String url) {
        // A null URL means buildRequestUrl failed, so no request is sent and the search method
        // returns false.
        if (url == null) {
            return false;
        }
        httpClient.get(url, new CloudResultCallback(this));
        return true;
    }

    /**
     * 生成请求链接
     */
    private String buildRequestUrl(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        // A missing token is reported to the listener synchronously, on the caller's thread,
        // before the search returns false.
        String authToken = HttpClient.getAuthToken();
        if (authToken == null) {
            notifyResult(-4);
            return null;
        }
        // Only rgcSearch turns this on, so only reverse-geocoding URLs carry the token.
        if (useAuthToken) {
            url = url + "&token=" + AppMD5.encodeUrlParamsValue(authToken);
        }
        url += HttpClient.getPhoneInfo();
        // The signature is taken over the encoded query of the full URL, including the token and
        // phone info, so it must be appended last. Example: "...?q=a" becomes "...?q=a&token=T"
        // plus the phone info plus "&sign=S".
        if (useSign) {
            Uri rqUri = Uri.parse(url);
            url += "&sign="
                    + AppMD5.getSignMD5String(rqUri.buildUpon().build()
                    .getEncodedQuery());
        }
        return url;
    }

    final void parseResponse(String json) {
        JSONObject jsonObject = null;
        // Unparsable JSON is only printed, and no listener callback fires at all.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        CloudSearchResult cloudResult = null;
        DetailSearchResult detailResult = null;
        CloudRgcResult rgcResult = null;
        switch (searchType) {
            case 10001:
                cloudResult = new CloudSearchResult();
                // A parse failure inside parseFromJSON is printed, and the partly filled result is
                // still delivered with whatever status it holds.
                try {
                    cloudResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lock.lock();
                try {
                    listener.onGetSearchResult(cloudResult, cloudResult.status);
                } finally {
                    lock.unlock();
                }
                break;
            case 10002:
                detailResult = new DetailSearchResult();
                try {
                    detailResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lock.lock();
                try {
                    if (listener != null) {
                        listener.onGetDetailSearchResult(detailResult, detailResult.status);
                    }
                } finally {
                    lock.unlock();
                }
                break;
            case 10003:
                rgcResult = new CloudRgcResult();
                try {
                    rgcResult.parseFromJSON(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lock.lock();
                try {
                    listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
                } finally {
                    lock.unlock();
                }
                break;
            default:
                break;
        }


    }

    @Override
    public boolean cloudSearch(String url) {
        // Cloud and detail searches are sent without the auth token.
        searchType = 10001;
        useAuthToken = false;
        return requestAsync(buildRequestUrl(url));
    }

    @Override
    public boolean detailSearch(String url) {
        searchType = 10002;
        useAuthToken = false;
        return requestAsync(buildRequestUrl(url));
    }

    @Override
    public boolean rgcSearch(String url) {
        searchType = 10003;
        useAuthToken = true;
        return requestAsync(buildRequestUrl(url));
    }

}
