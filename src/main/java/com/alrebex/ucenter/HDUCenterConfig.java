/*
 * Holds all settings for the SDK, derived at construction from the app id, app key, project and
 * channel codes, a Context and an AppEnvConfig. The environment object supplies the server,
 * upgrade, OSS, page and protocol URLs. The app id then picks which of its keys becomes
 * profileUpgradeId, and for app id "100010" the protocol URLs get a "?theme=black" suffix. The
 * setters only overwrite single fields and never re-derive the values that depend on them.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BiometricUtil;

public class HDUCenterConfig {

    private static final String OS_ANDROID = "Android";

    private static final String ENV_DEV = "dev";
    private static final String ENV_TEST = "test";
    private static final String ENV_UAT = "uat";
    private static final String ENV_PROD = "prod";

    private Context context;
    private String myAppId;
    private String appKey;
    private String ucServerUrl;
    String envType;
    private String downloadUrl;
    private String profileUpgradeUrl;
    private String osType = OS_ANDROID;
    private String profileUpgradeId;
    private String uuid;
    private String ossUrl;
    private JSONArray protocolItems;
    private String serviceProtocolUrl;
    private String privacyProtocolUrl;

    private String serviceProtocolTitle;
    private String privacyProtocolTitle;


    private String ucAndroid51OSLoginUrl;
    private String ucAndroid51OSHomeUrl;
    private String ucAndroid51OSHeaderUrl;

    private String ucProjectId;
    private String ucChannelCode;


    public String getuServiceProtocolUrl() {
        return serviceProtocolUrl;
    }

    public String getuPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getucAndroid51OSLoginUrl() {
        return ucAndroid51OSLoginUrl;
    }

    public String getucAndroid51OSHomeUrl() {
        return ucAndroid51OSHomeUrl;
    }

    public String getucAndroid51OSHeaderUrl() {
        return ucAndroid51OSHeaderUrl;
    }

    public String getUcProjectId() {
        return ucProjectId;
    }

    public String getUcChannelCode() {
        return ucChannelCode;
    }


    public void setucAndroid51OSLoginUrl(String ucAndroid51OSLoginUrl) {
        this.ucAndroid51OSLoginUrl = ucAndroid51OSLoginUrl;
    }

    public void setucAndroid51OSHomeUrl(String ucAndroid51OSHomeUrl) {
        this.ucAndroid51OSHomeUrl = ucAndroid51OSHomeUrl;
    }

    public void setucAndroid51OSHeaderUrl(String ucAndroid51OSHeaderUrl) {
        this.ucAndroid51OSHeaderUrl = ucAndroid51OSHeaderUrl;
    }

    public void setUcProjectId(String ucProjectId) {
        this.ucProjectId = ucProjectId;
    }

    public void setUcChannelCode(String ucChannelCode) {
        this.ucChannelCode = ucChannelCode;
    }

    /**
     * Maps the environment object to one of four short names by comparing it with equals against
     * the known configs. Null and any unrecognised config both become "prod", which isProEnv then
     * reports as production.
     */
    private void resolveEnvType(AppEnvConfig envConfig) {
        if (envConfig == null) {
            envType = ENV_PROD;
        } else if (envConfig.equals(AppEnvConfig.devConfig)) {
            envType = ENV_DEV;
        } else if (envConfig.equals(AppEnvConfig.sitConfig)) {
            envType = ENV_TEST;
        } else if (envConfig.equals(AppEnvConfig.uatConfig)) {
            envType = ENV_UAT;
        } else {
            envType = ENV_PROD;
        }
    }

    /**
     * Package-private; HDUCenter.isProEnvType delegates here.
     */
    boolean isProEnv() {
        return TextUtils.equals(envType, ENV_PROD);
    }

    /**
     * 初始化参数
     *
     * @param endEnvType 环境配置，为空时使用正式环境
     */
    public HDUCenterConfig(String appId, String appKey, String ucProjectID0, String ucChannelCode0, Context context, AppEnvConfig endEnvType, JSONArray protocolItems0) {

        // Substituted before resolveEnvType and before the field reads below, all of which
        // dereference endEnvType.
        if (endEnvType == null) {
            endEnvType = AppEnvConfig.prodConfig;
        }
        resolveEnvType(endEnvType);
        this.myAppId = appId;
        this.appKey = appKey;
        this.ucServerUrl = endEnvType.apiBaseUrl;
        // Only the application context is kept, so this config, once stored in HDUCenter's static
        // field, does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.downloadUrl = downloadUrl;
        this.profileUpgradeUrl = endEnvType.upgradeUrl;
        this.protocolItems = protocolItems0;

        this.ucAndroid51OSHeaderUrl = endEnvType.headerPageUrl;
        this.ucAndroid51OSHomeUrl = endEnvType.homePageUrl;
        this.ucAndroid51OSLoginUrl = endEnvType.loginPageUrl;

        this.ucProjectId = ucProjectID0;
        this.ucChannelCode = ucChannelCode0;


        // Chooses the upgrade id by app id and environment. For "100012" and "100010", sit uses
        // the dev key, uat the uat key and prod the prod key; any other config leaves the field
        // null, because no branch assigns it. Four further app ids get their own key only in
        // production. Every other case falls through to the environment's general appKey,
        // including those four outside production. Example: app id "100007" with uatConfig fails
        // its branch and gets endEnvType.appKey.
        if (isAppId100012()) {
            if (endEnvType.equals(AppEnvConfig.sitConfig)) {
                this.profileUpgradeId = endEnvType.devAppKeyA;
            } else if (endEnvType.equals(AppEnvConfig.uatConfig)) {
                this.profileUpgradeId = endEnvType.uatAppKeyA;
            } else {
                if (endEnvType.equals(AppEnvConfig.prodConfig)) {
                    this.profileUpgradeId = endEnvType.prodAppKeyA;
                }
            }
        } else if (isXingLuo()) {
            if (endEnvType.equals(AppEnvConfig.sitConfig)) {
                this.profileUpgradeId = endEnvType.devAppKeyB;
            } else if (endEnvType.equals(AppEnvConfig.uatConfig)) {
                this.profileUpgradeId = endEnvType.uatAppKeyB;
            } else {
                if (endEnvType.equals(AppEnvConfig.prodConfig)) {
                    this.profileUpgradeId = endEnvType.prodAppKeyB;
                }
            }
        } else if (isAppId100007() && endEnvType.equals(AppEnvConfig.prodConfig)) {
            this.profileUpgradeId = endEnvType.prodAppKeyC;
        } else if (isShequ() && endEnvType.equals(AppEnvConfig.prodConfig)) {
            this.profileUpgradeId = endEnvType.prodAppKeyD;
        } else if (isAppId100019() && endEnvType.equals(AppEnvConfig.prodConfig)) {
            this.profileUpgradeId = endEnvType.prodAppKeyE;
        } else if (isAppId100020() && endEnvType.equals(AppEnvConfig.prodConfig)) {
            this.profileUpgradeId = endEnvType.prodAppKeyF;
        } else {
            this.profileUpgradeId = endEnvType.appKey;
        }
        this.ossUrl = endEnvType.ossUrl;

        this.serviceProtocolTitle = endEnvType.userAgreementTitle;
        this.privacyProtocolTitle = endEnvType.privacyPolicyTitle;

        this.serviceProtocolUrl = isXingLuo() ? endEnvType.userAgreementUrl + "?theme=black" : endEnvType.userAgreementUrl;
        this.privacyProtocolUrl = isXingLuo() ? endEnvType.privacyPolicyUrl + "?theme=black" : endEnvType.privacyPolicyUrl;

        // Must follow the title and URL assignments above, because it copies those fields into the
        // protocol array.
        initProtocolItems();

        // Looks up the ANDROID_ID key through the system settings table with the passed context's
        // resolver and stores the result as uuid, which setUuid can later replace.
        this.uuid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Passes no environment and no protocol items, so this always builds a production config whose
     * protocol array holds only the service and privacy entries that have a non-empty title and
     * URL.
     */
    public HDUCenterConfig(String appId, String appKey,  String projectId, String channelCode,Context context) {
        this(appId, appKey, projectId, channelCode,context,null,null);
    }

    public void displayBiometricCheck() {
        BiometricUtil.setFingerEnabled(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getMyAppId() {
        return myAppId;
    }

    public void setMyAppId(String myAppId) {
        this.myAppId = myAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUcSeverUrl() {
        return ucServerUrl;
    }

    public void setUcSeverUrl(String ucSeverUrl) {
        this.ucServerUrl = ucSeverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getProfileUpgradeUrl() {
        return profileUpgradeUrl;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setProfileUpgradeId(String profileUpgradeId) {
        this.profileUpgradeId = profileUpgradeId;
    }

    public String getProfileUpgradeId() {
        return profileUpgradeId;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public JSONArray getProtocolItems() {
        return protocolItems;
    }

    /**
     * Appends the service and privacy entries, each as {"title","url"}, only when the array holds
     * fewer than three items, and each only when both its fields are non-empty. With three or more
     * items, nothing is added and an error is logged. Example: a caller array of two items grows
     * to four, while one of three stays at three. Calling this again while the array is still
     * below three appends the pair a second time.
     */
    public void initProtocolItems() {
        if (protocolItems == null) {
            protocolItems = new JSONArray();
        }
        if (protocolItems.length() < 3) {
            JSONObject serviceP = new JSONObject();
            JSONObject privacyP = new JSONObject();
            if (!TextUtils.isEmpty(serviceProtocolTitle) && !TextUtils.isEmpty(serviceProtocolUrl)) {
                try {
                    serviceP.put("title", serviceProtocolTitle);
                    serviceP.put("url", serviceProtocolUrl);
                    protocolItems.put(serviceP);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(privacyProtocolTitle) && !TextUtils.isEmpty(privacyProtocolUrl)) {
                try {
                    privacyP.put("title", privacyProtocolTitle);
                    privacyP.put("url", privacyProtocolUrl);
                    protocolItems.put(privacyP);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.errorLog("HDUCenterConfig", "protocolItems error");
        }
    }

    public void setProtocolItems(JSONArray protocolItems) {
        this.protocolItems = protocolItems;
    }


    /**
     * These checks compare getMyAppId with fixed strings via equals, so a null app id matches none
     * of them and takes the general branches in the constructor.
     */
    private boolean isAppId100008() {
        return "100008".equals(getMyAppId());
    }

    private boolean isAppId100012() {
        return "100012".equals(getMyAppId());
    }

    public boolean isXingLuo() {
        return "100010".equals(getMyAppId());
    }

    public boolean isGuoWangHD() {
        return "100002".equals(getMyAppId());
    }

    private boolean isAppId100007() {
        return "100007".equals(getMyAppId());
    }

    public boolean isShequ() {
        return "100001".equals(getMyAppId());
    }

    private boolean isAppId100019() {
        return "100019".equals(getMyAppId());
    }

    private boolean isAppId100020() {
        return "100020".equals(getMyAppId());
    }

}
