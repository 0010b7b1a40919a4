/*
 * Three fixed user-centre environments; dev is the same object as SIT. Each keeps its built-in
 * server and page URLs in private fields. apply derives the public URL fields from those, or from
 * sc.env.baseUrl when that property is set. The constructor applies once. reload applies all three
 * again, so a property changed later takes effect on the next read of the public fields, and
 * clearing the property restores the built-in URLs. The agreement, privacy and key fields are
 * final and never change with the property.
 */
package com.alrebex.ucenter;

import com.alrebex.ucenter.interfaces.other.HDRConstant;

/**
 * One user-centre environment: its server, OSS token service, H5 upgrade service, the login, header
 * and home pages and the legal pages. The system property {@code sc.env.baseUrl} (the one EnvConfig
 * reads) puts every environment's server and pages on that URL instead
 * ({@link #reload()} reads it again).
 */
public class AppEnvConfig {

    public static final AppEnvConfig prodConfig = new AppEnvConfig("https://app.ucenter.example/",
            HDRConstant.USERCENTER_LOGIN_URL_HTTPS, HDRConstant.USERCENTER_HEADER_URL_HTTPS, HDRConstant.USERCENTER_HOME_URL_HTTPS,
            HDRConstant.HD_USERCENTER_AGREEMENT_PROD_URL, HDRConstant.HD_USERCENTER_PRIVACY_POLICY_PROD_URL);
    public static final AppEnvConfig sitConfig = new AppEnvConfig("https://sit-h5.ucenter.example:1443/",
            HDRConstant.USERCENTER_LOGIN_TEST_URL_HTTPS, HDRConstant.USERCENTER_HEADER_TEST_URL_HTTPS, HDRConstant.USERCENTER_HOME_TEST_URL_HTTPS,
            HDRConstant.HD_USERCENTER_AGREEMENT_TEST_URL, HDRConstant.HD_USERCENTER_PRIVACY_POLICY_TEST_URL);
    public static final AppEnvConfig uatConfig = new AppEnvConfig("https://uat-h5.ucenter.example:1443/",
            HDRConstant.USERCENTER_LOGIN_UAT_URL_HTTPS, HDRConstant.USERCENTER_HEADER_UAT_URL_HTTPS, HDRConstant.USERCENTER_HOME_UAT_URL_HTTPS,
            HDRConstant.HD_USERCENTER_AGREEMENT_UAT_URL, HDRConstant.HD_USERCENTER_PRIVACY_POLICY_UAT_URL);
    /**
     * An alias, not a copy: reloading sitConfig updates devConfig as well.
     */
    public static final AppEnvConfig devConfig = sitConfig;

    /**
     * Public and rewritten by every apply; read them after reload, not once at start-up.
     */
    public String apiBaseUrl;
    public String ossUrl;
    public String upgradeUrl;
    public String loginPageUrl;
    public String headerPageUrl;
    public String homePageUrl;
    public final String userAgreementTitle = "用户服务协议";
    public final String userAgreementUrl;
    public final String privacyPolicyTitle = "隐私政策";
    public final String privacyPolicyUrl;
    public final String appKey = "<UPGRADE_APP_KEY>";
    /**
     * Every named key equals appKey.
     */
    public final String devAppKeyA = appKey, uatAppKeyA = appKey, prodAppKeyA = appKey;
    public final String devAppKeyB = appKey, uatAppKeyB = appKey, prodAppKeyB = appKey;
    public final String prodAppKeyC = appKey, prodAppKeyD = appKey, prodAppKeyE = appKey, prodAppKeyF = appKey;

    /**
     * The built-in values, kept so apply can fall back to them when the property is removed.
     */
    private final String server, login, header, home;

    private AppEnvConfig(String server, String login, String header, String home, String agreement, String privacy) {
        this.server = server;
        this.login = login;
        this.header = header;
        this.home = home;
        userAgreementUrl = agreement;
        privacyPolicyUrl = privacy;
        // Runs during static initialisation, so the URLs reflect the property as it stood when the
        // class loaded.
        apply();
    }

    /**
     * Reads {@code sc.env.baseUrl} again (as EnvConfig does when its environment is re-set), so a
     * later set-up of the user centre uses the server the setting names now.
     */
    public static void reload() {
        // Dev needs no call of its own because it is sitConfig.
        prodConfig.apply();
        sitConfig.apply();
        uatConfig.apply();
    }

    private void apply() {
        String server = this.server, login = this.login, header = this.header, home = this.home;
        String base = System.getProperty("sc.env.baseUrl");
        if (base != null && !base.isEmpty()) {
            // A base of X becomes X/, and pages become X/h5/userCenter.html#/login, #/header and
            // #/home.
            server = base.endsWith("/") ? base : base + "/";
            String page = server + "h5/userCenter.html#/";
            login = page + "login";
            header = page + "header";
            home = page + "home";
        }
        apiBaseUrl = server;
        // The OSS and upgrade URLs always follow the server, whether built in or overridden.
        ossUrl = server + "v1/oss/sts_token";
        upgradeUrl = server + "v1/app/h5_version";
        loginPageUrl = login;
        headerPageUrl = header;
        homePageUrl = home;
    }
}
