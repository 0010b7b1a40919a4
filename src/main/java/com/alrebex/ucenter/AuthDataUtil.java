/*
 * Keeps a cached list of app records in the "sp_cache_info" preferences under one key. The value
 * is a JSON object whose "list" array holds entries with appid, app_name, priority and
 * package_name. initAppInfo runs on an RxJava io thread: it first seeds a fixed default list if
 * nothing is cached, then fetches the server list, sorts it by ascending priority and overwrites
 * the cache. getAppInfoList and queryAppNameByAppId only read that cache, so before the first seed
 * they find nothing and return null.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class AuthDataUtil {

  static final String KEY_LOCAL_APP_INFO = "key_local_app_info";
  static final String LIST_KEY = "list";
  private static final String TAG = "AuthDataUtil";
  private static final String LOCAL_APP_INFO_KEY = "key_local_app_info";

  /**
   * Fire-and-forget: the chain is subscribed with no handlers, so callers get no completion
   * signal. subscribeOn(Schedulers.io()) keeps both the preferences work and the network request
   * off the calling thread.
   */
  static void initAppInfo(final Context context, final String appKey, final String token) {
    Logger.debug(TAG, "initData_initServerAppInfo ");
    Completable.create(new CompletableOnSubscribe() {
      @Override public void subscribe(CompletableEmitter emitter) throws Exception {
        //1.   初始化模拟的app信息本地数据
        initLocalAppInfo(context);
        emitter.onComplete();
        Log.d(TAG, "run:  current thread = " + Thread.currentThread().getName());
      }
    }).andThen(Completable.fromAction(new Action() {
      @Override public void run() throws Exception {
        //2. 异步请求服务器数据
        syncServerAppInfo(context, appKey, token);
        Log.d(TAG, "run:  current thread = " + Thread.currentThread().getName());
      }
    })).subscribeOn(Schedulers.io()).subscribe();
  }

  /**
   * 本地尚无缓存时，写入默认的 app 信息列表
   */
  private static void initLocalAppInfo(Context context) {
    // Returns without writing when the key already exists, so a server list stored by an earlier
    // run is never replaced by these defaults.
    SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    if (sharedPreferences.contains(KEY_LOCAL_APP_INFO)) {
      return;
    }
    JSONObject root = null;
    try {
      // Defaults use the same shape the server sync writes, with root {"list": [...]}. Their
      // priorities already ascend (1 to 6, then 10, 100, 101, 102), which matches the order the
      // server list is sorted into.
      root = new JSONObject();
      JSONArray jsonArray = new JSONArray();
      JSONObject app_001 = new JSONObject();
      app_001.put("appid", "100003");
      app_001.put("app_name", "恒房通");
      app_001.put("priority", 1);
      app_001.put("package_name", "com.examplesoft.househub");
      jsonArray.put(app_001);

      JSONObject app_002 = new JSONObject();
      app_002.put("appid", "100005");
      app_002.put("app_name", "示例财富");
      app_002.put("priority", 2);
      app_002.put("package_name", "com.examplegroup.eif.android.hengjiaosuo");
      jsonArray.put(app_002);

      JSONObject app_003 = new JSONObject();
      app_003.put("appid", "100001");
      app_003.put("app_name", "智慧社区");
      app_003.put("priority", 3);
      app_003.put("package_name", "com.hd.smartVillage");
      jsonArray.put(app_003);

      JSONObject app_004 = new JSONObject();
      app_004.put("appid", "100002");
      app_004.put("app_name", "国网示例");
      app_004.put("priority", 4);
      app_004.put("package_name", "com.hd.smartCharge");
      jsonArray.put(app_004);

      JSONObject app_005 = new JSONObject();
      app_005.put("appid", "1000010");
      app_005.put("app_name", "星络家居");
      app_005.put("priority", 5);
      app_005.put("package_name", "com.examplegroup.iot");
      jsonArray.put(app_005);

      JSONObject app_006 = new JSONObject();
      app_006.put("appid", "100007");
      app_006.put("app_name", "海花岛度假区");
      app_006.put("priority", 6);
      app_006.put("package_name", "com.hd.smarttour");
      jsonArray.put(app_006);

      JSONObject vipApp = new JSONObject();
      vipApp.put("appid", "100008");
      vipApp.put("app_name", "示例超级VIP");
      vipApp.put("priority", 10);
      vipApp.put("package_name", "com.examplegroup.member");
      jsonArray.put(vipApp);

      JSONObject estateApp = new JSONObject();
      estateApp.put("appid", "100011");
      estateApp.put("app_name", "示例好房");
      estateApp.put("priority", 100);
      estateApp.put("package_name", "com.examplegroup.estate");
      jsonArray.put(estateApp);

      JSONObject football = new JSONObject();
      football.put("appid", "100012");
      football.put("app_name", "广州队");
      football.put("priority", 101);
      football.put("package_name", "com.examplegroup.football");
      jsonArray.put(football);

      JSONObject chargePlatForm = new JSONObject();
      chargePlatForm.put("appid", "100020");
      chargePlatForm.put("app_name", "星络充电通");
      chargePlatForm.put("priority", 102);
      chargePlatForm.put("package_name", "com.hd.chargePlatform");
      jsonArray.put(chargePlatForm);

      root.put(LIST_KEY, jsonArray);
      Logger.debug(TAG, "initLocalData:  root = " + root);
      // apply() writes asynchronously. A JSONException above skips this write and leaves the key
      // absent, so the next call tries seeding again.
      sharedPreferences.edit().putString(KEY_LOCAL_APP_INFO, root.toString()).apply();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Can also be called on its own to refresh the cache. It subscribes and returns at once;
   * parsing, sorting and the preferences write all happen on io threads.
   */
  static void syncServerAppInfo(final Context context, final String appKey, final String token) {
    Logger.debug(TAG, "initServerAppInfo  ");
    OkHttpUtil.rxGetAuthLoginInfo(appKey, token)
        .map(new Function<String, List<JSONObject>>() {
          @Override public List<JSONObject> apply(String jsonResult) throws Exception {
            Logger.debug(TAG, "rxGetAuthLoginInfo apply:  server app info = " + jsonResult);
            List<JSONObject> list = new ArrayList<>();
            // The response must look like {"result": {"list": [...]}}. Bad JSON or a missing key
            // throws inside map, which routes to onError and leaves the cache untouched.
            JSONObject root = new JSONObject(jsonResult);
            JSONObject result = root.getJSONObject("result");
            JSONArray jsonArray = result.getJSONArray(LIST_KEY);
            int length = jsonArray.length();
            Logger.debug(TAG, "apply:  lenth = " + length);
            for (int i = 0; i < length; i++) {
              list.add(jsonArray.getJSONObject(i));
            }
            return list;
          }
        })
        .map(new Function<List<JSONObject>, JSONObject>() {
          @Override public JSONObject apply(List<JSONObject> jsonObjects) throws Exception {
            // Sorts ascending by priority. For example, priorities 5 and 2 give 5 - 2 = 3 > 0, so
            // the priority-2 entry comes first; if either entry lacks an int priority, that pair
            // compares as equal.
            Collections.sort(jsonObjects, new Comparator() {
              @Override public int compare(Object o1, Object o2) {
                return comparePriority((JSONObject) o1, (JSONObject) o2);
              }

              public int comparePriority(JSONObject json1, JSONObject json2) {
                int index_1 = 0, index_2 = 0;
                try {
                  index_1 = json1.getInt("priority");
                  index_2 = json2.getInt("priority");
                } catch (JSONException e) {
                  e.printStackTrace();
                  return 0;
                }
                return index_1 - index_2;
              }
            });
            // Rebuilds the sorted entries into {"list": [...]}, the same shape initLocalAppInfo
            // writes, so readers parse defaults and server data alike.
            JSONObject result = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int size = jsonObjects.size();

            for (int i = 0; i < size; i++) {
              jsonArray.put(i, jsonObjects.get(i));
            }
            result.put(LIST_KEY, jsonArray);
            return result;
          }
        }).subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<JSONObject>() {

          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(JSONObject result) {
            saveAppInfo(result);
          }

          // Overwrites the defaults, or an earlier sync, under the same key. This runs on an io
          // thread because of observeOn.
          public void saveAppInfo(JSONObject result) {
            Logger.debug(TAG, "onNext:  result = " + result);
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(KEY_LOCAL_APP_INFO, result.toString()).apply();
            sharedPreferences.edit().putString(KEY_LOCAL_APP_INFO, result.toString()).apply();
          }

          // Failures are only logged; the cached list, default or older, stays as it was.
          @Override public void onError(Throwable e) {
            Logger.errorLogWithThrowable(TAG, "onError: error = ", e);
          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * Returns the cached array in stored order. It returns null for a null context, for a value
   * without a "list" array, or when the key is missing, because the fallback string is not valid
   * JSON and the parse throws.
   */
  static JSONArray getAppInfoList(Context context) {
    if (context == null) {
      return null;
    }
    SharedPreferences cacheInfo = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    cacheInfo.contains(KEY_LOCAL_APP_INFO);
    String string = cacheInfo.getString(KEY_LOCAL_APP_INFO, "");
    Logger.debug(TAG, "getAppInfo:  string = " + string);
    try {
      JSONObject root = new JSONObject(string);
      JSONArray list = root.getJSONArray(LIST_KEY);
      return list;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Linear scan of the cached list that compares appid strings exactly and returns the first
   * match's app_name. It returns null for an empty appId, no match or no cache. An entry missing
   * appid or app_name throws, which ends the scan with whatever was found so far.
   */
  static String queryAppNameByAppId(String appId, Context context) {
    if (TextUtils.isEmpty(appId)) {
      return null;
    }
    String appName = null;
    SharedPreferences cacheInfo = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    cacheInfo.contains(KEY_LOCAL_APP_INFO);
    String string = cacheInfo.getString(KEY_LOCAL_APP_INFO, "");
    try {
      JSONObject root = new JSONObject(string);
      JSONArray list = root.getJSONArray(LIST_KEY);
      int length = list.length();
      for (int i = 0; i < length; i++) {
        JSONObject temp = list.getJSONObject(i);
        Logger.debug(TAG, "queryAppNameByAppId: temp = " + temp);
        if (appId.equals(temp.getString("appid"))) {
          appName = temp.getString("app_name");
          break;
        }
      }
      return appName;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return appName;
  }
}
