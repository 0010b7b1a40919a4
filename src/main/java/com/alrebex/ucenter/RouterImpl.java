/*
 * Routes the user to another app, a specific activity, a URL scheme or an H5 page, attaching a
 * freshly issued auth code and the union id. Each start method validates its route and then calls
 * requestAuthCode. That method reports configuration or bean problems to the callback itself and
 * returns null, so callers subscribe only to a non-null Observable. The Observable maps the
 * server's JSON reply to result.auth_code, and each observer's onAuthCode performs the launch,
 * falling back to the H5 URL where the route has one. Outcomes reach RouteCallback as an int code
 * with a message, and any request or parse failure arrives as code 5.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alrebex.ucenter.bean.ActivityRoute;
import com.alrebex.ucenter.bean.AppRoute;
import com.alrebex.ucenter.bean.RouteBean;
import com.alrebex.ucenter.bean.SchemaRoute;
import com.alrebex.ucenter.interfaces.callback.RouteCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDRouter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

class RouterImpl implements IHDRouter {
  private static final String logTag = "HDRouterImpl";

  /**
   * Copied from config once; isConfigured checks these before any request is made.
   */
  private Context context;
  private String myAppId;
  private String appKey;

  RouterImpl(HDUCenterConfig config) {
    this.context = config.getContext().getApplicationContext();
    this.myAppId = config.getMyAppId();
    this.appKey = config.getAppKey();
  }

  @Override
  public void startApp(final RouteCallback callback, final RouteBean bean) {
    // The caller must pass an AppRoute; any other RouteBean subtype fails this cast with
    // ClassCastException.
    final AppRoute appRoute = (AppRoute) bean;

    // Rejected with code 1 before any network call when neither target exists.
    if (TextUtils.isEmpty(appRoute.getPackageName()) && TextUtils.isEmpty(appRoute.getH5Url())) {
      callback.onResult(1, "fail to route ,package name and H5 url is all empty");
      return;
    }
    // A null Observable means requestAuthCode has already reported code 1 or 2, so nothing more
    // happens here.
    Observable<String> authFlow = requestAuthCode(callback, appRoute);
    if (authFlow != null) {
      authFlow.subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(String authCode) {
          onAuthCode(authCode);
        }

        public void onAuthCode(String authCode) {
          Logger.debug(logTag, "onNext:  authCode = " + authCode);
          // The native app is tried first. On launch success the H5 fallback is skipped; on
          // failure or an empty package name control drops through.
          if (!TextUtils.isEmpty(appRoute.getPackageName())) {
            Map<String, String> params = new HashMap<>(5);
            params.put("auth_code", authCode);
            params.put("auth_union_id", bean.getUnionId());
            boolean launchSuccess = AppLauncher.startAppWithExtras(context, appRoute.getPackageName(), params);
            if (launchSuccess) {
              callback.onResult(0, "jump successfully");
              return;
            }
          }
          if (!TextUtils.isEmpty(appRoute.getH5Url())) {
            // Code 4 is reported before the page opens. showUrl appends auth_code and
            // auth_union_id to the H5 URL.
            callback.onResult(4, "we will route to h5");
            showUrl(buildAuthParams(authCode, bean.getUnionId()), appRoute.getH5Url());
          } else {
            // Reached only when the package launch failed, since the early check ruled out both
            // targets being empty.
            callback.onResult(7, "fail to start app and h5 url is empty");
          }
        }


        @Override
        public void onError(Throwable e) {
          Logger.errorLogWithThrowable(logTag, "onError: ", e);
          callback.onResult(5, e.getMessage());
        }

        @Override
        public void onComplete() {

        }
      });
    }
  }

  @Override
  public void startAppActivity(final RouteCallback callback, RouteBean bean) {
    // Unlike startApp, the package and class names are checked only after the auth code arrives,
    // so the request is made even for an incomplete route.
    final ActivityRoute activityRoute = (ActivityRoute) bean;

    Observable<String> authFlow = requestAuthCode(callback, activityRoute);
    if (authFlow != null) {
      authFlow.subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(final String authCode) {
          onAuthCode(authCode);
        }

        public void onAuthCode(String authCode) {

          String packageName = activityRoute.getPackageName();
          String className = activityRoute.getClassName();
          if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            callback.onResult(4, "fail to route activity ,packageName or className is empty");
            return;
          }

          // Only the auth code is passed to the component, not the union id.
          boolean launchSuccess = AppLauncher.startComponentWithParam(context, packageName, className,
            authCode);
          if (launchSuccess) {
            callback.onResult(0, "route activity suceessfully");
          } else {
            // Code 4 covers both missing names and a failed launch; the message is the only way to
            // tell them apart.
            callback.onResult(4, "fail to route activity");
          }
        }

        @Override
        public void onError(Throwable e) {
          Logger.errorLogWithThrowable(logTag, "onError: ", e);
          callback.onResult(5, e.getMessage());
        }

        @Override
        public void onComplete() {

        }
      });
    }


  }

  @Override
  public void startAppPage(final RouteCallback callback, final RouteBean bean) {
    final SchemaRoute schemaRoute = (SchemaRoute) bean;

    // Code 1 before any request when neither schema nor H5 URL is set.
    if (TextUtils.isEmpty(schemaRoute.getSchema()) && TextUtils.isEmpty(schemaRoute.getH5Url())) {
      callback.onResult(1, "fail to route ,schema and h5 page is all empty");
      return;
    }
    Observable<String> authFlow = requestAuthCode(callback, schemaRoute);
    if (authFlow != null) {
      authFlow.subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String s) {
          onAuthCode(s);
        }

        public void onAuthCode(String authCode) {

          String schema = schemaRoute.getSchema();
          if (!TextUtils.isEmpty(schema)) {
            // The scheme is launched with the auth code and union id appended by
            // getCompleteSchema.
            boolean launchSuccess = AppLauncher.startScheme(context, getCompleteSchema(authCode,
              schema, bean.getUnionId()));
            if (launchSuccess) {
              callback.onResult(0, "route activity by schema suceessfully");
              return;
            }

          }
          if (!TextUtils.isEmpty(schemaRoute.getH5Url())) {
            // The H5 fallback here reports code 6, where startApp uses 4.
            callback.onResult(6, "we will route to h5");
            showUrl(buildAuthParams(authCode, bean.getUnionId()), bean.getH5Url());
          } else {
            callback.onResult(7, "fail route by schema and h5 url is empty");
          }
        }

        @Override
        public void onError(Throwable e) {
          Logger.errorLogWithThrowable(logTag, "onError: ", e);
          callback.onResult(5, e.getMessage());
        }

        @Override
        public void onComplete() {

        }
      });
    }

  }

  @Override
  public void startH5Page(final RouteCallback callback, final RouteBean bean) {
    // Code 9, and no request is made, when the URL is empty.
    if (TextUtils.isEmpty(bean.getH5Url())) {
      callback.onResult(9, "fail to start H5 page, no right url");
      return;
    }

    Observable<String> authCodeFlow = requestAuthCode(callback, bean);
    if (authCodeFlow != null) {
      authCodeFlow.subscribe(new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(String authCode) {
          onAuthCode(authCode);
        }

        // On success the page is opened and the callback receives nothing; in this method only
        // failures reach it.
        public void onAuthCode(String authCode) {
          String h5Url = bean.getH5Url();
          showUrl(buildAuthParams(authCode, bean.getUnionId()), h5Url);
        }


        @Override
        public void onError(Throwable e) {
          // Unlike the other routes, errors here are not logged.
          callback.onResult(5, e.getMessage());
        }

        @Override
        public void onComplete() {

        }
      });
    }

  }

  /**
   * Raw map holding just the two auth entries. showUrl appends them in HashMap iteration order,
   * which is not fixed.
   */
  private Map buildAuthParams(String authCode, String unionId) {
    Map paramsMap = new HashMap(5);
    paramsMap.put("auth_union_id", unionId);
    paramsMap.put("auth_code", authCode);
    return paramsMap;
  }

  @Override
  public void startH5Page(RouteCallback callback, String url) {
    AppLauncher.openH5Page(context, url);
    callback.onResult(0, "navigate to H5");
  }

  private void showUrl(Map params, String mUrlOld) {
    // With null or empty params nothing is opened at all.
    if (null != params && !params.isEmpty()) {
      String mUrl = mUrlOld;
      Uri uri = Uri.parse(mUrl);
      String query = uri.getQuery();
      if (TextUtils.isEmpty(query)) {
        mUrl = mUrl.concat("?");
      } else {
        mUrl = mUrl.concat("&");
      }
      Set set = params.entrySet();
      Iterator it = set.iterator();
      while (it.hasNext()) {
        Map.Entry<String, String> param = (Map.Entry) it.next();

        mUrl = mUrl.concat(param.getKey()).concat("=").concat(param.getValue());
        // Adds & only between pairs, so the URL never ends with a separator.
        if (it.hasNext()) {
          mUrl = mUrl.concat("&");
        }
      }
      Logger.debug(logTag, "showUrl:  url = " + mUrl);
      AppLauncher.openH5Page(context, mUrl);
    }
  }

  Observable<String> requestAuthCode(final RouteCallback callback, RouteBean bean) {
    // Configuration is checked before the bean, so an uninitialized SDK reports code 2 even when
    // the bean is also bad.
    if (!isConfigured()) {
      callback.onResult(2, "sdk have not been initialized");
      return null;
    }
    if (!isBeanValid(bean)) {
      callback.onResult(1, "appid、token、unionid can not be null");
      return null;
    }
    return OkHttpUtil.rxGetAuthCode(bean.getToken(),
      bean.getUnionId(), myAppId, appKey,
      bean.getAppId()).map(new Function<String, String>() {
      @Override
      public String apply(String response) throws Exception {
        return parseAuthCode(response);
      }

      public String parseAuthCode(String response) throws Exception {
        Logger.debug(logTag, "apply:  get auth code result = " + response);
        // A reply without result or result.auth_code throws JSONException here. RxJava routes it
        // to the subscriber's onError, which reports code 5.
        JSONObject jsonObject = new JSONObject(response);
        return jsonObject.getJSONObject("result").getString("auth_code");
      }

    });
  }

  private boolean isBeanValid(RouteBean bean) {
    // App id, token and union id must all be non-empty; empty strings fail just as null does.
    boolean isValid = bean != null
      && !TextUtils.isEmpty(bean.getAppId()) &&
      !TextUtils.isEmpty(bean.getToken()) && !TextUtils.isEmpty(bean.getUnionId());
    return isValid;
  }

  private boolean isConfigured() {
    // Uses isEmpty checks, which are stricter than ToolsImpl.isInitialized's null tests.
    return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(myAppId) && context != null;
  }


  private String getCompleteSchema(String authCode, String schema, String unionId) {
    Uri uri = Uri.parse(schema);
    String query = uri.getQuery();
    if (TextUtils.isEmpty(query)) {
      schema = schema.concat("?");
    } else {
      schema = schema.concat("&");
    }
    schema = schema.concat("auth_code").concat("=").concat(authCode).concat("&").concat("auth_union_id")
      .concat("=").concat(unionId);
    Logger.debug(logTag, "getCompleteSchema:  complete schema = " + schema);

    return schema;
  }
}
