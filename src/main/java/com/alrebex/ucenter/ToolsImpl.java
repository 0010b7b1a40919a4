/*
 * Provides account utilities: checking an auth code, checking an access token, getting an auth
 * code for another app, logging out, reading a cached avatar, and returning to a calling app by
 * scheme. Each network operation subscribes to an OkHttpUtil Observable and turns onNext or
 * onError into a single callback call. Identity values are copied from HDUCenterConfig in the
 * constructor and sent with every request. Avatar lookups read a SharedPreferences cache whose
 * keys come from ProfileApi, and switch to a server request when forceRefresh is set.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrebex.ucenter.bean.CheckAuthParams;
import com.alrebex.ucenter.bean.GetAuthCodeParams;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;
import com.alrebex.ucenter.interfaces.callback.GetAvatorCallback;
import com.alrebex.ucenter.interfaces.callback.LogoutCallback;
import com.alrebex.ucenter.interfaces.sdk.AvatorType;
import com.alrebex.ucenter.interfaces.sdk.IHDTools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

class ToolsImpl implements IHDTools {
  private static final String logTag = "HDToolsImpl";
  /**
   * Copied once from config; isInitialized only tests appKey, myAppId and context for null.
   */
  String appKey;
  String myAppId;
  /**
   * osType and uuid accompany the auth-code check and logout requests.
   */
  String osType;
  Context context;
  String ossUrl;
  String uuid;

  public ToolsImpl(HDUCenterConfig config) {
    this.appKey = config.getAppKey();
    this.myAppId = config.getMyAppId();
    this.context = config.getContext().getApplicationContext();
    this.osType = config.getOsType();
    this.ossUrl = config.getOssUrl();
    this.uuid = config.getUuid();
  }

  @Override
  public void checkAuthCode(final CheckAuthCallback callback, CheckAuthParams params) {
    // Codes: 3 when not initialized, 4 for missing params, 5 on request error, and 0 with the
    // response body, which is handed over unparsed.
    if (!isInitialized()) {
      callback.onResult(3, "SDK未初始化");
      return;
    }
    // Only nulls are rejected here; empty strings pass and go to the server.
    if (isCheckParamsValid(params)) {
      String unionId = params.getUnionId();
      String authCode = params.getAuthCode();
      OkHttpUtil.rxCheckAuthCode(authCode, myAppId, appKey, unionId, osType, uuid).subscribe(new Observer<String>() {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(String s) {
          onCheckResult(s);

        }

        public void onCheckResult(String checkResult) {
          Logger.debug(logTag, "onNext:  check result = " + checkResult);
          callback.onResult(0, checkResult);
        }

        @Override
        public void onError(Throwable e) {
          callback.onResult(5, e.getMessage());

        }

        @Override
        public void onComplete() {

        }
      });
    } else {
      callback.onResult(4, "unionid、authcode 不能为空");
    }
  }

  @Override
  public void checkAuthCode(String myAppId,
                            String appKey,
                            final CheckAuthCallback callback, CheckAuthParams params) {
    // Uses the given app id and key instead of the fields and skips both the initialization and
    // parameter checks, so params must be non-null.
    String unionId = params.getUnionId();
    String authCode = params.getAuthCode();
    OkHttpUtil.rxCheckAuthCode(authCode, myAppId, appKey, unionId, osType, uuid).subscribe(new Observer<String>() {

      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(String s) {
        onCheckResult(s);

      }

      public void onCheckResult(String checkResult) {
        Logger.debug(logTag, "onNext:  check result = " + checkResult);
        callback.onResult(0, checkResult);
      }

      @Override
      public void onError(Throwable e) {
        callback.onResult(5, e.getMessage());

      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void checkTokenExpired(String accessToken, String unionId, final CheckTokenCallback callback) {
    // No local validation; the arguments go to the server as they are.
    OkHttpUtil.rxCheckAccessToken(accessToken, unionId, myAppId, appKey).subscribe(new Observer<String>() {

      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(String s) {
        onTokenResult(s);

      }

      public void onTokenResult(String tokenResult) {
        Logger.debug(logTag, "onNext:  check auth token result = " + tokenResult);
        try {
          JSONObject jsonObject = new JSONObject(tokenResult);
          // Only a JSON code of 0 yields true. Any other code, an unparsable body (JSONException)
          // or a request error all yield false, so false does not tell these cases apart.
          int resultCode = jsonObject.getInt("code");
          if (resultCode == 0) {
            callback.onResult(true);
          } else {
            callback.onResult(false);
          }
        } catch (JSONException e) {
          callback.onResult(false);
          e.printStackTrace();
        }

      }

      @Override
      public void onError(Throwable e) {
        callback.onResult(false);
      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void goBackToOrigin(String originalSchema, Context context) {
    // The appending is done by CommonUtil.appendAuthReturn. The launch uses the passed context
    // rather than the field, and whether it succeeded is not checked.
    String schema = CommonUtil.appendAuthReturn(originalSchema);

    AppLauncher.startScheme(context, schema);
  }

  Observable<String> requestAuthCode(String token, String unionId, String desAppId) {
    // Same request and result.auth_code parsing as RouterImpl.requestAuthCode, but without its
    // checks, so null or empty arguments reach the server.
    return OkHttpUtil.rxGetAuthCode(token, unionId, myAppId, appKey,
      desAppId).map(new Function<String, String>() {
      @Override
      public String apply(String response) throws Exception {
        return parseAuthCode(response);
      }

      public String parseAuthCode(String response) throws Exception {
        Logger.debug(logTag, "apply:  get auth code result = " + response);
        JSONObject jsonObject = new JSONObject(response);
        return jsonObject.getJSONObject("result").getString("auth_code");
      }

    });
  }

  @Override
  public void getAuthCode(String token, String unionId, String desAppId, final GetAuthCodeCallback getAuthCodeCallback) {
    // Code 0 carries the auth code; code 5 carries the error message, including a JSON failure
    // raised inside the map step.
    requestAuthCode(token, unionId, desAppId).subscribe(new Observer<String>() {


      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(String s) {
        onAuthCode(s);
      }

      public void onAuthCode(String authCode) {
        getAuthCodeCallback.onResult(0, authCode);
      }


      @Override
      public void onError(Throwable e) {
        getAuthCodeCallback.onResult(5, e.getMessage());
      }

      @Override
      public void onComplete() {

      }
    });
  }


  private boolean isAuthParamsValid(GetAuthCodeParams params) {
    boolean isValid = params != null && !TextUtils.isEmpty(params.getDesAppId()) &&
      !TextUtils.isEmpty(params.getToken()) && !TextUtils.isEmpty(params.getUnionId());
    return isValid;
  }

  private boolean isCheckParamsValid(CheckAuthParams params) {
    boolean isValid = params != null && params.getAuthCode() != null && params.getUnionId() != null;
    return isValid;
  }

  private boolean isInitialized() {
    // Null checks only, so an empty appKey or myAppId still counts as initialized.
    return context != null && myAppId != null && appKey != null;
  }

  String getMyAppId() {
    return myAppId;
  }

  @Override
  public void logout(String accessToken, String unionId, final LogoutCallback callback) {
    // The server's code and msg pass straight through, and optString yields an empty msg when the
    // field is absent. A parse failure and a request error both give -1 with an empty message.
    OkHttpUtil.rxLogout(accessToken, unionId, myAppId, appKey, osType, uuid).subscribe(new Observer<String>() {

      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(String s) {
        onLogoutResult(s);

      }

      public void onLogoutResult(String result) {
        Logger.debug(logTag, "onNext:  check auth token result = " + result);
        try {
          JSONObject jsonObject = new JSONObject(result);
          int resultCode = jsonObject.getInt("code");
          String msg = jsonObject.optString("msg");
          callback.onLogout(resultCode, msg);
        } catch (JSONException e) {
          callback.onLogout(-1, "");
          e.printStackTrace();
        }

      }

      @Override
      public void onError(Throwable e) {
        callback.onLogout(-1, "");
      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void getAvatorPath(String unionId,
                            String accessToken,
                            boolean forceRefresh,
                            AvatorType type,
                            GetAvatorCallback callback) {
    // Invalid input returns without calling the callback, so the caller gets no result at all.
    if (TextUtils.isEmpty(unionId) || type == null || callback == null) {
      Logger.errorLog(logTag, "unionid is null or type is null or callback is null ");
      return;
    }
    Logger.debug(logTag, "avator type " + type);
    // Reads the private preference file sp_cache_head_info through HDUCenter's config context
    // rather than this.context.
    SharedPreferences preferences = HDUCenter.getConfig().getContext()
      .getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE);
    // Key for the cached value used as is by OSS_RELATIVE_URL and, through getAvatarFile, by
    // LOCAL_ABSOLUTE_PATH.
    String headPicRelativePath = ProfileApi.getRelativeUrlKey(unionId);

    String headCache = preferences.getString(headPicRelativePath, null);
    String avatorPath = null;
    if (type == AvatorType.OSS_RELATIVE_URL) {
      avatorPath = headCache;
    } else if (type == AvatorType.LOCAL_ABSOLUTE_PATH) {
      // The cached value is resolved to a file by ProfileApi.getAvatarFile, and its absolute path
      // is returned only if that file exists; otherwise avatorPath stays null.
      if (!TextUtils.isEmpty(headCache)) {
        File localFile = ProfileApi.getAvatarFile(headCache);
        if (localFile != null && localFile.exists()) {
          avatorPath = localFile.getAbsolutePath();
        }
      }
    } else if (type == AvatorType.OSS_ABSOLUTE_URL) {
      // OSS_ABSOLUTE_URL reads its own key and ignores headCache.
      String headPicPath = ProfileApi.getRemoteUrlKey(unionId);
      String remoteAvatorAddress = preferences.getString(headPicPath, null);
      avatorPath = remoteAvatorAddress;
    }
    Logger.debug(logTag, "avator path " + avatorPath);
    // With forceRefresh the cached avatorPath is not delivered; the callback is handed to
    // fetchAvatorFromServer instead.
    if (forceRefresh) {
      fetchAvatorFromServer(unionId, accessToken, forceRefresh, type, callback);
    } else {
      callback.onResult(avatorPath);
    }
  }

  private void fetchAvatorFromServer(String unionId,
                                     String accessToken,
                                     boolean forceRefresh,
                                     AvatorType type,
                                     final GetAvatorCallback callback) {
    // Without a token the server is not asked, and the callback gets null at once.
    if (TextUtils.isEmpty(accessToken)) {
      Logger.debug(logTag, "access_token is null ");
      callback.onResult(null);
      return;
    }

    OkHttpUtil.rxGetProfile(myAppId, appKey, unionId, accessToken).subscribe(new Observer<String>() {

      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onNext(String s) {
        onProfileResult(s);

      }

      public void onProfileResult(String result) {
        Logger.errorLog(logTag, "onNext " + result);

      }

      @Override
      public void onError(Throwable e) {
        // A failed request reports null to the callback.
        callback.onResult(null);
      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public String decrypt(String value) {
    return value;
  }
}
