/*
 * Provides this app's unified-account authorization: cross-app authorized login by launching
 * another installed app through its auth-request scheme, and one-key phone-number login through
 * JVerificationInterface. Candidate partner apps come from a JSON app list. They are filtered to
 * those whose scheme some installed app can handle and that are not this app itself, and their
 * login state is read through each one's content provider. The constructor captures the
 * application context, appId and appKey, and every authorized-login entry point checks these
 * through isSdkInitialized before doing anything. For one-key login, the custom auth-page UI is
 * built and registered with the SDK first, and then loginAuth runs. loginAuth reports
 * asynchronously into the caller's callback and into the static loginResultBundle.
 */
package com.alrebex.ucenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so it is created only from inside com.alrebex.ucenter. All state except
 * loginResultBundle is per instance and is set once in the constructor.
 */
class HDAuthImpl implements IHDAuth {

    private static final String LOG_TAG = "HDAuthImpl";
    /**
     * Bundle keys under which each one-key login result (code, message and operator) is stored in
     * loginResultBundle.
     */
    private static final String KEY_LOGIN_CODE = "login_code";
    private static final String KEY_LOGIN_CONTENT = "login_content";
    private static final String KEY_LOGIN_OPERATOR = "login_operator";
    /**
     * Static, so it is shared by every instance. Each VerifyListener result replaces it with a
     * fresh Bundle, so it holds only the latest code, content and operator.
     */
    private static Bundle loginResultBundle = new Bundle();

    /**
     * Passed as the second argument of JVerificationInterface.loginAuth. Nothing in this class
     * changes it after initialisation.
     */
    private boolean sdkLoginAuthEnabled = true;

    /**
     * The application context taken in the constructor. It is used for SharedPreferences, scheme
     * checks, content-provider calls, starting activities and building views.
     */
    Context context;
    /**
     * isSdkInitialized requires both appKey and appId to be non-empty. appId is also sent as
     * origin_app_id and excluded from candidate partner apps.
     */
    String appKey;
    String appId;
    String downloadUrl;
    String ossUrl;
    String userServiceProtocolUrl;
    String privacyProtocolUrl;

    /**
     * The application context is stored instead of the caller's context, so this long-lived object
     * does not keep an Activity alive. Because of this, any activity started from here needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public HDAuthImpl(HDUCenterConfig config) {
        this.appKey = config.getAppKey();
        this.appId = config.getMyAppId();
        this.context = config.getContext().getApplicationContext();
        // Registers this app's identity with AuthDataUtil before any app-info lookups take place.
        AuthDataUtil.initAppInfo(context, appId, appKey);
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank download URL from the
        // config falls back to the built-in default page.
        this.downloadUrl = TextUtils.isEmpty(config.getDownloadUrl()) ?
                "https://app.example/download.html" : config.getDownloadUrl();
        this.ossUrl = config.getOssUrl();
        // The two protocol URLs become the targets of the first and second privacy links in both
        // custom UI configs.
        this.userServiceProtocolUrl = config.getuServiceProtocolUrl();
        this.privacyProtocolUrl = config.getuPrivacyProtocolUrl();
    }

    @Override
    public void authLogin(AuthCallback callback) {
        if (!isSdkInitialized()) {
            callback.onResult(3, "SDK未初始化");
            return;
        }

        JSONArray infos = AuthDataUtil.getAppInfoList(context);
        Logger.debug(LOG_TAG, "authLogin:  infos = " + infos);
        // A null list and a list that yields no usable target both report code 1 with the same
        // message. Callers cannot tell these two cases apart.
        if (infos == null) {
            callback.onResult(1,
                    "无可以授权登录的应用");
            return;
        }
        String targetAppId = getTargetAppId(infos);
        Logger.debug(LOG_TAG, "authLogin:  appId = " + targetAppId);
        if (TextUtils.isEmpty(targetAppId)) {
            callback.onResult(1,
                    "无可以授权登录的应用");
            return;
        }
        // The scheme's payload carries only this app's id under origin_app_id. This lets the
        // target app know which app asked for authorization.
        Map<String, String> data = new HashMap<String, String>(2);
        data.put("origin_app_id", appId);
        // genSchemeByAppId builds the URI from the target id, the action "auth_request" and the
        // data map. startScheme returns whether the launch succeeded, and that result picks code 0
        // or 2.
        if (AppLauncher.startScheme(context,
                CommonUtil.genSchemeByAppId(targetAppId, "auth_request", data))) {
            callback.onResult(0,
                    "跳转至授权页面");
        } else {
            callback.onResult(2,
                    "跳转授权页面失败");
        }
    }

    @Override
    public void authLoginWithAppID(String appId, AuthCallback callback) {
        if (!isSdkInitialized()) {
            callback.onResult(3, "SDK未初始化");
            return;
        }

        JSONArray infos = AuthDataUtil.getAppInfoList(context);
        Logger.debug(LOG_TAG, "authLogin:  infos = " + infos);
        if (infos == null) {
            callback.onResult(1,
                    "无可以授权登录的应用");
            return;
        }
        String targetAppId = appId;
        Logger.debug(LOG_TAG, "authLogin:  appId = " + targetAppId);
        // An empty or null target id from the caller is reported as code 1, the same as "no
        // authorizable app".
        if (TextUtils.isEmpty(targetAppId)) {
            callback.onResult(1,
                    "无可以授权登录的应用");
            return;
        }
        Map<String, String> data = new HashMap<String, String>(2);
        data.put("origin_app_id", this.appId);
        if (AppLauncher.startScheme(context,
                CommonUtil.genSchemeByAppId(targetAppId, "auth_request", data))) {
            callback.onResult(0,
                    "跳转至授权页面");
        } else {
            callback.onResult(2,
                    "跳转授权页面失败");
        }
    }

    /**
     * Prefers the first installed app that is logged in; otherwise falls back to the first installed app.
     */
    private String getTargetAppId(JSONArray infos) {
        // An empty filtered list returns "". authLogin then maps this to result code 1.
        List<JSONObject> authable = getAuthableAppList(infos);
        if (authable.size() == 0) {
            return "";
        }
        String loggedInAppId = "";
        String defaultAppId = "";
        // Example: if the filtered list is [A not logged in, B logged in, C], then defaultAppId
        // becomes A on the first pass, and the loop stops at B and returns B. If none are logged
        // in, every entry is queried and A is returned.
        for (int i = 0; i < authable.size(); i++) {
            JSONObject item = authable.get(i);
            try {
                String id = item.optString("appid");
                String packageName = item.optString("package_name");
                int priority = item.optInt("priority");
                // The default is the first filtered entry only, even when that entry's provider
                // query fails. The assignment happens before the login check, so it survives any
                // later exception.
                if (i == 0) {
                    defaultAppId = id;
                }
                // Each call is a content-provider IPC to the partner app, so the loop costs one
                // cross-process call per entry until the first logged-in app is found.
                if (isAppLoggedIn(packageName)) {
                    loggedInAppId = id;
                    break;
                }
            } catch (Exception e) {
                Logger.errorLogWithThrowable(LOG_TAG, "getTargetAppId: ", e);
            }
        }
        return TextUtils.isEmpty(loggedInAppId) ? defaultAppId : loggedInAppId;
    }

    /**
     * Keeps the input order. An entry survives only if it has a string "appid", that id differs
     * from this app's own appId, and some installed app can handle that id's auth-request scheme.
     */
    private List<JSONObject> getAuthableAppList(JSONArray infos) {
        int count = infos.length();
        List<JSONObject> can = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject item = infos.getJSONObject(i);
                // getString throws for a missing "appid". The catch below logs and skips that
                // entry instead of aborting the whole scan.
                String id = item.getString("appid");
                // appId.equals(id) with the field first avoids comparing against null ids, and it
                // prevents this app from ever choosing itself as the authorizer.
                if (appId.equals(id)) continue;
                String scheme = CommonUtil.appendAuthRequest(id);
                if (AppLauncher.canHandleScheme(context, scheme)) {
                    can.add(item);
                }
            } catch (JSONException e) {
                Logger.errorLogWithThrowable(LOG_TAG, "authLogin: ", e);
            }
        }
        return can;
    }

    private boolean isSdkInitialized() {
        // All three values come from the constructor. An empty appId or appKey in the config
        // therefore makes every gated method fail permanently for this instance.
        return context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public boolean startAuthPage(String originAppID, String authToken, String unionID, String tel, String profilePath) {

        if (!isSdkInitialized()) {
            return false;
        }
        if (TextUtils.isEmpty(originAppID) || authToken.isEmpty()
                || unionID.isEmpty()) {
            return false;
        }
        // UserAuthPage receives every argument as a String extra. It must read them under exactly
        // these keys.
        Intent intent = new Intent(context, UserAuthPage.class);
        intent.putExtra("auth_token", authToken);
        intent.putExtra("auth_union_id", unionID);
        intent.putExtra("origin_app_id", originAppID);
        intent.putExtra("auth_tel", tel);
        intent.putExtra("auth_profile_path", profilePath);
        // Required because context is the application context. Starting an activity from outside
        // an Activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean isAuthAppExisted() {
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        if (sp.contains("key_local_app_info")) {
            String result = sp.getString("key_local_app_info", "");
            try {
                JSONObject responseJson = new JSONObject(result);
                JSONArray infos = responseJson.getJSONArray("list");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject item = infos.getJSONObject(i);
                    String id = item.optString("appid");
                    // TextUtils.isEmpty(id) short-circuits the equals call. An entry without an id
                    // still reaches the scheme check instead of being skipped.
                    if (TextUtils.isEmpty(id) || !id.equals(appId)) {
                        String scheme = CommonUtil.appendAuthRequest(id);
                        if (AppLauncher.canHandleScheme(context, scheme)) {
                            Logger.debug(LOG_TAG, "appId = " + id);
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.errorLogWithThrowable(LOG_TAG, "isAuthAppExisted", e);
            }
        }
        return false;
    }

    @Override
    public List<String> getExistedAppList() {
        List<String> list = new ArrayList<>();
        Context context = this.context;
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        if (sp.contains("key_local_app_info")) {
            String result = sp.getString("key_local_app_info", "");
            try {
                JSONObject responseJson = new JSONObject(result);
                JSONArray infos = responseJson.getJSONArray("list");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject item = infos.getJSONObject(i);
                    String id = item.optString("appid");
                    if (TextUtils.isEmpty(id) || !id.equals(appId)) {
                        String scheme = CommonUtil.appendAuthRequest(id);
                        if (AppLauncher.canHandleScheme(this.context, scheme)) {
                            list.add(id);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.errorLogWithThrowable(LOG_TAG, "isAuthAppExisted", e);
            }
        }
        return list;
    }

    @Override
    public boolean existLoginApp() {
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        if (sp.contains("key_local_app_info")) {
            String result = sp.getString("key_local_app_info", "");
            try {
                JSONObject responseJson = new JSONObject(result);
                JSONArray infos = responseJson.getJSONArray("list");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject item = infos.getJSONObject(i);
                    String id = item.optString("appid");
                    String packageName = item.optString("package_name");
                    if (!TextUtils.isEmpty(id)
                            && !TextUtils.isEmpty(packageName)
                            && !id.equals(appId)) {
                        if (isAppLoggedIn(packageName)) return true;
                    }
                }
            } catch (JSONException e) {
                Logger.errorLogWithThrowable(LOG_TAG, "existLoginApp", e);
            }
        }
        return false;
    }

    @Override
    public void updateLoginState(boolean state) {
        try {
            Logger.debug(LOG_TAG, "updateLoginState before = " + state);
            // commit() writes synchronously on the calling thread. The new value is therefore on
            // disk before this method returns, at the cost of blocking that thread.
            context.getSharedPreferences("sp_cache_info",
                    Context.MODE_PRIVATE).edit().putBoolean("sp_login_state", state).commit();
        } catch (Exception e) {
            Logger.errorLogWithThrowable(LOG_TAG, "getLoginState", e);
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. NEW_TASK is needed because context is not
     * an Activity.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Callers pass a package name. The provider authority is that string plus ".auth", and the
     * provider method "getLoginState" must return a Bundle with boolean "isLogin". An empty
     * argument returns false without any IPC. A missing provider, a null Bundle or any other
     * exception ends in the catch and also yields false.
     */
    private boolean isAppLoggedIn(String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + appId
                + ".auth");
        try {
            Bundle bundle = resolver.call(uri,
                    "getLoginState", null, null);
            boolean result = bundle.getBoolean("isLogin");
            Logger.debug(LOG_TAG, "---->" + appId + ", isLogin = "
                    + result);
            return result;
        } catch (Exception e) {
            Logger.errorLog(LOG_TAG, "isLogin "
                    + "ContentResolver Failed:" + uri);
        }
        return false;
    }

    /**
     * 一键登录/注册
     */
    @Override
    public void aKeyToLogin(AKeyToLoginCallback callback) {
        // Passes false, so one-key login from this entry point uses the non-dialog layout branch
        // of both UI builders.
        startOneKeyLogin(callback, false);
    }

    /**
     * 自定义授权页
     *
     * @param isFullScreen 为 true 时以弹窗方式展示授权页
     */
    public void startOneKeyLogin(AKeyToLoginCallback callback, boolean isFullScreen) {
        // When the SDK reports that the current network cannot verify the number, the callback
        // gets 2016 immediately and no auth page opens.
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            callback.onResult(2016,
                    "当前网络环境不支持认证");
            return;
        }
        // The custom UI has to be registered with the SDK before loginAuth opens the page, because
        // the page is built from whichever config is set at that moment.
        applyCustomAuthUi(isFullScreen);
        // The result arrives asynchronously in VerifyListener.onResult. Page events from the
        // second listener are only logged.
        JVerificationInterface.loginAuth(context, sdkLoginAuthEnabled, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                Log.d(LOG_TAG, "[" + code + "]message=" + content + ", operator=" + operator);
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_LOGIN_CODE, code);
                bundle.putString(KEY_LOGIN_CONTENT, content);
                bundle.putString(KEY_LOGIN_OPERATOR, operator);
                loginResultBundle = bundle;

                // Each branch forwards the SDK's code and content unchanged, 6000 and 6001
                // included. Callers therefore interpret the raw SDK codes themselves.
                if (code == 6000) {
                    callback.onResult(6000, content);
                } else if (code == 6001) {
                    callback.onResult(6001, content);
                } else {
                    callback.onResult(code, content);
                    TextUtils.isEmpty(content);
                }

            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(LOG_TAG, "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    /**
     * Builds both configs from the same isFullScreen flag and hands them to the SDK in one call.
     * The first argument comes from buildAuthPageUiConfig and the second from
     * buildLoginPageUiConfig.
     */
    private void applyCustomAuthUi(boolean isFullScreen) {
        JVerifyUIConfig authPageUIConfig = buildAuthPageUiConfig(isFullScreen);
        JVerifyUIConfig loginUiConfig = buildLoginPageUiConfig(isFullScreen);
        JVerificationInterface.setCustomUIWithConfig(authPageUIConfig, loginUiConfig);
    }

    /**
     * Builds fresh views on every call, because an SDK page takes ownership of the views added to
     * it. Dialog mode uses tighter offsets, a 360x390 dialog theme, a custom loading view and a
     * hint toast, and it adds only the hint text and the return button. Page mode hides the
     * navigation return button, sets the privacy sentence, and adds a "switch method" link that
     * closes the auth page, plus the title, the hint text and the return button.
     */
    private JVerifyUIConfig buildAuthPageUiConfig(boolean isFullScreen) {
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        // 菊花加载控件
        ImageView loadingView = new ImageView(context);
        // The loading image and the animation loaded below are handed to the SDK together through
        // setLoadingView in dialog mode only.
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams layoutParamLoading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParamLoading);
        // loading view动画
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.umcsdk_anim_loading);

        // 返回按钮
        ImageButton otherButton = new ImageButton(context);
        otherButton.setImageResource(R.drawable.uc_return_bg);
        otherButton.setBackground(null);
        RelativeLayout.LayoutParams layoutParamOtherButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        otherButton.setLayoutParams(layoutParamOtherButton);

        // 返回按钮(隐私页面)
        ImageButton otherButton3 = new ImageButton(context);
        otherButton3.setImageResource(R.drawable.uc_return_bg);
        otherButton3.setBackground(null);
        RelativeLayout.LayoutParams layoutParamOtherButton3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherButton3.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        otherButton3.setLayoutParams(layoutParamOtherButton3);

        // 一键登录标题
        TextView otherTextView = new TextView(context);
        otherTextView.setText("登录/注册");
        otherTextView.setTypeface(null, Typeface.BOLD);
        otherTextView.setTextColor(Color.BLACK);
        otherTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        RelativeLayout.LayoutParams layoutParamOtherText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        otherTextView.setLayoutParams(layoutParamOtherText);

        // 提示文字
        String appName = getAppName(context);
        TextView otherTextView2 = new TextView(context);
        otherTextView2.setText(appName + "已接入示例统一账号体系，欢迎使用本机号码登录/注册示例统一账号");
        otherTextView2.setTextColor(0xA5000000);
        otherTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams layoutParamOtherText2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        otherTextView2.setLayoutParams(layoutParamOtherText2);

        // 其他登录方式
        TextView otherTextView4 = new TextView(context);
        otherTextView4.setText("切换其它方式");
        otherTextView4.setTextColor(0xFF000000);
        otherTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams layoutParamOtherText4 = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        otherTextView4.setLayoutParams(layoutParamOtherText4);

        // dpToPx rounds to the nearest pixel. For example, at density 2.75 a value of 40dp becomes
        // (int)(110 + 0.5) = 110 px, and 20dp becomes (int)(55 + 0.5) = 55 px.
        int offsetY_40dp = dpToPx(context, 40);
        int offsetY_80dp = dpToPx(context, 80);
        int offsetY_120dp = dpToPx(context, 120);
        int offsetY_160dp = dpToPx(context, 160);
        int offset_20dp = dpToPx(context, 20);

        // Both branches pass this value to setNumberSize, so the masked phone number keeps the
        // same size in either mode.
        Integer numSize = 30;
        if (isFullScreen) {
            // In dialog mode the return-button margins are raw pixels (10, 10). Page mode converts
            // its margins from dp instead.
            layoutParamOtherButton.setMargins(10, 10, 0, 0);
            otherButton.setLayoutParams(layoutParamOtherButton);

            layoutParamOtherText.setMargins(offset_20dp, offsetY_40dp, 0, 0);
            otherTextView.setLayoutParams(layoutParamOtherText);

            layoutParamOtherText2.setMargins(offset_20dp, offsetY_80dp, offset_20dp, 0);
            otherTextView2.setLayoutParams(layoutParamOtherText2);

            configBuilder.setAuthBGImgPath("login_img_bg")
                    .setNavColor(android.R.color.transparent)
                    .setNavReturnImgPath("uc_return_bg")
                    .setNavReturnBtnOffsetX(20)
                    .setNavReturnBtnOffsetY(30)
                    .setLogoWidth(120)
                    .setLogoHeight(21)
                    .setLogoOffsetX(20)
                    .setLogoHidden(false)
                    .setNumberColor(0xFF333333)
                    .setLogBtnText("一键登录/注册")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("uc_login_btn_bg")
                    .setLogBtnWidth(252)
                    .setLogBtnHeight(38)
                    .setAppPrivacyOne("示例一账通用户协议", userServiceProtocolUrl)
                    .setAppPrivacyTwo("隐私政策", privacyProtocolUrl)
                    .setAppPrivacyNavTitle1("示例一账通用户服务协议") //协议1页面标题
                    .setAppPrivacyNavTitle2("示例一账通隐私政策") //协议2页面标题
                    .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                    .setUncheckedImgPath("umcsdk_uncheck_image")
                    .setCheckedImgPath("umcsdk_check_image")
                    .setSloganTextColor(0xFF999999)
                    .setLogoOffsetY(50)
                    .setLogoImgPath("logo_cm")
                    .setNumFieldOffsetY(130)
                    .setLogBtnOffsetY(184)
                    .setNumberSize(numSize)
                    .setPrivacyCheckboxHidden(true)
                    .setPrivacyState(true) //隐私条款默认勾选
                    .setNavTransparent(false)
                    .setPrivacyOffsetY(50)
                    .setDialogTheme(360, 390, 0, 0, false)
                    .setLoadingView(loadingView, loadingAnim) // 设置自定义加载loading
                    .enableHintToast(true, Toast.makeText(context, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT));

            // The hint text gets an empty click handler. The return button is added with true and
            // no callback.
            configBuilder.addCustomView(otherTextView2, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                }
            }).addCustomView(otherButton, true, null);

        } else {
            // Page mode offsets every custom view in dp: the title at 120dp, the hint at 160dp and
            // the switch link at 330dp from the top. All three are indented 20dp from the sides.
            layoutParamOtherButton.setMargins(dpToPx(context, 10), dpToPx(context, 0), 0, 0);
            otherButton.setLayoutParams(layoutParamOtherButton);

            layoutParamOtherButton3.setMargins(dpToPx(context, 10), dpToPx(context, 5), 0, 0);
            otherButton3.setLayoutParams(layoutParamOtherButton3);

            layoutParamOtherText.setMargins(offset_20dp, offsetY_120dp, 0, 0);
            otherTextView.setLayoutParams(layoutParamOtherText);

            layoutParamOtherText2.setMargins(offset_20dp, offsetY_160dp, offset_20dp, 0);
            otherTextView2.setLayoutParams(layoutParamOtherText2);

            layoutParamOtherText4.setMargins(offset_20dp, dpToPx(context, 330), offset_20dp, 0);
            otherTextView4.setLayoutParams(layoutParamOtherText4);

            configBuilder.setAuthBGImgPath("login_img_bg")
                    .setNavText("")
                    .setNavColor(android.R.color.transparent)
                    .setNavReturnImgPath("uc_return_bg")
                    .setNavReturnBtnHidden(true)
                    .setLogoWidth(120)
                    .setLogoHeight(21)
                    .setLogoOffsetX(20)
                    .setLogoHidden(false)
                    .setNumberColor(0xFF333333)
                    .setLogBtnText("一键登录/注册")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("uc_login_btn_bg")
                    .setLogBtnWidth(252)
                    .setLogBtnHeight(38)
                    .setLogBtnOffsetY(274)
                    .setPrivacyTextCenterGravity(true)
                    .setPrivacyText("登录/注册即代表您已同意 ", "、", "及", "")
                    .setPrivacyTextSize(12)
                    .setPrivacyTextBold(false)
                    .setPrivacyNavTitleTextBold(true)
                    .setPrivacyNavTitleTextColor(0xFF000000)
                    .setPrivacyNavReturnBtn(otherButton3)
                    .setPrivacyNavColor(android.R.color.transparent)
                    .setAppPrivacyOne(" 示例一账通用户协议 ", userServiceProtocolUrl)
                    .setAppPrivacyTwo(" 隐私政策 ", privacyProtocolUrl)
                    .setAppPrivacyNavTitle1("示例一账通用户服务协议") //协议1页面标题
                    .setAppPrivacyNavTitle2("示例一账通隐私政策") //协议2页面标题
                    .setAppPrivacyColor(0xFF999999, 0xFF000000)
                    .setUncheckedImgPath("umcsdk_uncheck_image")
                    .setCheckedImgPath("umcsdk_check_image")
                    .setSloganTextSize(12)
                    .setSloganTextColor(0xFF999999)
                    .setSloganBottomOffsetY(25)
                    .setLogoOffsetY(60)
                    .setLogoImgPath("logo_cm")
                    .setNumFieldOffsetY(220)
                    .setNumberSize(numSize)
                    .setPrivacyCheckboxHidden(true)
                    .setPrivacyState(true) //隐私条款默认勾选
                    .setNavTransparent(false)
                    .setPrivacyOffsetY(60);
            // Tapping "切换其它方式" asks the SDK to close the login auth activity. The SDK's reply is
            // only logged, so the caller learns of the exit only through whatever code loginAuth
            // itself reports.
            configBuilder.addCustomView(otherTextView4, false, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                            JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback() {
                                @Override
                                public void onResult(int code, Object obj) {
                                    // The SDK hands back an Object, which is cast to String here
                                    // for logging.
                                    logDismissResult(code, (String) obj);
                                }

                                public void logDismissResult(int code, String content) {
                                    Log.i(LOG_TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                                }

                            });
                        }
                    })
                    .addCustomView(otherTextView, false, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                        }
                    })
                    .addCustomView(otherTextView2, false, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                        }
                    })
                    .addCustomView(otherButton, true, null);
        }

        // build() freezes the builder. Later changes to these views' layout params are not
        // reflected in the returned config.
        return configBuilder.build();
    }


    /**
     * Builds the second config passed to setCustomUIWithConfig, with the same two branches. Dialog
     * mode uses a 500x350 dialog theme and a return button created inside that branch. Page mode
     * keeps the navigation return button and adds the title, the hint and a "switch method" link.
     * Here every added view has an empty click handler, so unlike the first config, tapping the
     * link does nothing.
     */
    private JVerifyUIConfig buildLoginPageUiConfig(boolean isFullScreen) {
        JVerifyUIConfig.Builder config = new JVerifyUIConfig.Builder();



        // 标题 "登录/注册"
        TextView otherTextView5 = new TextView(context);
        otherTextView5.setText("登录/注册");
        otherTextView5.setTextColor(Color.BLACK);
        otherTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        RelativeLayout.LayoutParams layoutParamOtherText5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        otherTextView5.setLayoutParams(layoutParamOtherText5);

        // 提示文字6
        String appName = getAppName(context);
        TextView otherTextView6 = new TextView(context);
        // Unlike the first config's hint, this one prefixes the app name and says "APP". It uses a
        // lighter grey (0xFFCCCCCC) instead of translucent black.
        otherTextView6.setText("示例" + appName + " APP已接入示例统一账号体系，欢迎使用本机号码登录/注册示例统一账号");
        otherTextView6.setTextColor(0xFFCCCCCC);
        otherTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams layoutParamOtherText6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText6.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        otherTextView6.setLayoutParams(layoutParamOtherText6);

        // 其他登录方式 Item
        TextView otherTextView7 = new TextView(context);
        otherTextView7.setText("切换其它方式");
        otherTextView7.setTextColor(0xFF000000);
        otherTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams layoutParamOtherText7 = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamOtherText7.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        otherTextView7.setLayoutParams(layoutParamOtherText7);


        if (isFullScreen) {
            // The title and hint sit at 40dp and 80dp from the top in dialog mode, and at 60dp and
            // 100dp in page mode.
            layoutParamOtherText5.setMargins(dpToPx(context, 20), dpToPx(context, 40), 0, 0);
            otherTextView5.setLayoutParams(layoutParamOtherText5);

            layoutParamOtherText6.setMargins(dpToPx(context, 20), dpToPx(context, 80), dpToPx(context, 20), 0);
            otherTextView6.setLayoutParams(layoutParamOtherText6);

            // 返回按钮
            ImageButton otherButton6 = new ImageButton(context);
            otherButton6.setImageResource(R.drawable.uc_return_bg);
            RelativeLayout.LayoutParams layoutParamOtherButton6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Raw pixel margins, matching the dialog branch of the first config.
            layoutParamOtherButton6.setMargins(10, 10, 0, 0);
            otherButton6.setLayoutParams(layoutParamOtherButton6);

            // Unlike the first config's dialog branch, this one sets no loading view and passes
            // null as the hint toast. That leaves the hint message up to the SDK.
            config.setAuthBGImgPath("login_img_bg")
                    .setNavColor(android.R.color.transparent)
                    .setNavReturnImgPath("uc_return_bg")
                    .setNavReturnBtnOffsetX(20)
                    .setNavReturnBtnOffsetY(30)
                    .setLogoWidth(120)
                    .setLogoHeight(21)
                    .setLogoOffsetX(20)
                    .setLogoHidden(false)
                    .setNumberColor(0xFF333333)
                    .setLogBtnText("一键登录/注册")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("uc_login_btn_bg")
                    .setLogBtnWidth(252)
                    .setLogBtnHeight(38)
                    .setAppPrivacyOne("示例一账通用户协议", userServiceProtocolUrl)
                    .setAppPrivacyTwo("隐私政策", privacyProtocolUrl)
                    .setAppPrivacyNavTitle1("示例一账通用户服务协议") //协议1页面标题
                    .setAppPrivacyNavTitle2("示例一账通隐私政策") //协议2页面标题
                    .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                    .setUncheckedImgPath("umcsdk_uncheck_image")
                    .setCheckedImgPath("umcsdk_check_image")
                    .setSloganTextColor(0xFF999999)
                    .setLogoOffsetY(50)
                    .setLogoImgPath("logo_cm")
                    .setNumFieldOffsetY(120)
                    .setLogBtnOffsetY(180)
                    .setPrivacyOffsetY(50)
                    .setDialogTheme(500, 350, 0, 0, false)
                    .enableHintToast(true, null);

            config.addCustomView(otherTextView6, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
            }).addCustomView(otherButton6, true, null);


        } else {
            layoutParamOtherText5.setMargins(dpToPx(context, 20), dpToPx(context, 60), 0, 0);
            otherTextView5.setLayoutParams(layoutParamOtherText5);

            layoutParamOtherText6.setMargins(dpToPx(context, 20), dpToPx(context, 100), dpToPx(context, 20), 0);
            otherTextView6.setLayoutParams(layoutParamOtherText6);

            // Places the switch-method link 310dp from the top, 20dp from each side.
            layoutParamOtherText7.setMargins(dpToPx(context, 20), dpToPx(context, 310), dpToPx(context, 20), 0);
            otherTextView7.setLayoutParams(layoutParamOtherText7);


            // Keeps the navigation return button visible at offset (20, 30) and leaves the
            // privacy-checkbox settings at the SDK's defaults. The first config's page mode, by
            // contrast, hides that button and pre-checks the privacy box.
            config.setAuthBGImgPath("login_img_bg")
                    .setNavColor(android.R.color.transparent)
                    .setNavReturnImgPath("uc_return_bg")
                    .setNavReturnBtnOffsetX(20)
                    .setNavReturnBtnOffsetY(30)
                    .setLogoWidth(120)
                    .setLogoHeight(21)
                    .setLogoOffsetX(20)
                    .setLogoHidden(false)
                    .setNumberColor(0xFF333333)
                    .setLogBtnText("一键登录/注册")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("uc_login_btn_bg")
                    .setLogBtnWidth(252)
                    .setLogBtnHeight(38)
                    .setPrivacyTextCenterGravity(true)
                    .setAppPrivacyOne("示例一账通用户协议", userServiceProtocolUrl)
                    .setAppPrivacyTwo("隐私政策", privacyProtocolUrl)
                    .setAppPrivacyColor(0xFF666666, 0xFF0085D0)
                    .setAppPrivacyNavTitle1("示例一账通用户服务协议") //协议1页面标题
                    .setAppPrivacyNavTitle2("示例一账通隐私政策") //协议2页面标题
                    .setUncheckedImgPath("umcsdk_uncheck_image")
                    .setCheckedImgPath("umcsdk_check_image")
                    .setSloganTextColor(0xFF999999)
                    .setLogoOffsetY(20)
                    .setLogoImgPath("logo_cm")
                    .setNumFieldOffsetY(150)
                    .setLogBtnOffsetY(210)
                    .setPrivacyOffsetY(60);

            config.addCustomView(otherTextView7, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
            }).addCustomView(otherTextView5, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
            }).addCustomView(otherTextView6, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
            });


        }
        return config.build();

    }

    /**
     * Converts using the display density and adds 0.5 before truncation so the value rounds to the
     * nearest pixel. For example, 10dp at density 1.5 gives 15.5, which truncates to 15. If
     * reading the resources throws, the dp value is returned unscaled and truncated.
     */
    private int dpToPx(Context context, float dp) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }


    /**
     * Returns the label the package manager shows for this app. A null context, or any Throwable
     * while reading the label, returns null instead of propagating.
     */
    public String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            return appName;
        } catch (Throwable e) {
            return null;
        }
    }
}
