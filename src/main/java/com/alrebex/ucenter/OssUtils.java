/*
 * Uploads and downloads files through OssHelper after fetching temporary storage credentials. Both
 * public methods post "{}" to HDUCenter.ossUrl through OkHttpUtil.rxPostEmptyUrl, parse the reply
 * into an OssConfig, then start the transfer and report to the caller's OssCallback. Any request,
 * parse or transfer failure reaches the callback as -1 with null values. The upload path is kept
 * in the static filePath, which is written when uploadHeadImage starts and read only when the
 * credentials arrive, so the path used is whatever the latest upload call stored. The callbacks
 * run on the io thread that delivers the network result.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.ucenter.interfaces.callback.OssCallback;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.FileUtils;
import io.reactivex.Observer;
import unnamed.OssConfig;
import unnamed.OssHelper;
import unnamed.nv;

public class OssUtils {

    private static final String TAG = "OssCommonUtils";
    private static String filePath;

    public static void uploadHeadImage(final Context context, String path, final String objectKey, Boolean isCompress, final OssCallback ossCallback) {

        // Chooses between the file returned by FileUtils.compressImage and the original path; the
        // chosen one is both uploaded and used to name the object.
        if (isCompress) {
            filePath = FileUtils.compressImage(path, 640);
        } else {
            filePath = path;
        }

        String ossUrl = HDUCenter.ossUrl;
        // If any check here fails, only an error is logged and ossCallback is never called, so the
        // caller gets no result at all.
        if (!TextUtils.isEmpty(ossUrl) && context != null && !TextUtils.isEmpty(objectKey) && ossCallback != null) {

            // No observeOn is applied, so onNext and onError run on the io thread chosen in
            // OkHttpUtil.
            OkHttpUtil.rxPostEmptyUrl(ossUrl).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String ossConfig) {
                    parseOssConfig(ossConfig);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.info(TAG, e.toString());
                    if (ossCallback != null) {
                        ossCallback.onOssResult(-1, null, null);
                    }
                }

                @Override
                public void onComplete() {

                }

                void parseOssConfig(String ossConfig) {
                    Logger.info(TAG, "OssConfig received");
                    try {
                        // The reply's "result" field holds a second JSON text that is parsed
                        // again; a missing field, including any of the six credential fields,
                        // throws JSONException and ends in the -1 callback.
                        JSONObject json = new JSONObject(ossConfig);
                        String resultString = json.getString("result");
                        JSONObject result = new JSONObject(resultString);
                        OssConfig ossConfigInfo = new OssConfig();
                        ossConfigInfo.accessKeyId = result.getString("AccessKeyId");
                        ossConfigInfo.accessKeySecret = result.getString("AccessKeySecret");
                        ossConfigInfo.securityToken = result.getString("SecurityToken");
                        ossConfigInfo.expiration = result.getLong("Expiration");
                        ossConfigInfo.bucket = result.getString("bucket");
                        ossConfigInfo.endpoint = result.getString("endpoint");

                        // Uploaded objects go under the fixed "UserCenter/head" prefix, followed
                        // by the caller's objectKey and the file's name and extension.
                        String realObjectKey = buildObjectKey("UserCenter/head", objectKey, filePath);
                        OssHelper.getInstance(context).upload(realObjectKey, filePath, ossConfigInfo, new OssCallback() {
                            @Override
                            public void onOssResult(int type, String result, InputStream inputStream) {
                                // Logged at error level for every result, whether it succeeded or
                                // not.
                                Logger.errorLog(TAG, "code = " + type);
                                // Only type 0 counts as success and passes the result text on;
                                // every other code collapses to -1 with nulls.
                                if (type == 0) {
                                    if (ossCallback != null) {
                                        ossCallback.onOssResult(type, result, null);
                                    }
                                } else {
                                    if (ossCallback != null) {
                                        ossCallback.onOssResult(-1, null, null);
                                    }
                                }
                            }
                        });

                    } catch (JSONException e) {
                        Logger.info(TAG, e.toString());
                        if (ossCallback != null) {
                            ossCallback.onOssResult(-1, null, null);
                        }
                    }
                }
            });
        } else {
            Logger.errorLog(TAG, "ossUrl is " + ossUrl + " ,mContext is " + context + " ,objectKey is " + objectKey + " ,ossCallback is " + ossCallback);
        }
    }

    public static void downloadFile(final Context context, final String objectKey, final OssCallback ossCallback) {

        String ossUrl = HDUCenter.ossUrl;

        // Unlike the upload path, objectKey is not checked here, and it is used as the full object
        // key with no prefix.
        if (!TextUtils.isEmpty(ossUrl) && context != null && ossCallback != null) {

            OkHttpUtil.rxPostEmptyUrl(ossUrl).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String ossConfig) {
                    parseOssConfig(ossConfig);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.info(TAG, e.toString());
                    if (ossCallback != null) {
                        ossCallback.onOssResult(-1, null, null);
                    }
                }

                @Override
                public void onComplete() {

                }

                void parseOssConfig(String ossConfig) {
                    Logger.info(TAG, "OssConfig received");
                    try {
                        JSONObject json = new JSONObject(ossConfig);
                        String resultString = json.getString("result");
                        JSONObject result = new JSONObject(resultString);
                        OssConfig ossConfigInfo = new OssConfig();
                        ossConfigInfo.accessKeyId = result.getString("AccessKeyId");
                        ossConfigInfo.accessKeySecret = result.getString("AccessKeySecret");
                        ossConfigInfo.securityToken = result.getString("SecurityToken");
                        ossConfigInfo.expiration = result.getLong("Expiration");
                        ossConfigInfo.bucket = result.getString("bucket");
                        ossConfigInfo.endpoint = result.getString("endpoint");

                        OssHelper.getInstance(context).download(objectKey, ossConfigInfo, new OssHelper.DownloadCallback() {
                            @Override
                            public void onResult(final int type, nv getObjectResult) {
                                // On success the caller gets back the requested objectKey as its
                                // result string, not a value from the storage reply.
                                if (getObjectResult != null && type == 0 && ossCallback != null) {
                                    ossCallback.onOssResult(type, objectKey, getObjectResult.b());
                                } else {
                                    ossCallback.onOssResult(-1, null, null);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        Logger.info(TAG, e.toString());
                        if (ossCallback != null) {
                            ossCallback.onOssResult(-1, null, null);
                        }
                    }
                }
            });
        } else {
            Logger.errorLog(TAG, "ossUrl is " + ossUrl + " ,mContext is " + context + " ,objectKey is " + objectKey + " ,ossCallback is " + ossCallback);
        }
    }

    /**
     * Joins the parts as "path1/path2/name.extension", where name and extension come from the
     * FileUtils helpers applied to filePath; a null argument appears as the text "null".
     */
    public static String buildObjectKey(String path1, String path2, String filePath) {

        StringBuilder sb = new StringBuilder();
        sb.append(path1).append("/").append(path2).append("/").append(FileUtils.getFileNameNoExtension(filePath)).append(".").append((FileUtils.getFileExtension(filePath)));
        return sb.toString();
    }

}
