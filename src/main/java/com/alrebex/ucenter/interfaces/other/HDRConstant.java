/*
 * Collects shared constants: request codes for permission prompts and photo picking, page
 * addresses, shared-preference names and keys, and extra keys for passing profile and auth data
 * between pages. Each addressed page comes in sit, UAT and production variants, so the caller
 * picks one value from each triple for the active environment.
 */
package com.alrebex.ucenter.interfaces.other;

/**
 * 公共参数
 */
public interface HDRConstant {

    /**
     * Permission request codes run from 800 to 802 and stay apart from the photo request codes
     * starting at 1001, so one result handler can tell the two kinds apart.
     */
    int PERMISSIONS_REQUEST_CAMERA = 800;//相机权限申请
    int PERMISSIONS_EXTERNAL_STORAGE = 801;//相册权限申请
    int PERMISSIONS_CALL_PHONE = 802;//电话权限申请
    int PHOTO_REQUEST_CAREMA = 1001; // 相机
    int PHOTO_REQUEST_ALBUM = 1002; // 相册
    int PHOTO_REQUEST_CROP = 1003; // 裁剪


    String DOWNLOAD_TEST_URL = "https://sit-h5.ucenter.example:18443/download.html";
    String DOWNLOAD_UAT_URL = "https://uat-h5.ucenter.example:1443/download.html";
    String DOWNLOAD_URL = "https://app.ucenter.example/download.html";

    //sit环境的地址
    String USERCENTER_LOGIN_TEST_URL_HTTPS = "https://sit-h5.ucenter.example:1443/dist131/userCenter.html#/login";
    /**
     * Login, header and home share one page and differ only in the route after the #, so changing
     * the page path means changing all three in every environment.
     */
    String USERCENTER_HEADER_TEST_URL_HTTPS = "https://sit-h5.ucenter.example:1443/dist131/userCenter.html#/header";
    String USERCENTER_HOME_TEST_URL_HTTPS = "https://sit-h5.ucenter.example:1443/dist131/userCenter.html#/home";
    //uat环境的地址
    String USERCENTER_LOGIN_UAT_URL_HTTPS = "https://uat-h5.ucenter.example:1443/dist131/userCenter.html#/login";
    String USERCENTER_HEADER_UAT_URL_HTTPS = "https://uat-h5.ucenter.example:1443/dist131/userCenter.html#/header";
    String USERCENTER_HOME_UAT_URL_HTTPS = "https://uat-h5.ucenter.example:1443/dist131/userCenter.html#/home";
    //prod环境的地址
    String USERCENTER_LOGIN_URL_HTTPS = "https://app.ucenter.example/dist131/userCenter.html#/login";
    String USERCENTER_HEADER_URL_HTTPS = "https://app.ucenter.example/dist131/userCenter.html#/header";
    String USERCENTER_HOME_URL_HTTPS = "https://app.ucenter.example/dist131/userCenter.html#/home";

    //------------SP存储相关
    String SP_CACHE_INFO = "sp_cache_info";
    String SP_KEY_SP_FINGER_STATUS = "sp_finger_status";
    String SP_KEY_LOGIN_STATE = "sp_login_state";
    String SP_CACHE_HEAD_INFO = "sp_cache_head_info";
    //profile使用参数
    String KEY_PROFILE_URL = "profile_url";
    /**
     * Keys for the address and the page type of the profile page to open.
     */
    String KEY_PROFILE_PAGETYPE = "profile_pageType";
    String KEY_AUTH_UNION_ID = "auth_union_id";
    String KEY_AUTH_TEL = "auth_tel";
    String KEY_AUTH_PROFILE_URL = "auth_profile_path";
    /**
     * The channel id travels under the key origin_app_id, so code reading it must use this
     * constant rather than a guessed literal.
     */
    String KEY_CHANNEL_ID = "origin_app_id";
    String SP_KEY_LOCAL_PROFILE_VERSION = "sp_cache_info";
    String KEY_AUTH_TOKEN = "auth_token";
    String KEY_AUTH_CODE = "auth_code";
    String KEY_IS_LOAD_LOCAL = "is_load_local";


    String KEY_VIP_MEMBER_URL = "vip_member_url";

    String KEY_IS_PROFILE_CHECK = "is_profile_check";
    /**
     * The member-service base addresses have no path or trailing slash, so callers add the path
     * themselves.
     */
    String HD_MEMBER_ACCESS_DOMAIN_ADDRESS_TEST_URL = "https://member-sit.ucenter.example:7643";
    String HD_MEMBER_ACCESS_DOMAIN_ADDRESS_UAT_URL = "https://member-uat.ucenter.example";
    String HD_MEMBER_ACCESS_DOMAIN_ADDRESS_PROD_URL = "https://member.ucenter.example";
    /**
     * Privacy policy and service agreement pages, again one for each environment.
     */
    String HD_USERCENTER_PRIVACY_POLICY_TEST_URL = "https://sit-h5.ucenter.example:3443/legalnew/privacy_policy.html";
    String HD_USERCENTER_PRIVACY_POLICY_UAT_URL = "https://uat-h5.ucenter.example:2443/legalnew/privacy_policy.html";
    String HD_USERCENTER_PRIVACY_POLICY_PROD_URL = "https://legal.ucenter.example/legalnew/privacy_policy.html";
    String HD_USERCENTER_AGREEMENT_TEST_URL = "https://sit-h5.ucenter.example:3443/legalnew/service_terms.html";
    String HD_USERCENTER_AGREEMENT_UAT_URL = "https://uat-h5.ucenter.example:2443/legalnew/service_terms.html";
    String HD_USERCENTER_AGREEMENT_PROD_URL = "https://legal.ucenter.example/legalnew/service_terms.html";
}
