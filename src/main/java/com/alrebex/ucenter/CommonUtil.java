/*
 * Static helpers around per-app scheme links and request setup. genSchemeByAppId builds a link and
 * appendParams adds query parameters, with appendAuthRequest and appendAuthReturn as fixed-path
 * shortcuts. Other helpers mask part of a string, build the common request parameter map, turn
 * file or content URIs into file paths, and check for a validated network. The class also holds
 * one process-wide CloseListener in a static field: setAuthCallback replaces it and
 * getAuthCallback reads it.
 */
package com.alrebex.ucenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommonUtil {

  private static final String TAG = "CommonUtil";

  static final String AUTH_REQUEST = "auth_request";
  static final String AUTH_RETURN = "auth_return";
  /**
   * Static, so it outlives any single screen. It keeps the last listener set until replaced and is
   * null until first set.
   */
  static ProfileApi.CloseListener authCallback;

  /**
   * 拼接 scheme 链接 和 参数.
   *
   * @param url 原公共scheme链接
   * @param params 参数
   * @return 结果，附加参数后的 scheme 链接
   */
  static String appendParams(String url, Map params) {
    Uri schemeUri = Uri.parse(url);
    // Null or empty params return the input untouched, so no stray ? is added.
    if (params == null || params.isEmpty()) {
      return url;
    }
    StringBuilder chain = new StringBuilder();
    chain.append(url);
    if (TextUtils.isEmpty(schemeUri.getQuery())) {
      chain.append("?");
    } else {
      chain.append("&");
    }
    // Entries are read as String pairs, so a non-String key or value throws ClassCastException.
    // Values are appended exactly as given.
    Set<Map.Entry<String, String>> entries = params.entrySet();
    Iterator<Map.Entry<String, String>> iterator = entries.iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, String> next = iterator.next();
      chain.append(next.getKey());
      chain.append("=");
      chain.append(next.getValue());
      chain.append("&");
    }
    String result = chain.toString();
    // Drops the trailing & left by the loop; params is non-empty here, so there is always one to
    // drop.
    result = result.substring(0, result.length() - 1);
    Logger.debug(TAG, "addParamsToScheme:  result = " + result);
    return result;
  }

  /**
   * 拼接 授权 part
   *
   * @param appId app id
   * @return 授权 scheme
   */
  static String appendAuthReturn(String appId) {
    return genSchemeByAppId(appId, AUTH_RETURN, null);
  }

  static String appendAuthRequest(String appId) {
    return genSchemeByAppId(appId, AUTH_REQUEST, null);
  }

  /**
   * @param string 原字符串
   * @param maskStart 替换起始下标（含）
   * @param maskEnd 替换结束下标（不含）
   * @return 被替换后的字符串
   */
  static String maskString(String string, int maskStart, int maskEnd) {
    if (TextUtils.isEmpty(string)) {
      return "";
    }
    // Any bad range returns an empty string. maskEnd may be at most length - 1, so the last
    // character is never masked, and maskStart == maskEnd is allowed and masks nothing.
    if (maskStart < 0 || maskEnd > string.length() - 1 || maskStart > maskEnd) {
      return "";
    }
    String replace = "";
    // Adds one * per masked index. For example, ("abcdefgh", 2, 5) masks indices 2 to 4 and
    // returns ab***fgh.
    for (int i = 0; i < maskEnd - maskStart; i++) {
      replace = replace.concat("*");
    }
    Logger.debug(TAG, "getSecretString:  replace = " + replace);
    StringBuilder sb = new StringBuilder(string);
    sb.replace(maskStart, maskEnd, replace);
    return sb.toString();
  }

  /**
   * 将 appId 转为 跳转 scheme 链接
   *
   * @param appId appId
   * @param sourceData 路径部分，可为空
   * @param params 其他参数，附加到链接后
   * @return 生成的 scheme 链接
   */
  static String genSchemeByAppId(String appId, String sourceData, Map params) {
    StringBuilder result = new StringBuilder();
    result
        .append("schema_")
        .append(appId)
        .append("://")
        .append(appId)
        .append(":8090");
    if (!TextUtils.isEmpty(sourceData)) {
      result
          .append("/")
          .append(sourceData);
    }
    Logger.debug(TAG, "genSchemeByAppId:  result = " + result.toString());
    if (params != null && !params.isEmpty()) {
      return appendParams(result.toString(), params);
    }
    return result.toString();
  }

  /**
   * dp 单位转换
   */
  static float dpToPx(float dp, DisplayMetrics metrics) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }

  /**
   * build common params
   *
   * @return params map
   */
  static Map buildCommonParams(Context context, String osType) {
    // All values are Strings, as appendParams needs. HashMap keeps no fixed order, so parameter
    // order in a built link can vary.
    Map paramsMap = new HashMap(20);
    paramsMap.put("osType", osType);
    paramsMap.put("sdkVersion", AppBuildConfig.BUILD_VERSION);
    //系统版本
    paramsMap.put("osVersion", Build.VERSION.RELEASE);
    //h5 版本
    String h5Version = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE).getString("sp_cache_info", "");
    // h5Version is an empty string when nothing is stored.
    paramsMap.put("h5Version", h5Version);
    paramsMap.put("model", Build.MODEL);
    paramsMap.put("brand", Build.BRAND);
    return paramsMap;
  }

  /**
   * With no scheme or the file scheme, returns the URI path directly; with content, reads the
   * _data column of the first row. Any other scheme, an empty cursor or a missing column gives
   * null.
   */
  public static String getPathFromUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }
    String path = null;
    String scheme = uri.getScheme();
    if (scheme == null)
      path = uri.getPath();
    else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      path = uri.getPath();
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
          if (columnIndex > -1) {
            path = cursor.getString(columnIndex);
          }
        }
        cursor.close();
      }
    }
    return path;
  }

  /**
   * Looks through the providers of every installed package for one whose authority equals the
   * URI's. Only when that provider's class name matches TakePhotoProvider (ignoring case) does it
   * resolve the file, via FileProvider's private getPathStrategy and PathStrategy.getFileForUri
   * called by reflection. Any failure, including a URI without an authority, yields null.
   */
  public static String getPathFromProvider(Context context, Uri uri) {
    try {
      PackageManager packageManager = context.getPackageManager();
      List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
      if (packageInfos != null) {
        String metaValue = TakePhotoProvider.class.getName();
        for (PackageInfo info : packageInfos) {
          ProviderInfo[] providers = info.providers;
          if (providers != null) {
            for (ProviderInfo provider : providers) {
              //根据约定的authority匹配
              //匹配到的 provider 为 TakePhotoProvider 时，通过反射从 FileProvider 取得文件路径
              if (uri.getAuthority().equals(provider.authority)) {
                if (provider.name.equalsIgnoreCase(metaValue)) {
                  try {
                    Method met = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                    met.setAccessible(true);
                    Object strategy = met.invoke(null, context, uri.getAuthority());
                    if (strategy != null) {
                      Class<?> strategyClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                      Method pathMet = strategyClass.getDeclaredMethod("getFileForUri", Uri.class);
                      pathMet.setAccessible(true);
                      Object file = pathMet.invoke(strategy, uri);
                      if (file instanceof File) {
                        return ((File) file).getAbsolutePath();
                      }
                    }
                  } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                  } catch (InvocationTargetException e) {
                    e.printStackTrace();
                  } catch (IllegalAccessException e) {
                    e.printStackTrace();
                  } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                  }
                }
                // After the first authority match in a package, that package's remaining providers
                // are skipped and the scan moves to the next package.
                break;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void setAuthCallback(ProfileApi.CloseListener callback) {
    authCallback = callback;
  }

  public static ProfileApi.CloseListener getAuthCallback() {
    return authCallback;
  }

  /**
   * Returns true only on API 23 and up when the active network reports NET_CAPABILITY_VALIDATED;
   * on older releases it always returns false.
   */
  public static boolean isInternetConnected(Context ctx) {
    NetworkCapabilities nc = null;
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (Build.VERSION.SDK_INT >= 23) {
      Network network = cm.getActiveNetwork();
      nc = cm.getNetworkCapabilities(network);
      if (nc != null) {
        return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      }
    }
    return false;
  }
}
