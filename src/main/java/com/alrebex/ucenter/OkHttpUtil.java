/*
 * Sends signed JSON POST requests to the user-center server and turns each reply into an RxJava
 * Observable. Each rx method puts its query parameters, including a millisecond timestamp, into a
 * sorted TreeMap. buildParamString signs them through signParams and appends "?k=v&...&sig=...",
 * and rxPostJsonBody then joins that path to the configured server URL and posts the body. init
 * lazily builds one shared OkHttpClient, which every request helper checks for first, and that
 * client adds the common device parameters as headers to every request. Requests run on the io
 * scheduler when subscribed, and the String-returning methods read the whole response body.
 */
package com.alrebex.ucenter;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import io.reactivex.functions.Function;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import io.reactivex.schedulers.Schedulers;
import okhttp3.TlsVersion;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    /**
     * Assigned from the config in init, but request URLs are built from getUcSeverUrl() on each
     * call, not from this field.
     */
    public static String baseUrl;
    private static OkHttpClient client;
    private static final String checkAuthCodePath = "/v1/user/check_auth_code";
    private static final String getAuthCodePath = "/v1/user/get_auth_code";
    private static final String getAuthLoginInfoPath = "/v1/user/get_auth_login_info";
    private static final String checkAccessTokenPath = "/v1/user/check_access_token";
    /**
     * This path has no leading '/', unlike most others, so rxPostJsonBody appends it to the server
     * URL exactly as given.
     */
    private static final String modifyProfilePath = "v1/user/modify_profile";
    private static final String logoutPath = "/v1/user/logout";
    private static final String getProfilePath = "v1/user/get_profile";


    /**
     * Filled once in init from the application context and OS type; the interceptor sends every
     * entry as a request header.
     */
    static Map commonParams;

    //标记只执行一次初始化
    private static volatile AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Synchronized so that two first requests cannot both build a client; the second one waits and
     * then returns at the flag check. The flag is set only after client is assigned, so any caller
     * that sees it true finds a client ready.
     */
    static synchronized void init() {
        if (initialized.get()) {
            return;
        }
        HDUCenterConfig config = HDUCenter.getConfig();
        commonParams = CommonUtil.buildCommonParams(config.getContext().getApplicationContext(), config.getOsType());
        baseUrl = config.getUcSeverUrl();
        // Limits the TLS versions and cipher suites offered on https connections;
        // ConnectionSpec.CLEARTEXT is listed next to it below, so plain http URLs are accepted
        // too.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.SSL_3_0, TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384)
                .build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write each give up after 10 seconds; call.execute() then throws an
        // IOException, which reaches the subscriber as onError.
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // ========= 常量参数添加区 ==========
                        Request.Builder requestBuilder = request.newBuilder();
                        // Keys and values pass through String.valueOf, so a null value is sent as
                        // the text "null". addHeader appends, so a header already on the request
                        // stays and a second one with the same name is added. With no common
                        // parameters the original request goes through unchanged.
                        if (commonParams != null && commonParams.size() > 0) {
                            Set set = commonParams.entrySet();
                            Iterator iterator = set.iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                requestBuilder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                            }
                            return chain.proceed(requestBuilder.build());
                        }
                        return chain.proceed(request);
                    }
                })
                .connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT));

        client = clientBuilder.build();
        initialized.compareAndSet(false, true);
    }

    static Observable<String> rxGetAuthCode(String accessToken, String unionId, String appId, String appKey, String channelAppId) {
        // Milliseconds since the epoch; it becomes a query parameter and therefore part of the
        // signature.
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            JSONObject json = new JSONObject();
            json.put("channel_appid", channelAppId);
            // The TreeMap keeps keys sorted, which fixes their order in both the query and the
            // signed text. With token "t", appId "a", unionId "u" and timestamp "1", the path
            // becomes "/v1/user/get_auth_code?access_token=t&appid=a&timestamp=1&union_id=u&sig="
            // followed by 32 uppercase hex digits.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("appid", appId);
            map.put("access_token", accessToken);
            map.put("union_id", unionId);
            map.put("timestamp", timestamp);
            String realPath = getAuthCodePath +
                    buildParamString(map, appKey, json.toString());
            return rxPostJson(realPath, json).map(new Function<Response, String>() {
                @Override
                public String apply(Response response) throws Exception {
                    // string() reads the whole body into memory and closes the response, so
                    // nothing else has to be closed here.
                    return response.body().string();
                }
            });
        } catch (JSONException e) {
            // A failed JSON put gives an Observable that fails at once instead of throwing to the
            // caller.
            Logger.debug(TAG, "rxGetAuthCode: json error");
            return Observable.error(e);
        }
    }

    static Observable<String> rxCheckAuthCode(String code, String appId, String appKey, String unionId, String osType, String appUuid) {
        TreeMap<String, String> map = new TreeMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        try {
            // auth_code and os_type travel only in the body; they enter the signature through the
            // body text, not as query parameters.
            json.put("auth_code", code);
            json.put("os_type", osType);
        } catch (JSONException e) {
            e.printStackTrace();
            Observable.error(e);
        }
        map.put("appid", appId);
        map.put("timestamp", timestamp);
        map.put("union_id", unionId);
        map.put("app_uuid", appUuid);
        String realPath = checkAuthCodePath +
                buildParamString(map, appKey, json.toString());

        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });

    }

    public static Observable<String> rxModifyProfile(String avatar, String appId, String appKey, String unionId, String token) {
        TreeMap<String, String> map = new TreeMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject json = new JSONObject();
        try {
            // The avatar value is sent only in the body and is covered by the signature through
            // it.
            json.put("avatar", avatar);
        } catch (JSONException e) {
            e.printStackTrace();
            Observable.error(e);
        }
        map.put("appid", appId);
        map.put("timestamp", timestamp);
        map.put("union_id", unionId);
        map.put("access_token", token);
        String realPath = modifyProfilePath +
                buildParamString(map, appKey, json.toString());

        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    public static Observable<String> rxGetProfile(String appId, String appKey, String unionId, String accessToken) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", accessToken);
        map.put("union_id", unionId);
        map.put("appid", appId);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // An empty JSONObject serialises as "{}", and that text is both signed and posted.
        JSONObject json = new JSONObject();
        String realPath = getProfilePath + buildParamString(map, appKey, json.toString());
        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<String> rxGetAuthLoginInfo(String appId, String appKey) {
        // Only timestamp and appid are signed here, so this call needs no token or union id.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appid", appId);
        JSONObject json = new JSONObject();
        String realPath = getAuthLoginInfoPath + buildParamString(map, appKey, json.toString());
        Logger.debug(TAG, "rxGetAuthLoginInfo:  url= " + realPath);
        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<String> rxLogout(String accessToken, String unionId, String appId, String appKey, String osType, String appUuid) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appid", appId);
        map.put("access_token", accessToken);
        map.put("os_type", osType);
        map.put("union_id", unionId);
        // Unlike the auth-code check, os_type and app_uuid go into the signed query string, and
        // the body stays "{}".
        map.put("app_uuid", appUuid);

        JSONObject json = new JSONObject();
        String realPath = logoutPath + buildParamString(map, appKey, json.toString());
        Logger.debug(TAG, "rxLogout:  url= " + realPath);
        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<String> rxCheckAccessToken(String accessToken, String unionId, String appId, String appKey) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appid", appId);
        map.put("access_token", accessToken);
        map.put("union_id", unionId);
        JSONObject json = new JSONObject();
        String realPath = checkAccessTokenPath + buildParamString(map, appKey, json.toString());
        Logger.debug(TAG, "rxGetAuthLoginInfo:  url= " + realPath);
        return rxPostJson(realPath, json).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<String> rxSignedPost(String appid, String inputKey,
                                    String inputBody,
                                    String path,
                                    String accessToken,
                                    String unionId) {

        TreeMap<String, String> params = new TreeMap<>();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("access_token", accessToken);
        params.put("union_id", unionId);
        params.put("appid", appid);
        params.put("timestamp", timeStamp);

        // inputBody is signed and posted as the same string, so the signature covers exactly the
        // text that is sent.
        String realPath = path + buildParamString(params, inputKey, inputBody);

        return rxPostJsonBody(realPath, inputBody).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<String> rxSignedRequest(String appKey, String inputBody, TreeMap params, String path) {
        // A null map or an empty path makes the Observable fail with "illegal argument" instead of
        // throwing.
        if (params == null || TextUtils.isEmpty(path)) {
            return Observable.error(new Throwable("illegal argument"));
        }
        // Writes the timestamp into the caller's own map, replacing any earlier value; the map
        // stays changed after the call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String url = path + buildParamString(params, appKey, inputBody);
        return rxPostJsonBody(url, inputBody).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    public static Observable<String> rxPostEmptyUrl(String url) {
        // Posts "{}" to an absolute URL as given, with no server prefix and no signature.
        if (TextUtils.isEmpty(url)) {
            return Observable.error(new Throwable("illegal argument"));
        }
        return rxPostEmpty(url).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    static Observable<Response> rxPostJson(String path, JSONObject json) {
        // Serialises the object again here, so the text that is posted matches the signed text
        // only if the object is not changed in between.
        return rxPostJsonBody(path, json.toString());
    }

    static Observable<Response> rxPostJsonBody(String path, String body) {
        if (!initialized.get()) {
            init();
        }
        String server = HDUCenter.getConfig().getUcSeverUrl();
        String realUrl = server.endsWith("/") && path.startsWith("/") ? server + path.substring(1) : server + path;
        Logger.debug(TAG, "rxPostJson:  real url = " + realUrl + ";data=" + body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .url(realUrl)
                .post(requestBody)
                .build();

        // newCall runs as soon as this method is called, but execute() runs on an io thread at
        // subscription. An OkHttp Call can execute only once, so a second subscription to this
        // Observable fails.
        return Observable.just(client.newCall(request))
                .map(new Function<Call, Response>() {
                    @Override
                    public Response apply(Call call) throws Exception {
                        return call.execute();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    static Observable<Response> rxPostEmpty(String url) {
        if (!initialized.get()) {
            init();
        }
        String body = new JSONObject().toString();
        Logger.debug(TAG, "rxPostJson:  real url = " + url);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        return Observable.just(client.newCall(request))
                .map(new Function<Call, Response>() {
                    @Override
                    public Response apply(Call call) throws Exception {
                        return call.execute();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * The URL is used as passed, with no server prefix or signature, and the raw Response is
     * emitted, so the subscriber must read or close its body.
     */
    static Observable<Response> rxCheckUpgrade(String body, String url) {

        if (!initialized.get()) {
            init();
        }
        Logger.debug(TAG, "rxCheckUpgrade " + url + ";data=" + body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        return Observable.just(client.newCall(request))
                .map(new Function<Call, Response>() {
                    @Override
                    public Response apply(Call call) throws Exception {
                        return call.execute();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * A plain GET. Unlike the POST helpers there is no subscribeOn, so the download and the file
     * write run on whichever thread subscribes.
     */
    static Observable<File> rxDownloadFile(String url, final String savePath) {
        if (!initialized.get()) {
            init();
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        return Observable.just(client.newCall(request))
                .map(new Function<Call, Response>() {
                    @Override
                    public Response apply(Call call) throws Exception {
                        return call.execute();
                    }
                })
                .map(new Function<Response, File>() {
                    @Override
                    public File apply(Response response) throws Exception {
                        //write to disk
                        File file = new File(savePath);
                        // Missing parent directories are created first, so savePath may point into
                        // a folder that does not exist yet.
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        byte[] b1 = new byte[2048];
                        FileOutputStream fos = null;
                        try {
                            // Opening the stream truncates any existing file, so an earlier
                            // download at savePath is overwritten, not appended to.
                            fos = new FileOutputStream(file);
                            InputStream input = response.body().byteStream();
                            int hasRead = 0;
                            // Copies in 2048-byte chunks until read returns -1 at the end of the
                            // stream.
                            while ((hasRead = input.read(b1)) != -1) {
                                fos.write(b1, 0, hasRead);
                            }
                            fos.flush();
                        } finally {
                            // Runs even when the copy throws, which releases both the connection
                            // and the file handle; a file cut off mid-copy stays on disk partly
                            // written.
                            response.close();
                            if (fos != null) {
                                fos.close();
                            }
                        }

                        return file;
                    }
                });
    }

    private static String buildParamString(TreeMap<String, String> params, String appKey, String inputBody) {
        // With no parameters, no query string is added at all.
        if (params == null || params.isEmpty()) {
            return "";
        }
        String sign = signParams(params, appKey, inputBody);
        // When signing fails, for example because appKey is empty, an empty string is returned and
        // the request goes out with no query parameters.
        if (TextUtils.isEmpty(sign)) {
            Logger.debug(TAG, "getParamString:  sign error");
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        for (Map.Entry<String, String> entry : params
                .entrySet()) {
            // Entries are appended in sorted key order without URL encoding, and sig always comes
            // last.
            builder.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append("&");
        }
        builder.append("sig=").append(sign);
        String paramStr = builder.toString();
        Logger.debug(TAG, "param string = " + paramStr);
        return paramStr;
    }

    //sign = md5(sorted(params) + inputBody + appKey)
    private static String signParams(TreeMap<String, String> params, String appKey, String inputBody) {
        // An empty appKey returns "", which buildParamString treats as a signing failure.
        if (params == null || params.isEmpty() || TextUtils.isEmpty(appKey)) {
            return "";
        }
        // Works on a copy, so the "body" entry goes only into the signed text and never into the
        // query string; a caller parameter named "body" would be replaced in the signed text.
        TreeMap<String, String> paramsCopy = copyMap(params);
        paramsCopy.put("body", inputBody);


        StringBuilder builder = new StringBuilder();
        // 拼接排序后的参数
        for (Map.Entry<String, String> entry : paramsCopy
                .entrySet()) {
            // Because keys are sorted, body falls into its alphabetical place, as in
            // "access_token=t&appid=a&body={}&timestamp=1&union_id=u&appkey=K"; appkey is always
            // appended last, outside the sort.
            builder.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append("&");
        }

        builder.append("appkey=").append(appKey);

        String inputToSign = builder.toString();
        // Every occurrence of the key is masked in the logged line.
        Logger.debug(TAG, "sign string = " + inputToSign.replace(appKey, "***"));

        // 签名
        String signString;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte buffer[] = messageDigest.digest(inputToSign.getBytes(
                    "UTF-8"));
            builder = new StringBuilder();
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0xff turns signed bytes into 0 to 255, and values below 16 get a
                // leading zero, so byte 0x0a becomes "0a" and each digest yields exactly 32 hex
                // characters.
                int value = buffer[i] & 0xff;
                if (value < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(value));
            }
            signString = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        // Uppercased, so sig is 32 characters drawn from 0-9 and A-F.
        return signString.toUpperCase();
    }

    /**
     * A shallow copy made entry by entry; the key and value strings are shared with the source
     * map.
     */
    private static TreeMap<String, String> copyMap(TreeMap<String, String> map) {
        TreeMap<String, String> result = new TreeMap<>();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

}
