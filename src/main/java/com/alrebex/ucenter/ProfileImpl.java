/*
 * Implements the profile SDK interface. It builds the embedded header web view, refreshes it, and
 * launches the profile and VIP pages, passing auth data in Intent extras. Whether content comes
 * from a downloaded file, the bundled asset or the server depends on an Android 5.0–5.1 (API
 * 21–22) check and a flag in ActivityHelper. The ForResult calls store an Activity or Fragment
 * with a request code, and the next profile launch uses that target once and then clears it.
 * Without a stored target, pages start from the application context in a new task.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.sdk.IHDProfile;

import java.io.File;
import java.util.TreeMap;

import io.reactivex.Observable;

class ProfileImpl implements IHDProfile {
  private static final String logTag = "HDProfileImpl";

  /**
   * Holds the application context rather than the caller's, so it can outlive any Activity, but
   * launches from it need FLAG_ACTIVITY_NEW_TASK.
   */
  Context context;
  String appKey;
  String myAppId;
  String profileUpgradeUrl;
  String profileUpgradeId;
  String ossUrl;
  String userAvatar;
  String uuid;
  /**
   * activity, fragment and requestCode form the pending result target. startProfile or
   * startProfileLocal clears activity or fragment after one launch, while requestCode keeps its
   * last value.
   */
  Activity activity;
  Fragment fragment;
  int requestCode;

  public ProfileImpl(HDUCenterConfig config) {
    this.appKey = config.getAppKey();
    this.myAppId = config.getMyAppId();
    this.context = config.getContext().getApplicationContext();
    this.profileUpgradeUrl = config.getProfileUpgradeUrl();
    this.profileUpgradeId = config.getProfileUpgradeId();
    this.ossUrl = config.getOssUrl();
    this.uuid = config.getUuid();
    // Runs last because the upgrade request reads context, profileUpgradeUrl and profileUpgradeId,
    // which must already be assigned.
    this.initUpgrade();
  }


  @Override
  public void setUserAvatar(String userAvatar) {
    this.userAvatar = userAvatar;
  }


  @Override
  public String getUserAvatar() {
    return userAvatar;
  }


  @Override
  public HeaderWebView getWebView(String authToken, String unionId, Activity activity) {
    final HeaderWebView webView = new HeaderWebView(context);
    Logger.debug(logTag, "authOk reload getWebView = " + webView);
    final ProfileApi profileApi = new ProfileApi(authToken, unionId, activity, 1, 0);
    profileApi.setFinishOnClose(false);
    webView.addJavascriptObject(profileApi, "profile");
    webView.setTag(profileApi);
    loadHeader(webView);
    HDUCenter.setWebView(webView);
    return webView;
  }
  @Override
  public void closeLoginPage(){
    ProfileApi.CloseListener closeListener = CommonUtil.getAuthCallback();
    if(null==closeListener){
      Logger.errorLog(logTag, "ICloseProfilePage error, listener is null");
    }else{
      closeListener.onClose();
    }
    CommonUtil.setAuthCallback(null);
  }

  @Override
  public void reloadWebView(String authToken, String unionId, HeaderWebView mDWebView) {
    if(null==mDWebView){
      Logger.errorLog(logTag, "reloadWebView mDWebView is null;return");
      return;
    }
    Object obj=mDWebView.getTag();
    if(obj instanceof ProfileApi){
      ProfileApi profileApi=(ProfileApi)obj;
      profileApi.setAccessToken(authToken);
      profileApi.setUnionId(unionId);
    }else{
      Logger.errorLog(logTag, "reloadWebView  ProfileApi="+obj);
    }
    final DWebView mDWebV=mDWebView;
    // The page work is posted through runOnMainThread because WebView methods must run on the UI
    // thread.
    mDWebView.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        String url = mDWebV.getUrl();
        mDWebV.loadUrl(url);
        String headerPath = context.getFilesDir().getPath().concat("/current").concat(File.separator)
          .concat("header.html");
        File localHeaderHtml = new File(headerPath);
        Logger.debug(logTag, "curent url=" + url + " local header.exists=" + localHeaderHtml.exists() + " path =" + headerPath);
        //使用file与asset
        if (!TextUtils.isEmpty(url) && url.contains("android_asset") && localHeaderHtml.exists()) {
          loadHeader(mDWebV);
        } else {
          mDWebV.reload();
        }
      }
    });
  }

  @Override
  public void startProfileCheck(String authToken, String unionId) {
    startProfile(authToken, unionId, true, null,1);
  }

  @Override
  public void setVipLevelImageUrl(String imgUrl, HeaderWebView mDWebView) {
    if(null==mDWebView){
      Logger.errorLog(logTag, "reloadWebView mDWebView is null;return");
      return;
    }
    Object obj=mDWebView.getTag();
    if(obj instanceof ProfileApi){
      ProfileApi profileApi=(ProfileApi)obj;
      profileApi.setVipLevelImageUrl(imgUrl);
      // Refreshes only when the tag holds a ProfileApi; otherwise the image URL is dropped and an
      // error is logged.
      mDWebView.freashHeaderLeavel();
    }else{
      Logger.errorLog(logTag, "reloadWebView  ProfileApi="+obj);
    }
  }
  @Override
  public void startVipMemberForResult(String authToken, String unionId, String vipUrl, Context context, int requestCode){
    Intent intent = new Intent(context, VipMemberPage.class);
    intent.putExtra("vip_member_url", vipUrl);
    intent.putExtra("auth_token", authToken);
    intent.putExtra("auth_union_id", unionId);
    // An Activity context receives the result under requestCode. Any other context starts the page
    // in a new task, where requestCode is ignored.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
    } else {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  private void loadHeader(DWebView mDWebView) {

    //android sdk版本21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      loadHeaderLocal(mDWebView);
    } else {

      if (ActivityHelper.isLocalHeaderEnabled()) {
        loadHeaderLocal(mDWebView);
      } else {
        String host = ActivityHelper.getServerHost();
        mDWebView.loadUrl("https://" + host + "/userCenter.html#/header");
      }
    }
  }

  @Override
  public void startProfilePage(String authToken, String unionId, int pageType) {
    // isLoadLocal is true only on API 21–22. Any Activity or Fragment left stored by an earlier
    // ForResult call is used by this launch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startProfile(authToken, unionId, true, null,pageType);
    } else {
      startProfile(authToken, unionId, false, null,pageType);
    }
  }

  private void loadHeaderLocal(DWebView mDWebView) {
    //android sdk版本21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      String url= HDUCenter.getConfig().getucAndroid51OSHeaderUrl();
      mDWebView.loadUrl(url);
    } else {

      String headerPath = context.getFilesDir().getPath().concat("/current").concat(File.separator)
        .concat("userCenter.html");
      File localHeaderHtml = new File(headerPath);
      Logger.debug(logTag, "header=" + localHeaderHtml + " header.exists=" + localHeaderHtml.exists());

      // A downloaded userCenter.html under files/current wins over the bundled asset. Both are
      // opened with the "#/header" fragment.
      if (localHeaderHtml.exists()) {
        String url = "file://" + localHeaderHtml.getPath() + "#/header";
        Logger.debug(logTag, "onCreate: load header from upgrade center：".concat(url));
        mDWebView.loadUrl(url);

      } else {
        Logger.debug(logTag, "load header from android assets");
        mDWebView.loadUrl("file:///android_asset/dist/userCenter.html" + "#/header");
        // The version cache is cleared whenever the downloaded copy is missing, so the asset
        // fallback never runs with that cache left in place.
        UpgradeHelper.clearVersionCache(context);
      }
    }
  }

  @Override
  public void startProfilePageForResult(String authToken, String unionId, int pageType, Activity activity, int requestCode) {
    // The stored activity is consumed by the startProfile call below.
    this.activity = activity;
    this.requestCode = requestCode;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startProfile(authToken, unionId, true, null,pageType);
    } else {
      startProfile(authToken, unionId, false, null,pageType);
    }
  }

  @Override
  public void startProfilePageForResultFragment(String authToken, String unionId, int pageType, Fragment fragment, int requestCode) {
    this.fragment = fragment;
    this.requestCode = requestCode;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startProfile(authToken, unionId, true, null,pageType);
    } else {
      startProfile(authToken, unionId, false, null,pageType);
    }
  }
  /**
   * On API 21–22 this delegates to startProfileLocal, which sends the flag as "is_load_local";
   * otherwise it is sent as "is_profile_check". A null url falls back to profileUpgradeUrl, and
   * every caller here passes null.
   */
  private void startProfile(String authToken, String unionId, boolean isLoadLocal, String url,int pageType) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startProfileLocal(authToken, unionId, isLoadLocal, url,pageType);
    } else {

      Intent intent = new Intent(context, ProfilePage.class);
      intent.putExtra("profile_url", url == null ? profileUpgradeUrl : url);
      intent.putExtra("auth_token", authToken);
      intent.putExtra("auth_union_id", unionId);
      intent.putExtra("is_profile_check", isLoadLocal);
      intent.putExtra("profile_pageType",pageType);
      Logger.debug(logTag,"pageType="+pageType);
      // The activity is checked before the fragment. If both are set, only the activity is used
      // and cleared, and the fragment stays for the next launch.
      if (activity != null && activity instanceof Activity) {
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
        // Clearing makes the target one-shot, so a later launch without a ForResult call goes to
        // the new-task branch.
        activity = null;
      } else if(fragment != null && fragment instanceof Fragment){
        intent.putExtra("requestCode", requestCode);
        fragment.startActivityForResult(intent, requestCode);
        fragment = null;
      }else {

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Same target selection and clearing as startProfile, but the flag is sent under
   * "is_load_local".
   */
  private void startProfileLocal(String authToken, String unionId, boolean isLoadLocal, String url,int pageType) {
    Intent intent = new Intent(context, ProfilePage.class);
    intent.putExtra("profile_url", url != null ? url : profileUpgradeUrl);
    intent.putExtra("auth_token", authToken);
    intent.putExtra("auth_union_id", unionId);
    intent.putExtra("is_load_local", isLoadLocal);
    intent.putExtra("profile_pageType",pageType);
    Logger.debug(logTag,"pageType="+pageType+", url = "+url+", profileUpgradeUrl = "+profileUpgradeUrl);
    if (activity != null && activity instanceof Activity) {
      intent.putExtra("requestCode", requestCode);
      activity.startActivityForResult(intent, requestCode);
      activity = null;
    } else if (fragment != null && fragment instanceof Fragment){
      intent.putExtra("requestCode", requestCode);
      fragment.startActivityForResult(intent, requestCode);
      fragment = null;
    }else {

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  Observable<String> requestAuthCode(String appid, String url, String token, String unionId) {
    // TreeMap iterates keys in sorted order (access_token, appid, union_id). The map's appid is
    // always myAppId, while the appid argument is passed separately to the signed request.
    TreeMap<String, String> treeMap = new TreeMap<>();
    treeMap.put("access_token", token);
    treeMap.put("union_id", unionId);
    treeMap.put("appid", myAppId);

    return OkHttpUtil.rxSignedRequest(appKey, url, treeMap, appid);
  }


  /**
   * The appKey parameter shadows the field, so the caller's value is used, not the configured key.
   */
  Observable<String> fetchAuthCode(String appKey) {
    return OkHttpUtil.rxPostEmptyUrl(appKey);
  }

  /**
   * Public, so it can be called again after construction to request the upgrade info anew.
   */
  public void initUpgrade() {
    UpgradeHelper.requestUpgradeInfo(context, profileUpgradeUrl, profileUpgradeId);
  }

  public String getProfileUpgradeId(){
    return profileUpgradeId;
  }
}
