/*
 * Connects JavaScript calls from the account-center web pages to native Android features. Most
 * requests arrive through commonCall as JSON with "key" and "params", and handleCommonKey
 * dispatches them to camera, gallery, phone, clipboard, login, biometric and page-closing actions,
 * while ucBridge forwards API calls through ProfileImpl and wraps each reply as
 * {"client_code","data"}. Replies go back through the CompletionHandler supplied with each call. A
 * handler not answered at once is kept in pendingHandler, which getPendingHandler exposes and
 * sendUserAvatar completes. Login and account changes reach the host through HDUCenter's login
 * callback as numeric codes. Avatars are looked up in an in-memory map, then a private file, then
 * downloaded from OSS and cached in all three plus SharedPreferences.
 */
package com.alrebex.ucenter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.alrebex.ucenter.dsbridge.CompletionHandler;
import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtil;
import unnamed.OssConfig;
import unnamed.OssHelper;
import unnamed.BiometricUtil;
import unnamed.ImageUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.nv;

/**
 * 供H5调用的JS接口
 */

class ProfileApi {

    /**
     * Value of "client_code" in wrapped replies to the page; copyText sends these two numbers
     * alone, as the strings "0" and "1".
     */
    public static final int CLIENT_CODE_SUCCESS = 0;
    public static final int CLIENT_CODE_ERROR = 1;
    /** The page call's answer when the client side failed. */
    static final String CLIENT_ERROR_RESULT = "{\"client_code\":" + CLIENT_CODE_ERROR + "}";
    /**
     * 关闭页面
     */
    public static final String KEY_CLOSE = "key_close";
    /**
     * Answered in handleCommonKey with the status bar height as a bare decimal string, unlike
     * getStatusHeight, which wraps the same value in JSON.
     */
    public static final String KEY_STATUE_BAR_HEIGHT = "key_statueBarHight";
    public static final String KEY_H5_CONFIG = "key_h5_config";
    /**
     * 打开认证的app
     */
    public static final String KEY_OPEN_AUTH_APP = "key_open_auth_app";
    /**
     * 打开相机
     */
    public static final String KEY_OPEN_CAMERA = "key_open_camera";
    /**
     * 打开相册
     */
    public static final String KEY_OPEN_PHOTO_LIBRARY = "key_open_photoLibary";
    /**
     * 登录信息返回
     */
    public static final String KEY_UPDATE_LOGIN_INFO = "key_update_loginInfo";
    /**
     * 下载头像
     */
    public static final String KEY_DOWNLOAD_AVATAR = "key_download_avatar";
    /**
     * 忘记密码
     */
    public static final String KEY_RESET_PASSWORD = "key_reset_password";
    /**
     * 个人中心图片点击
     */
    public static final String KEY_TAP_PROFILE = "key_tap_profile";
    public static final String KEY_DATA_TO_SDK = "key_data_to_sdk";
    public static final String KEY_DATA_TO_JS = "key_data_to_js";
    /**
     * 账号信息变更
     */
    public static final String KEY_UPDATE_ACCOUNT_INFO = "key_update_accountInfo";
    /**
     * 打开URL
     */
    public static final String KEY_OPEN_URL = "key_open_url";
    /**
     * 更新指纹显示状态
     */
    public static final String KEY_UPDATE_BIOMETRICS_STATUS = "key_update_biometrics_status";
    /**
     * 获取指纹显示状态
     */
    public static final String KEY_STATUS_BIOMETRICS = "key_status_biometrics";
    /**
     * 电话号码
     */
    public static final String KEY_TELEPHONE_TO_CALL = "key_telephone_to_call";
    /**
     * 复制文本
     */
    public static final String KEY_COPY_TEXT = "key_copy_text";
    /**
     * 获取Vip等级图片地址
     */
    public static final String GET_HEADER_VIP_LEVEL = "get_header_vip_level";
    /**
     * AccessToken失效
     */
    public static final String KEY_ACCESS_TOKEN_FAILED = "key_accesstoken_failed";
    /**
     * 状态栏样式
     */
    public static final String KEY_STATUS_BAR_THEME = "key_statusBar_theme";
    /**
     * 查询是否存在app
     */
    public static final String KEY_QUERY_INSTALL_AUTH_APP = "key_queryInstall_auth_app";
    /**
     * 打开一键登录
     */
    public static final String KEY_OPEN_ONE_KEY_LOGIN = "key_open_oneKeyLogin";
    /**
     * 头部vip高度
     */
    public static final String KEY_HEADER_VIP_HEIGHT = "key_headerVip_height";
    /**
     * 点击相应链接
     */
    public static final String KEY_TAP_GOTO_LINK = "key_tap_goto_link";
    /**
     * 头像缩略图
     */
    public static final String THUMBNAIL = "thumbnail";
    private static final String TAG = "ProfileApi";
    /**
     * Subfolder of the app's private files directory where getAvatarFile places avatar originals.
     */
    private static final String HEAD_IMAGE_DIR = "hduc_head_image";
    /**
     * Registered through handleAuthRedirect so that whoever later calls onClose can close this
     * page; it goes through finishPage, so finishOnClose still applies.
     */
    CloseListener closeListener = new CloseListener() {
        @Override
        public void onClose() {
            finishPage();
        }
    };
    /**
     * Sent with every ucBridge request and replaced when the page reports a new token through
     * KEY_UPDATE_LOGIN_INFO, KEY_RESET_PASSWORD or KEY_UPDATE_ACCOUNT_INFO; a change only affects
     * requests made afterwards.
     */
    String accessToken;
    /**
     * Part of every cache key this class writes: the profile cache key and the relative and remote
     * avatar URL keys in cacheAvatar; replaced from "union_id" in login info.
     */
    String unionId;
    /**
     * Reported to the page as "pageType" by getH5Config and compared with 1 in setResultCallback;
     * KEY_ACCESS_TOKEN_FAILED forces it to 1.
     */
    int pageType;
    /**
     * Only its sign matters here: setResultCallback sets RESULT_OK when it is above zero and
     * pageType is 1.
     */
    int resultCode;
    /**
     * Handler of the latest commonCall whose key was not marked answered; each such call
     * overwrites the one before.
     */
    private CompletionHandler pendingHandler;
    /**
     * Taken from the "error_code" of a KEY_CLOSE request and read back through isCloseRequested.
     */
    private boolean closeRequested = false;
    /**
     * 拍照上传
     */
    private Uri photoUri;
    /**
     * Taken from the "tele" field of KEY_TELEPHONE_TO_CALL and read by callPhone, possibly after a
     * permission round trip; a failed parse leaves the earlier value in place.
     */
    private String phoneNumber;
    /**
     * 是否允许关闭当前页面
     */
    private boolean finishOnClose;
    private WeakReference<Activity> activityRef;
    private ProfilePage.PageTypeCallback pageCallback;
    /**
     * Returns null once the Activity has been garbage-collected, because the WeakReference does
     * not keep it alive; callers check for null before any UI work.
     */
    private Activity getActivity() {
        return activityRef.get();
    }
    /**
     * Set by setVipLevelImageUrl and returned by GET_HEADER_VIP_LEVEL; sent as an empty string
     * while unset.
     */
    private String vipLevelImageUrl;

    /**
     * finishOnClose starts true, so close requests finish the page unless setFinishOnClose(false)
     * is called later.
     */
    public ProfileApi(String accessToken, String unionId, Activity activity, int pageType, int resultCode) {
        this.accessToken = accessToken;
        this.unionId = unionId;
        this.activityRef = new WeakReference<>(activity);
        this.pageType = pageType;
        this.resultCode = resultCode;
        this.finishOnClose = true;
        this.photoUri = null;
        Logger.debug(TAG , " unionId = " + unionId);
    }

    public void setPageCallback(ProfilePage.PageTypeCallback callback){
        this.pageCallback = callback;
    }

    @JavascriptInterface
    public void goBack(Object msg, CompletionHandler<String> handler) {
        Logger.debug(TAG, "JS goBack");
        // Closes first and then completes with no payload.
        finishPage();
        handler.complete();
    }

    @JavascriptInterface
    public void changeStatusBarStyle(Object msg, CompletionHandler<String> handler) throws JSONException {
        Logger.debug(TAG, "changeStatusBarStyle");
        setStatusBarStyle(msg);
        handler.complete();
    }

    /**
     * Parses msg as JSON on the UI thread and needs a "style" field: "light" passes false to
     * setStatusBarDarkText, and any other value, such as "dark", passes true. A missing field or
     * non-JSON text throws JSONException, which is only printed.
     */
    public void setStatusBarStyle(final Object msg){
        final Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity is null,has finished ");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityHelper.getStatusBarHeight(activity);
                    JSONObject json = new JSONObject(msg.toString());
                    String style = json.getString("style");
                    boolean immerseMode = !style.equals("light");
                    boolean result = ActivityHelper.setStatusBarDarkText(activity, immerseMode);
                    Logger.debug(TAG,"immerse:  result = " + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void authOk(Object msg , CompletionHandler<String> handler) {
        reloadHeaderWebView();
        reloadProfileWebView();
    }

    /**
     * Reloads by loading a local blank page and then, when that page finishes, loading the URL
     * captured beforehand, so the same address is fetched again. The WebViewClient is replaced, so
     * link clicks in this view go to ActivityHelper.openOutside from now on.
     */
    private void reloadHeaderWebView(){
        final HeaderWebView webView = HDUCenter.getWebView();
        if(webView == null) {
            Logger.errorLog(TAG , "authOk reloadHeaderWebView mWebView is null!");
            return;
        }
        webView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read before the switch, since after the blank page loads getUrl would return
                // that page instead.
                final String headUrl = webView.getUrl();
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return ActivityHelper.openOutside(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Logger.debug(TAG , "auth ok reloadHeaderWebView onPageFinished url = " + url + " headUrl =" + headUrl);
                        // Only the blank page's finish triggers the return load; the later finish
                        // of headUrl does not match, which keeps the reload from repeating.
                        if(url.contains("file:///android_asset/background.html")){
                            webView.loadUrl(headUrl);
                        }
                        super.onPageFinished(view,url);
                    }
                });
                webView.loadUrl("file:///android_asset/background.html");
            }
        });
    }

    /**
     * Same two-step reload as reloadHeaderWebView, applied to the profile DWebView.
     */
    private void reloadProfileWebView(){
        final DWebView webView = HDUCenter.getProfileWebView();
        if(webView == null) {
            Logger.errorLog(TAG , "authOk reloadProfileWebView mProfileWebView is null!");
            return;
        }
        webView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final String headUrl = webView.getUrl();
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return ActivityHelper.openOutside(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Logger.debug(TAG , "auth ok reloadProfileWebView onPageFinished url = " + url + " headUrl =" + headUrl);
                        if(url.contains("file:///android_asset/background.html")){
                            webView.loadUrl(headUrl);
                        }
                        super.onPageFinished(view,url);
                    }
                });
                webView.loadUrl("file:///android_asset/background.html");
            }
        });
    }

    /**
     * Expects msg as JSON with string fields "url" and "params"; if either is missing or the text
     * is not JSON, it answers {"client_code":1,"data":<exception message>}. Server text is placed
     * under "data" as a string, so the page must parse it a second time.
     */
    @JavascriptInterface
    public void ucBridge(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject json = new JSONObject(msg.toString());
            final String url = json.getString("url");
            String param = json.getString("params");
            Logger.debug(TAG,"ucBridge: url = "+url+" param = "+param);
            // For the profile endpoint a stored response, if any, is pushed first as progress
            // data, so the page can draw before the network answer arrives through complete.
            if("/v1/user/get_profile".equals(url)){
                String cache = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE).getString(getProfileCacheKey(),"");
                if(!TextUtils.isEmpty(cache)){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("client_code",CLIENT_CODE_SUCCESS);
                        object.put("data",cache);
                        handler.setProgressData(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ProfileImpl profile = (ProfileImpl) HDUCenter.getProfile();
            profile.requestAuthCode(url, param,accessToken,unionId).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(Object o) {
                    String response = (String) o;
                    Logger.debug(TAG, "onNext:  return data = " + response);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("client_code",CLIENT_CODE_SUCCESS);
                        object.put("data",response);
                        handler.complete(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The stored copy is refreshed only when the response parses as JSON and has a
                    // "result" field; any other reply still reaches the page but is not stored.
                    if("/v1/user/get_profile".equals(url)){
                        SharedPreferences sp = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE);
                        try {
                            JSONObject res = new JSONObject(response);
                            if(res.has("result")){
                                sp.edit().putString(getProfileCacheKey(),response).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onError(Throwable t) {
                    // Request failures answer client_code 1 with the throwable's message as
                    // "data".
                    JSONObject object = new JSONObject();
                    try {
                        object.put("client_code",CLIENT_CODE_ERROR);
                        object.put("data",t.getMessage());
                        handler.complete(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (JSONException e) {
            try {
                JSONObject object = new JSONObject();
                object.put("client_code",CLIENT_CODE_ERROR);
                object.put("data",e.getMessage());
                handler.complete(object.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void uploadPic(Object msg, final CompletionHandler<String> handler) {
        // Echoes the message back, so "abc" comes back as "abc [ uploadPic]".
        handler.complete(msg + " [ uploadPic]");
    }

    public boolean isCloseRequested() {
        return closeRequested;
    }

    /**
     * Returns true when the key counts as answered; false for unknown keys and for keys answered
     * later or not at all, which makes commonCall keep the handler in pendingHandler.
     * KEY_QUERY_INSTALL_AUTH_APP and KEY_OPEN_ONE_KEY_LOGIN complete their handler yet still
     * return false.
     */
    private boolean handleCommonKey(final String key, String params, final CompletionHandler<String> handler) {
        boolean sendResult = false;
        switch (key) {
            case KEY_CLOSE:
            {
                // {"error_code":1} sets closeRequested true; {} sets it false because optInt reads
                // a missing field as 0; empty params leave it unchanged.
                if(!TextUtils.isEmpty(params)){
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        int errorCode = jsonObject.optInt("error_code");
                        closeRequested = errorCode == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finishPage();
                handler.complete();
                sendResult = true;
            }
            break;
            case KEY_H5_CONFIG:
            {
                String h5Config = getH5Config();
                handler.complete(h5Config);
                sendResult = true;
            }
            break;
            // A "theme" of 0, or no "theme", which optInt reads as 0, calls applyImmerse(true);
            // any other number passes false.
            case KEY_STATUS_BAR_THEME:
            {
                if(!TextUtils.isEmpty(params)){
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        int theme = jsonObject.optInt("theme");
                        applyImmerse(theme == 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendResult = true;
            }
            break;
            case KEY_QUERY_INSTALL_AUTH_APP:
            {
                List<String> appList = new ArrayList<>();
                List<String> authAppList = HDUCenter.getHDAuth().getExistedAppList();
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Answers {"code":0,"appList":[...]} with the entries of getExistedAppList in
                // their order; an empty list gives "appList":[].
                int size = authAppList.size();
                try {
                    for (int i = 0; i < size; i++) {
                        String packName = authAppList.get(i);
                        jsonArray.put(packName);
                    }
                    object.put("code",0);
                    object.put("appList",jsonArray);
                    handler.complete(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case KEY_OPEN_AUTH_APP:
            {
                // No params opens the default authorization app; params with an "appid" open that
                // app; params without one do nothing.
                if(!TextUtils.isEmpty(params)){
                    try {
                        JSONObject object = new JSONObject(params);
                        String appid = object.optString("appid");
                        if(!TextUtils.isEmpty(appid)){
                            startAuthLoginWithAppId(appid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    startAuthLogin();
                }
            }
            break;
            case KEY_OPEN_ONE_KEY_LOGIN:
            {
                // Completes later from the login result: code 6000 puts the message under
                // "loginToken", any other code under "content", and "code" is always included.
                startOneKeyLogin(new AKeyToLoginCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        try {
                            JSONObject object = new JSONObject();
                            try {
                                if(code == 6000){
                                    object.put("code",code);
                                    object.put("loginToken",message);
                                    handler.complete(object.toString());
                                }else {
                                    object.put("code",code);
                                    object.put("content",message);
                                    handler.complete(object.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
            case KEY_HEADER_VIP_HEIGHT:
            {
                // Forwards non-empty params to the login callback with code 23, and the next case
                // does the same with code 24; empty params send nothing.
                if(!TextUtils.isEmpty(params)){
                    sendLoginResult(23,params);
                }
            }
            break;
            case KEY_TAP_GOTO_LINK:
            {
                if(!TextUtils.isEmpty(params)){
                    sendLoginResult(24,params);
                }
            }
            break;
            case KEY_OPEN_CAMERA:
                // When permission is missing only the system request is made; the camera or
                // gallery is not opened here, and with sendResult false the handler becomes
                // pendingHandler.
                if(hasPermission(800)){
                    openCamera();
                } else {
                    requestPermission(800);
                }
                break;
            case KEY_OPEN_PHOTO_LIBRARY:
                if(hasPermission(801)){
                    openImagePicker();
                } else {
                    requestPermission(801);
                }
                break;
            case GET_HEADER_VIP_LEVEL:
                sendVipLevelUrl(handler);
                sendResult = true;
                break;
            case KEY_UPDATE_LOGIN_INFO:
                // Adopts any new union_id or access_token, then completes with no payload.
                updateLoginInfo(params);
                handler.complete();
                sendResult = true;
                break;
            case KEY_DOWNLOAD_AVATAR:
                Logger.debug(TAG,"接收到h5下载命令:" + System.currentTimeMillis());
                // Marked answered at once even though the reply may come later from a download
                // callback.
                downloadAvatar(params, handler);
                sendResult = true;
                break;
            case KEY_STATUE_BAR_HEIGHT:
            {
                int height = ActivityHelper.getStatusBarHeight(HDUCenter.getConfig().getContext());
                String heightStr = String.valueOf(height);
                handler.complete(heightStr);
                sendResult = true;
            }
            break;
            case KEY_RESET_PASSWORD: {
                // Adopts a non-empty "access_token" and forwards the parsed params with code 18;
                // if params are not valid JSON, js stays null and an empty string is forwarded.
                JSONObject js = null;
                try {
                    js = new JSONObject(params);
                    String accessToken = js.optString("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {
                        setAccessToken(accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendLoginResult(18, js == null ? "" : js.toString());
            }
            break;
            case KEY_TAP_PROFILE:
                sendLoginResult(19, "用户点击了个人头部信息");
                break;
            case KEY_UPDATE_ACCOUNT_INFO:
                updateAccountInfo(params);
                break;
            case KEY_ACCESS_TOKEN_FAILED:
            {
                // pageType changes to 1 before pageCallback is notified, so later getH5Config and
                // setResultCallback calls see 1; then the login state is cleared and code 11 is
                // sent.
                pageType = 1;
                if(pageCallback != null){
                    pageCallback.onChanged();
                }
                HDUCenter.getHDAuth().updateLoginState(false);
                sendLoginResult(11, "token失效，清除缓存");
                break;
            }
            case KEY_OPEN_URL:
                openProtocolPage(params);
                break;
            case KEY_STATUS_BIOMETRICS:
            {
                // Answers {"finger": state} from getFingerStatus, a separate call from the
                // getFingerState that getH5Config reports as "displayBiometric".
                int state = BiometricUtil.getFingerStatus(HDUCenter.getConfig().getContext());
                JSONObject object = new JSONObject();
                try {
                    object.put("finger",state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.complete(object.toString());
                sendResult = true;
            }
            break;
            case KEY_UPDATE_BIOMETRICS_STATUS:
                // The handler is handed to BiometricUtil and the key is marked answered, so it
                // never becomes pendingHandler.
                BiometricUtil.updateFingerStatus(params,handler,getActivity());
                sendResult = true;
                break;
            case KEY_TELEPHONE_TO_CALL:
                // The number is stored before the permission check, so it is still available if
                // callPhone runs only after the permission is granted.
                try {
                    JSONObject json = new JSONObject(params);
                    phoneNumber = json.getString("tele");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(hasPermission(802)){
                    callPhone();
                } else {
                    requestPermission(802);
                }
                break;
            case KEY_COPY_TEXT:
                copyText(params, handler);
                sendResult = true;
                break;
        }
        return sendResult;
    }

    /**
     * 设置沉浸模式
     */
    private void applyImmerse(boolean immerseMode){
        // Acts only when the current activity is one of the listed page types; for any other
        // activity, or none, the status bar is left as it is.
        Activity activty = getActivity();
        if (activty instanceof ProfilePage || activty instanceof ProtocolPage
                || activty instanceof UserAuthPage || activty instanceof WebViewPage
                || activty instanceof CropActivity || activty instanceof VipMemberPage) {
            boolean result = ActivityHelper.setStatusBarDarkText(getActivity(), immerseMode);
            Logger.debug(TAG, "immerse:  result = " + result + " , getActivity() = " + getActivity());
        }
    }


    /**
     * msg must be JSON with "key" and "params"; any exception is only logged and the handler is
     * not completed.
     */
    @JavascriptInterface
    public void commonCall(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject obj = new JSONObject(msg.toString());
            String key = obj.getString("key");
            String param = obj.getString("params");
            Logger.debug(TAG, "commonCall:  key = " + key + " param=" + param + "  " + this);
            if (!handleCommonKey(key, param, handler)) {
                pendingHandler = handler;
            }
        } catch (Exception e) {
            Log.e(TAG, "commonCall: ", e);
        }
    }

    private void sendVipLevelUrl(final CompletionHandler<String> handler){
        JSONObject object = new JSONObject();
        try {
            // Before setVipLevelImageUrl is called the reply is {"head_vip_level_url":""}.
            object.put("head_vip_level_url",vipLevelImageUrl == null ? "" : vipLevelImageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(object.toString());
    }

    /**
     * Expects params such as {"text":"abc"}; copies the text as plain clip data and answers "0",
     * or "1" when the field is missing or params are not JSON.
     */
    private void copyText(String text,final CompletionHandler handler){
        try {
            JSONObject jsonObject = new JSONObject(text);
            String copyText = jsonObject.getString("text");
            ClipboardManager clip = (ClipboardManager) HDUCenter.getConfig().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("simple text", copyText);
            clip.setPrimaryClip(data);
            handler.complete(String.valueOf(CLIENT_CODE_SUCCESS));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete(String.valueOf(CLIENT_CODE_ERROR));
        }
    }

    @JavascriptInterface
    public void getStatusHeight(Object msg, CompletionHandler<String> handler) {
        // Same status height and fixed sdkVersion "1.3.0" that getH5Config reports, under the same
        // "statueBarHight" key.
        int statusHeight = ActivityHelper.getStatusBarHeight(HDUCenter.getConfig().getContext());
        JSONObject object = new JSONObject();
        try {
            object.put("statueBarHight", String.valueOf(statusHeight));
            object.put("sdkVersion", "1.3.0");
            Logger.debug(TAG, object.toString());
            handler.complete(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取h5配置信息
     */
    @JavascriptInterface
    public String getH5Config() {
        // Builds the configuration the page reads; JS can also call it directly since it returns a
        // String. Fields are added in order inside one try, so a failure returns only the fields
        // added before it: if getMyAppId is not numeric, Integer.parseInt throws on the first
        // field and the result is "{}".
        HDUCenterConfig config = HDUCenter.getConfig();
        JSONObject h5ConfigObj = new JSONObject();
        JSONArray providerItem = new JSONArray();
        JSONObject menuListItem = new JSONObject();
        JSONObject otherItem = new JSONObject();
        try {
            // 应用ID，标识一个app
            h5ConfigObj.put("appID", Integer.parseInt(config.getMyAppId()));
            // 设备id
            h5ConfigObj.put("app_uuid", config.getUuid());
            // app版本
            h5ConfigObj.put("app_version", getVersionName(HDUCenter.getConfig().getContext()));
            // 是否已安装认证端
            boolean value = HDUCenter.getHDAuth().isAuthAppExisted();
            // Sent as 1 or 0 rather than a JSON boolean.
            h5ConfigObj.put("canOpenAuthApp", value ? 1 : 0);
            // 硬件版本
            h5ConfigObj.put("hardware_version", Build.HARDWARE);
            int status = BiometricUtil.getFingerState(HDUCenter.getConfig().getContext());
            h5ConfigObj.put("displayBiometric", status);
            h5ConfigObj.put("env_type", HDUCenter.getConfig().envType);
            h5ConfigObj.put("os_type", config.getOsType());
            h5ConfigObj.put("os_version", Build.VERSION.RELEASE);
            h5ConfigObj.put("pageType", pageType);
            h5ConfigObj.put("protocolItems", config.getProtocolItems());
            // 状态栏高度
            int statusHeight = ActivityHelper.getStatusBarHeight(HDUCenter.getConfig().getContext());
            h5ConfigObj.put("statueBarHight", String.valueOf(statusHeight));
            // sdk版本号
            h5ConfigObj.put("sdkVersion", "1.3.0");
            h5ConfigObj.put("projectId", config.getUcProjectId());
            h5ConfigObj.put("channelCode", config.getUcChannelCode());
        } catch (Exception e) {
            Log.e(TAG, "commonCall: ", e);
        }
        return h5ConfigObj.toString();
    }

    public void openImagePicker() {
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }
        // Picks from external image storage under request code 1002; the chosen image comes back
        // through the activity's onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 1002);
    }

    public void callPhone() {
        Logger.debug(TAG, "phoneNum=" + phoneNumber);
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }
        // ACTION_CALL places the call without the dialer, which needs CALL_PHONE, the permission
        // hasPermission(802) checks; the request code matches the permission code.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        activity.startActivityForResult(intent,802);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }
        // The camera writes to hduc_photo.jpg in the external storage root, shared through the
        // authority packageName + ".takePhotoProvider"; the Uri is kept in photoUri so the result
        // handler can read it back through getPhotoUri, and 1001 is the request code.
        File out = new File(Environment.getExternalStorageDirectory(), "hduc_photo.jpg");
        Uri uri = TakePhotoProvider.getUriForFile(activity,
                activity.getPackageName() + ".takePhotoProvider", out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setPhotoUri(uri);
        activity.startActivityForResult(intent, 1001);
    }

    public void setPhotoUri(Uri uri) {
        // A null Uri is ignored and the previous one is kept.
        if (uri != null) {
            this.photoUri = uri;
        }
    }

    public Uri getPhotoUri() {
        return photoUri;
    }


    public CompletionHandler getPendingHandler() {
        return pendingHandler;
    }

    /**
     * 获取app的版名称 versionName
     */
    public static String getVersionName(Context context) {
        // Returns "" when versionName is null or empty, or when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * 判断是否有权限
     *
     * @param requestCode 运行时权限的请求码，对应着系统动态权限申请回调方法中的请求码
     */
    private boolean hasPermission(int requestCode) {
        // Request codes double as permission sets: 800 needs camera plus both storage permissions,
        // 801 only storage, 802 CALL_PHONE; any other code reports false.
        switch (requestCode) {
            case 800:
                int camera_permission = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                        Manifest.permission.CAMERA);
                return camera_permission == PackageManager.PERMISSION_GRANTED
                        && hasStoragePermission();
            case 801:
                return hasStoragePermission();
            case 802:
                int call_permission = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                        Manifest.permission.CALL_PHONE);
                return call_permission == PackageManager.PERMISSION_GRANTED;
            default:
                break;
        }
        return false;
    }

    public boolean hasStoragePermission() {
        // Both read and write must be granted for true.
        int read_permission = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_permission = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return read_permission == PackageManager.PERMISSION_GRANTED
                && write_permission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(int type) {
        // Requests the same sets that hasPermission checks, under the same code, so the activity's
        // permission callback can tell them apart; an unknown code requests nothing.
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }

        String[] perms;
        switch (type) {
            case 800:
                perms = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, perms, 800);
                break;
            case 801:
                perms = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, perms, 801);
                break;
            case 802:
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},802);
                break;
        }
    }

    private void startAuthLogin() {
        // Only code 0 is acted on: for isXingLuo or isShequ the page stays open and closeListener
        // is registered for a later close, otherwise the page finishes now; other codes are only
        // logged.
        HDUCenter.getHDAuth().authLogin(new AuthCallback() {
            @Override
            public void onResult(int code, String message) {
                Logger.debug(TAG, "code=" + code + " onResult:  message " + message);
                if (code == 0) {
                    if(HDUCenter.getConfig().isXingLuo() || HDUCenter.getConfig().isShequ()){
                        //星络、社区的
                        handleAuthRedirect();
                    } else {
                        finishPage();
                    }
                }
            }
        });
    }

    private void startAuthLoginWithAppId(String appid) {
        // Same result handling as startAuthLogin, for a named authorization app.
        HDUCenter.getHDAuth().authLoginWithAppID(appid,new AuthCallback() {
            @Override
            public void onResult(int code, String message) {
                Logger.debug(TAG, "code=" + code + " onResult:  message " + message);
                if (code == 0) {
                    if(HDUCenter.getConfig().isXingLuo() || HDUCenter.getConfig().isShequ()){
                        //星络、社区的
                        handleAuthRedirect();
                    } else {
                        finishPage();
                    }
                }
            }
        });
    }

    public void startOneKeyLogin(AKeyToLoginCallback loginCallback){
        HDUCenter.getHDAuth().aKeyToLogin(loginCallback);
    }

    public void handleAuthRedirect(){
        Logger.debug(TAG, " 需要星络或社区自己关掉界面 ");
        // Registers closeListener instead of finishing, leaving the close to whoever later calls
        // its onClose.
        CommonUtil.setAuthCallback(closeListener);
    }

    private void finishPage() {
        // Finishes only when finishOnClose is true and the activity is not already finishing, so
        // repeated close requests call finish at most once.
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity is null,has finished ");
            return;
        }
        if (isFinishOnClose() && !activity.isFinishing()){
            activity.finish();
        }
    }

    public void notifyBiometricSuccess(){
        // Sends code 21 with {"BIOMETRICE_STATUS":"success"}, then closes the page.
        JSONObject object = new JSONObject();
        try {
            object.put("BIOMETRICE_STATUS","success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLoginResult(21,object.toString());
        finishPage();
    }

    private void updateLoginInfo(String params) {
        // Replaces union_id and access_token only when present, reports code 17 and may set
        // RESULT_OK; updateLoginState(true) sits after the try, so it runs even when params are
        // not valid JSON.
        try {
            JSONObject json = new JSONObject(params);
            if (json.has("union_id")) {
                setUnionId(json.getString("union_id"));
            }
            if (json.has("access_token")) {
                setAccessToken(json.getString("access_token"));
            }
            sendLoginResult(17, json.toString());
            setResultCallback();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HDUCenter.getHDAuth().updateLoginState(true);
    }

    private void sendLoginResult(int code, String loginInfo) {
        // Does nothing when no login callback is registered with HDUCenter.
        if(HDUCenter.getLoginCallback() != null){
            Logger.debug(TAG,"loginResultCallback: code=" + code + " loginInfo=" + loginInfo);
            HDUCenter.getLoginCallback().onLoginCallback(code, loginInfo);
        }
    }

    private void updateAccountInfo(String accountInfo) {
        // Adopts a new access_token. If "upDataAvatar" names an avatar whose file exists locally,
        // the value is replaced by that file's absolute path before forwarding with code 20;
        // otherwise the page's value is forwarded as is, and unparseable input forwards "".
        JSONObject js = null;
        try {
            js = new JSONObject(accountInfo);
            String accessToken = js.optString("access_token");//账号信息变更后的access_token
            if (!TextUtils.isEmpty(accessToken)) {
                setAccessToken(accessToken);
            }
            String upDataAvatar = js.optString("upDataAvatar");//h5传过来的key名称
            if(!TextUtils.isEmpty(upDataAvatar)){
                File file = getAvatarFile(upDataAvatar);
                if(file != null && file.exists()){
                    String absolutePath = file.getAbsolutePath();
                    js.put("upDataAvatar",absolutePath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLoginResult(20, js == null ? "" : js.toString());
    }

    private void setResultCallback() {
        Logger.debug(TAG, "setResultCallback page=" + pageType + " code=" + resultCode);
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }
        // Example: constructed with resultCode 3 and pageType 1, this sets RESULT_OK; with
        // pageType 0 or resultCode 0 the result is left untouched.
        if (resultCode > 0 && activity != null && pageType == 1) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    private void downloadAvatar(String data, CompletionHandler handler) {
        // Needs "url"; "type" is optional. Lookup order is the in-memory map keyed by url, then
        // the local file, then an OSS download. Both cached paths send the full image whatever
        // "type" is; only a fresh download honours "thumbnail".
        try {
            JSONObject js = new JSONObject(data);
            String downloadUrl = js.getString("url");
            String quality = js.optString("type");
            Logger.debug(TAG, "downloadAvatar, downloadUrl = " + downloadUrl + " ,type = " + quality);
            //从h5传过来的key
            String cacheAvatar = null;
            if (HDUCenter.getImageMap() != null) {
                cacheAvatar = (String) HDUCenter.getImageMap().get(downloadUrl);
            }
            // loadCachedAvatar yields null when the file is absent or not decodable, so an empty
            // value here falls through to the download.
            if (TextUtils.isEmpty(cacheAvatar)) {
                cacheAvatar = loadCachedAvatar(downloadUrl);
            }
            Logger.debug(TAG,"downloadUrl从h5传过来的：" + downloadUrl + "  " + quality);
            if (!TextUtils.isEmpty(cacheAvatar)) {
                Logger.debug(TAG,"缓存有头像，开始发送H5： len=" + cacheAvatar.length());
                sendImageToH5(cacheAvatar, handler);
            } else {
                initOssDownload(downloadUrl, quality, handler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendImageToH5(String origin, CompletionHandler handler) {
        // Reply shape is {"client_code":0,"image_data":<base64>}.
        JSONObject object = new JSONObject();
        try {
            object.put("client_code", CLIENT_CODE_SUCCESS);
            object.put("image_data", origin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(object.toString());
        Logger.debug(TAG,"发送H5完成:" + System.currentTimeMillis() + " 头像编码后的长度=" + object.toString().length());
    }

    /**
     * 将业态app传递的头像发送给H5
     */
    private void sendUserAvatar(){
        // Answers the pending handler, in the same shape as sendImageToH5, with the avatar the
        // host app supplied.
        String avatar = HDUCenter.getProfile().getUserAvatar();
        Logger.debug(TAG,"业态app传递的头像：" + avatar);
        JSONObject object = new JSONObject();
        try {
            object.put("client_code", CLIENT_CODE_SUCCESS);
            object.put("image_data", avatar);
            getPendingHandler().complete(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openProtocolPage(String params) {
        // Opens ProtocolPage with "title" and "url" extras; a field that fails to parse stays "",
        // and the page is started anyway.
        String title = "";
        String url = "";
        Activity activity = getActivity();
        if (activity == null) {
            Logger.errorLog(TAG, "activity has finished ");
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            title = json.getString("title");
            url = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity,
                ProtocolPage.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 拿到Oss下载地址，请求sts
     */
    private void initOssDownload(String downloadUrl, final String type, final CompletionHandler handler) {
        // The credential reply must be JSON whose "result" is itself a JSON string holding
        // AccessKeyId, AccessKeySecret, SecurityToken, Expiration, bucket and endpoint; any
        // missing field, like a failed request, answers {"client_code":1}. A download with result
        // code 0 goes to ImageEncodeTask; any other code also answers client_code 1.
        Logger.debug(TAG,"解释h5发过来的地址，准备初始化oss:" + System.currentTimeMillis());
        ProfileImpl profileInterface = (ProfileImpl) HDUCenter.getProfile();
        final String originUrl = downloadUrl;
        // The page's url is used both as the OSS object key and as the cache key, so a later
        // downloadAvatar call with the same url finds the cached copy.
        final String bucket_key = downloadUrl;
        profileInterface.fetchAuthCode(profileInterface.ossUrl).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                String str = (String) o;
                Logger.info(TAG, "OssConfig received");
                String result = "";
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    result = jsonObject.getString("result");
                    JSONObject resultObj = new JSONObject(result);
                    final OssConfig ossConfig = new OssConfig();
                    ossConfig.accessKeyId = resultObj.getString("AccessKeyId");
                    ossConfig.accessKeySecret = resultObj.getString("AccessKeySecret");
                    ossConfig.securityToken = resultObj.getString("SecurityToken");
                    ossConfig.expiration = resultObj.getLong("Expiration");
                    ossConfig.bucket = resultObj.getString("bucket");
                    ossConfig.endpoint = resultObj.getString("endpoint");
                    Logger.debug(TAG,"oss配置信息获取完成:" + System.currentTimeMillis());

                    OssHelper.getInstance(HDUCenter.getConfig().getContext()).download(bucket_key, ossConfig, new OssHelper.DownloadCallback() {
                        @Override
                        public void onResult(int resultCode, nv object) {
                            JSONObject object1 = new JSONObject();
                            Logger.debug(TAG, "ProfileApi onOssDownloadResult code=" + resultCode);
                            if (resultCode == 0) {
                                long tran = System.currentTimeMillis();
                                Logger.debug(TAG,"下载成功，开始转换:" + tran + " 文件大小：" + object.c());
                                new ImageEncodeTask(object, originUrl, type, ossConfig.endpoint, ossConfig.bucket, handler).run();
                            }else {
                                //下载失败
                                try {
                                    object1.put("client_code",CLIENT_CODE_ERROR);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                handler.complete(object1.toString());
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.complete(CLIENT_ERROR_RESULT);
                }
            }

            @Override
            public void onError(Throwable t) {
                handler.complete(CLIENT_ERROR_RESULT);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 从本地获取头像压缩图(缩略图,原图)
     */
    private String loadCachedAvatar(String originUrl) {
        // Returns null when the file is missing or not an image, because decodeFile then returns
        // null and encodeBitmap passes null on; a found image is recompressed as JPEG at quality
        // 100, not returned byte for byte.
        File file = getAvatarFile(originUrl);
        BitmapFactory.Options options_thumbnail = new BitmapFactory.Options();
        options_thumbnail.inJustDecodeBounds = false;
        Bitmap bitmap_thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath(), options_thumbnail);
        return encodeBitmap(bitmap_thumbnail);
    }

    /**
     * 获取头像保存在本地的file
     *
     * @param path 图片的字符串
     */
    public static File getAvatarFile(String path) {
        // Builds filesDir/hduc_head_image/<toFileName(path)>, creating the folder if needed but
        // not the file, so callers check exists() themselves.
        File files = HDUCenter.getConfig().getContext().getFilesDir();
        File file = new File(files.getPath().toString()
                + "/" + HEAD_IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file.getPath().toString()
                + "/" + StringUtil.toFileName(path));
        Logger.debug(TAG, "头像保存路径 download file = " + file.toString());
        return file2;
    }

    public static String getRelativeUrlKey(String accessToken) {
        // With "u1" this gives "u1_relative_url"; cacheAvatar passes unionId.
        return accessToken + "_relative_url";
    }

    public static String getRemoteUrlKey(String accessToken) {
        // With "u1" this gives "u1_remote_url".
        return accessToken + "_remote_url";
    }

    /*
        缓存头像：
        1.缓存压缩图到SP
        2.记录原图相对路径
        3.记录远程原图绝对路径
        4.本地保存原图，并以相对路径为键把原图base64存入内存
    */
    public EncodedImage cacheAvatar(String relativeUrl, byte[] bytes, String endpoint, String bucket) {
        // The editor starts from clear(), so on apply every earlier key in sp_cache_head_info is
        // dropped, including the profile response ucBridge stored there, and only this avatar's
        // entries remain.
        SharedPreferences sp = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE);
        //头像压缩图
        byte[] thumbnail = ImageUtils.createThumbnailBytes(bytes);
        String thumbnail_origin = Base64.encodeToString(thumbnail, Base64.NO_WRAP);
        SharedPreferences.Editor editor = sp.edit().clear();
        //1.存头像压缩图
        editor.putString(relativeUrl, thumbnail_origin);
        //2.存原图相对路径
        editor.putString(getRelativeUrlKey(unionId), relativeUrl);
        //3.存远程原图绝对路径
        endpoint = endpoint.trim();
        if (!endpoint.startsWith("http")) {
            endpoint = "http://" + endpoint;
        }
        try {
            URI uri = new URI(endpoint);
            String remoteUrl = uri.getScheme() + "://" + bucket + "." + uri.getHost() + "/" + java.net.URLEncoder.encode(relativeUrl,"utf-8");
            editor.putString(getRemoteUrlKey(unionId), remoteUrl);
            Logger.debug(TAG, "head image url=" + remoteUrl);
        } catch (URISyntaxException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editor.apply();
        //头像原图
        String origin = Base64.encodeToString(bytes, Base64.NO_WRAP);
        //4.存本地原图
        writeAvatarFile(bytes, relativeUrl);
        //以相对路径为键，存原图base64
        if (HDUCenter.getImageMap() != null) {
            HDUCenter.getImageMap().put(relativeUrl, origin);
        }
        // Both strings use NO_WRAP, so they contain no line breaks and can be placed straight into
        // the JSON reply.
        return new EncodedImage(thumbnail_origin, origin);
    }

    /**
     * writeAvatarFile到本地
     *
     * @param bytes     字节数组
     * @param avatarUrl 图片的字符串
     */
    private void writeAvatarFile(byte[] bytes, String avatarUrl) {
        // Overwrites any earlier file at the same path; failures are only logged, so the reply to
        // the page still goes out.
        File file = getAvatarFile(avatarUrl);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.close();
        } catch (Exception e) {
            Logger.errorLog(TAG, "FileOutputStream写入报错" + e.toString());
        }
    }

    /**
     * 将base64解码成文件
     *
     * @param base64Message base64字符串
     * @param fileName      文件路径
     * @throws Exception
     */
    public static void saveBase64ToFile(String base64Message, String fileName) throws Exception {
        // Decodes with NO_WRAP and writes to the given path, overwriting it; failures are thrown
        // to the caller.
        byte[] decode = Base64.decode(base64Message, Base64.NO_WRAP);
        FileOutputStream outputStream;
        outputStream = new FileOutputStream(fileName);
        outputStream.write(decode);
        outputStream.close();
    }

    private static String encodeBitmap(Bitmap bitmap) {
        // A null bitmap yields null; otherwise the bitmap is compressed to JPEG at quality 100 and
        // returned as Base64 without line breaks.
        String result = null;
        ByteArrayOutputStream out = null;
        try {
            if (bitmap != null) {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setVipLevelImageUrl(String url){
        Logger.debug(TAG,this + ";vipLevelImageUrl=" + url);
        this.vipLevelImageUrl = url;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public void setFinishOnClose(boolean finishOnClose) {
        // False makes finishPage do nothing, which affects KEY_CLOSE, goBack, auth success and
        // biometric success alike.
        this.finishOnClose = finishOnClose;
    }

    private String getProfileCacheKey(){
        // With unionId "u1" the key is "u1get_profile".
        Logger.debug(TAG,this + ";unionId=" + unionId);
        return unionId + "get_profile";
    }

    /**
     * Carries one finished download and the values needed to cache it and answer the waiting page.
     */
    class ImageEncodeTask extends Thread {
        nv ossObject;
        String url;
        String type;
        String endpoint;
        String bucket;
        CompletionHandler handler;

        ImageEncodeTask(nv ossObject, String url, String type, String endpoint, String bucket, CompletionHandler handler) {
            this.ossObject = ossObject;
            this.url = url;
            this.type = type;
            this.endpoint = endpoint;
            this.bucket = bucket;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            long tran = System.currentTimeMillis();
            // The buffer is sized from the value ossObject.c() returns, and the loop keeps reading
            // from the stream b() returns, advancing the offset by each read, until that many
            // bytes are in.
            long length = ossObject.c();
            byte[] buffer = new byte[(int) length];

            InputStream inputStream = ossObject.b();
            int readCount = 0;

            // 读取出错时停止读取，用已读到的数据继续处理
            try {
                while (readCount < length) {
                    readCount = readCount + inputStream.read(buffer, readCount, (int) length - readCount);
                }
                inputStream.close();
            } catch (Exception e) {
                Logger.errorLog(TAG, "while循环体内报错" + e.toString());
            }
            tran = System.currentTimeMillis() - tran;
            Logger.debug(TAG,"读取完成，开始转换base64:" + String.valueOf(tran));
            // The avatar is cached before the reply, so a request that follows this answer already
            // finds it in the map and on disk.
            EncodedImage encodedImage = cacheAvatar(url, buffer, endpoint, bucket);
            JSONObject object = new JSONObject();
            try {
                object.put("client_code", CLIENT_CODE_SUCCESS);
                // Only the exact type "thumbnail" gets the thumbnail; any other type, including an
                // empty one, gets the original.
                if(THUMBNAIL.equals(type)){
                    object.put("image_data", encodedImage.thumbnailBase64);
                }else {
                    object.put("image_data", encodedImage.originalBase64);
                }
                handler.complete(object.toString());
                Logger.debug(TAG,"发送H5完成:" + System.currentTimeMillis() + " 头像编码后的长度=" + object.toString().length() + " " + ProfileApi.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs the two Base64 forms cacheAvatar returns, so the caller can pick one by the requested
     * type.
     */
    class EncodedImage {
        //缩略图
        String thumbnailBase64;
        //原图
        String originalBase64;

        public EncodedImage(String thumbnailBase64, String originalBase64) {
            this.thumbnailBase64 = thumbnailBase64;
            this.originalBase64 = originalBase64;
        }
    }

    /**
     * Implemented by closeListener, whose onClose finishes the page through finishPage.
     */
    public interface CloseListener{
        public void onClose();
    }
}
