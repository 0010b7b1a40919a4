/*
 * Hosts the user-centre web pages (login or profile home) in a DWebView and lets them call native
 * code through a ProfileApi object registered under the name "profile". onCreate reads the auth
 * token, union id, page type and request code from the intent, picks a URL by OS level and
 * configuration, and covers the window with a white view until onPageFinished sets pageFinished.
 * Native work the page starts (permission prompts, camera, image picker, cropping) returns through
 * onRequestPermissionsResult and onActivityResult, which report to the page by completing the
 * bridge's pending handler with a JSON string holding client_code. Captured or picked images are
 * checked, rotated, cropped, then uploaded to object storage with credentials fetched at upload
 * time. Stopping and finishing the activity re-enable upgrades and report exit codes to the login
 * callback.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.interfaces.callback.IFingerPrintAuth;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.widget.TwoButtonDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageUtils;
import unnamed.OssConfig;
import unnamed.OssHelper;
import unnamed.BiometricUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Picked images travel in a fixed chain: request 1001 or 1002, then CropActivity under request
 * 1003, then uploadCompressedImage, with the cropped bitmap passed through the static
 * ImageUtils.cropBitmap rather than the intent.
 */
public class ProfilePage extends Activity {

    private static final String TAG = "ProfilePage";

    DWebView webView;
    private static final String USER_CENTER_HTML = "userCenter.html";
    /**
     * 0 means the profile home page and 1 (LOGIN_PAGE_TYPE) the login page; it selects the URL,
     * the back-key behaviour and the exit code sent from notifyExit, and the bridge callback can
     * switch it to 1 after creation.
     */
    private int pageType;

    /**
     * The bridge that the page calls; it also owns the pending handler that every native result in
     * this class completes.
     */
    ProfileApi profileBridge;

    /**
     * Full-screen white view added straight to the WindowManager, so it sits above the activity
     * content until removeCoverView takes it away.
     */
    View coverView;

    WindowManager windowManager;
    WindowManager.LayoutParams coverLayoutParams;

    /**
     * Set only by onPageFinished and never reset, so after the first load later reloads do not
     * bring the cover back.
     */
    boolean pageFinished = false;

    /**
     * Read from the intent and cleared the first time onResume starts fingerprint auth, so the
     * prompt is shown at most once per activity instance.
     */
    private boolean profileCheck; // 资料检查状态

    /**
     * Static, so it is filled once by the first instance and shared by later ones; entries are
     * lower case because isSupportedFormat lowercases the extension before the lookup.
     */
    private static List<String> supportedImageFormats;
    private void initSupportedFormats() {
        if (null == supportedImageFormats) {
            supportedImageFormats = new ArrayList<>();
            supportedImageFormats.add("jpg");
            supportedImageFormats.add("jpeg");
            supportedImageFormats.add("png");
            supportedImageFormats.add("gif");
        }
    }

    private static final String LOGIN_HTML = "login/login.html"; // 登录
    private static final int LOGIN_PAGE_TYPE = 1;
    /**
     * The request code the caller put in the intent (-1 when absent), handed to ProfileApi; it is
     * separate from the requestCode parameter of onActivityResult.
     */
    private int requestCode;
    private String authToken;
    private String authUnionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so ActivityHelper is set up before any other setup in this
        // activity.
        initSecurity();
        super.onCreate(savedInstanceState);
        initSupportedFormats();
        // Upgrades stay blocked while the page is open; notifyBackground sets the flag back to
        // true in onStop.
        UpgradeHelper.canUpgrade = false;
        setContentView(R.layout.activity_profile_page);

        webView = (DWebView) findViewById(R.id.dwebview);
        // This configuration draws on a black root with a transparent WebView, so the web page's
        // own background shows over black.
        if (HDUCenter.getConfig().isXingLuo()) {
            findViewById(R.id.activity_main).setBackgroundColor(Color.BLACK);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the user centre's own pages may run beside the bridge; other links open in a page without it.
                if (!ActivityHelper.openOutside(view, url)) {
                    view.loadUrl(url);
                }
                // Returning true in every case stops the WebView from navigating by itself; the
                // link was either handed off by openOutside or loaded here explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
            }
        });


        Intent intent = getIntent();
        authToken = intent.getStringExtra("auth_token");
        authUnionId = intent.getStringExtra("auth_union_id");
        String url = intent.getStringExtra("profile_url");
        pageType = intent.getIntExtra("profile_pageType", 0);
        requestCode = intent.getIntExtra("requestCode", -1);
        // The bridge gets the same token, union id, page type and request code read above, so the
        // page and the native side agree on who is signed in.
        profileBridge = new ProfileApi(authToken, authUnionId, this, pageType, requestCode);
        // With finish-on-close set, closing from the page ends this activity, which in turn runs
        // notifyExit.
        profileBridge.setFinishOnClose(true);
        profileBridge.setPageCallback(new PageTypeCallback() {
            @Override
            public void onChanged() {
                pageType = LOGIN_PAGE_TYPE;
            }
        });
        // Registered before any loadUrl below, so the first page to load can already reach the
        // "profile" object.
        webView.addJavascriptObject(profileBridge, "profile");

        profileCheck = intent.getBooleanExtra("is_profile_check", false);
        Logger.debug(TAG, "onCreate:  url = " + url + " requestCode=" + requestCode + " pageType=" + pageType + " isProfileCheck:" + profileCheck);
        // Captured here and read inside the callback so the log shows how long the verification
        // SDK took to initialise.
        long startTime = System.currentTimeMillis();
        JVerificationInterface.setDebugMode(false);
        // Initialisation is asynchronous and its result is only logged; page loading below does
        // not wait for it.
        JVerificationInterface.init(ProfilePage.this, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String s) {
                logInitResult(code, s);
            }

            public void logInitResult(int code, String s) {
                long consists = System.currentTimeMillis() - startTime;
                Log.d("ProfileApi", "[init] code = " + code + " result = " + s + " consists = " + consists);
            }
        });

        // API 21 and 22 load fixed URLs from the configuration instead of the bundled or hosted
        // userCenter.html.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {

            if (pageType == LOGIN_PAGE_TYPE) {
                webView.loadUrl(HDUCenter.getConfig().getucAndroid51OSLoginUrl());
            } else {
                webView.loadUrl(HDUCenter.getConfig().getucAndroid51OSHomeUrl());
            }
        } else {
            if (ActivityHelper.isLocalHeaderEnabled()) {
                loadUserCenterPage(pageType);
            } else {
                if (pageType == LOGIN_PAGE_TYPE) {
                    Logger.debug(TAG, "登录页");
                    webView.loadUrl("https://" + ActivityHelper.getServerHost() + "/" + USER_CENTER_HTML + "#/login");
                } else {
                    Logger.debug(TAG, "资料页");
                    webView.loadUrl("https://" + ActivityHelper.getServerHost() + "/" + USER_CENTER_HTML + "#/home");
                }
            }
        }
        // Shares the WebView with HDUCenter so code outside this activity can reach the same page.
        HDUCenter.setProfileWebView(webView);

        // Called last so the cover goes up right after loading starts and polling for pageFinished
        // begins.
        addCoverView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Reloads on every resume, including the first one straight after onCreate has already
            // started a load.
            webView.reload();
        }
        if (profileCheck) {
            // Only a status of 1 from getFingerStatus starts the prompt; any other status leaves
            // profileCheck set for a later resume.
            if (BiometricUtil.getFingerStatus(this) == 1) {
                // 获取指纹成功，弹出指纹登录面板
                profileCheck = false;
                authFingerprint();
            }
        }
    }

    // 页面加载完成前用白色视图遮挡
    private void addCoverView() {
        // Default LayoutParams with both sides at MATCH_PARENT give a window that fills the
        // screen.
        coverLayoutParams = new WindowManager.LayoutParams();
        coverLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        coverLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        coverView = new View(this);
        coverView.setBackgroundColor(Color.WHITE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(coverView, coverLayoutParams);
        // Starts the polling at once; the cover is removed only after the page reports it has
        // finished.
        removeCoverView();
    }

    // 轮询直到页面加载完成后移除遮挡视图
    private void removeCoverView() {
        // Polls by re-posting itself about every millisecond while pageFinished is false, then
        // removes the cover 100 ms after the flag is seen; if the page never finishes, the cover
        // stays and polling goes on.
        if (pageFinished) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (coverView != null && windowManager != null) {
                            windowManager.removeView(coverView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeCoverView();
                }
            }, 1);
        }
    }
    /**
     * Success is passed on to the page through the bridge, onError does nothing, and onCancel
     * offers a retry dialog.
     */
    private void authFingerprint() {
        BiometricUtil.authenticateFinger(this, false, new IFingerPrintAuth() {
            @Override
            public void onSuccess() {
                profileBridge.notifyBiometricSuccess();
            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onCancel() {
                showFingerprintFailDialog();
            }
        });
    }
    private void showFingerprintFailDialog() {
        // The left button runs authFingerprint again before dismissing; the right button only
        // dismisses and reports nothing to the page.
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTexts(R.string.uc_finger_check_fail, R.string.uc_finger_unlock, R.string.uc_secret_login);
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authFingerprint();
                dialog.dismiss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    protected void initSecurity(){
        ActivityHelper.init(this);
    }

    /**
     * Maps page 0 to the #/home route and 1 to #/login; any other value logs an error and loads
     * the file with no route.
     */
    private void loadUserCenterPage(int page) {
        Logger.debug(TAG, "page=" + page);

        String path = "";
        switch (page) {
            case 0:
                path = "#/home";
                break;
            case 1:
                path = "#/login";
                break;
            default:
                Logger.errorLog(TAG, "错误的page");
                break;
        }
        // 先判断是否有升级包，如果有就使用升级包；否则使用内置assets包
        String filePath = getFilesDir().getPath().concat("/current").concat(File.separator).concat(USER_CENTER_HTML);
        File file = new File(filePath);
        if (file.exists()) {
            String url = "file://" + file.getPath() + path;
            Logger.debug(TAG, "load html from upgrade center :" + url);
            webView.loadUrl(url);
        } else {
            Logger.debug(TAG, "load html from android assets");
            webView.loadUrl("file:///android_asset/dist/userCenter.html" + path);
            UpgradeHelper.clearVersionCache(this);
        }
    }

    /**
     * API 21 and up set the translucent-status flag and a transparent status bar colour; API 19
     * and 20 can only set the flag, through the window attributes.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the user only switches apps, so upgrades are
        // re-enabled while the page is in the background.
        notifyBackground();
    }

    private void notifyBackground() {
        // The flag is set before initUpgrade so the upgrade check it starts is not blocked by the
        // flag onCreate cleared.
        UpgradeHelper.canUpgrade = true;
        ((ProfileImpl) HDUCenter.getProfile()).initUpgrade();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Read before the key check, so it is evaluated for any key, not only Back.
        boolean canGoBack = webView.canGoBack();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.errorLog(TAG, "DWebView " + canGoBack);
            // Back first walks the WebView history; only with no history left does the activity
            // decide what Back does.
            if (canGoBack) {
                webView.goBack();
                return true;
            } else if (HDUCenter.getConfig().isXingLuo() && pageType == LOGIN_PAGE_TYPE) {
                // On the login page under this configuration, Back is consumed without closing:
                // the bridge handles the redirect and the login callback gets code 160.
                profileBridge.handleAuthRedirect();
                if (HDUCenter.getLoginCallback() == null) {
                    Logger.errorLog(TAG, "logincallback is null ");
                } else {
                    HDUCenter.getLoginCallback().onLoginCallback(160, "");
                }
                return true;
            }
        }
        // Any other key, or Back on a page without history outside the case above, goes to the
        // default handling, which for Back finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug(TAG, "activity finish");
        // Runs after super.finish, so every finish path, whether from Back or from the bridge,
        // reports the exit.
        notifyExit();
    }

    private void notifyExit() {
        Logger.debug(TAG, "exitProfilePageCallback: pageType=" + pageType);
        if (HDUCenter.getLoginCallback() != null) {
            // Page type 0 reports code 14 and type 1 code 16; other values send nothing. The
            // current pageType is used, so a switch to login made through the bridge callback
            // changes the code.
            switch (pageType) {
                case 0:
                    HDUCenter.getLoginCallback().onLoginCallback(14
                            , "个人资料页面已退出");
                    break;
                case 1:
                    HDUCenter.getLoginCallback().onLoginCallback(16
                            , "登录页面已退出");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 判断是否有权限
        boolean grantedAll = false; // 用户是否对于权限全部授权了
        // grantedAll becomes true only when the array is non-empty and every entry is granted;
        // e.g. [GRANTED, DENIED] breaks at the second entry with false, and an empty array skips
        // the loop and stays false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                grantedAll = false;
                break;
            }
            grantedAll = true;
        }
        // 有授权则开启相应的服务，否则弹个Toast
        if (grantedAll) {
            // Each granted request code resumes the action that asked for the permission; a
            // granted code not listed here does nothing and completes nothing.
            switch (requestCode) {
                case 800:
                    // 开启相机
                    profileBridge.openCamera();
                    break;
                case 801:
                    // 开启相册
                    profileBridge.openImagePicker();
                    break;
                case 802:
                    // 开启拨号键盘
                    profileBridge.callPhone();
                    break;
                default:
                    break;
            }
        } else {
            // Any refusal shows a toast and tells the page the request ended with client_code -1.
            Toast.makeText(this, "该功能需要授权方可使用", Toast.LENGTH_SHORT).show();
            JSONObject object = new JSONObject();
            try {
                object.put("client_code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            profileBridge.getPendingHandler().complete(object.toString());
        }
    }

    /**
     * The crop result comes back to onActivityResult under request code 1003 with the output path
     * in the "PATH" extra.
     */
    private void startCrop(String path) {
        Intent destinationIntent = new Intent(this, CropActivity.class);
        destinationIntent.putExtra("PATH", path);
        startActivityForResult(destinationIntent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        JSONObject jsonObject = new JSONObject();
        // For RESULT_OK, 1001 is the camera capture, 1002 the picked image and 1003 the crop; the
        // two image sources both end in startCrop.
        if (resultCode == RESULT_OK) {
            // 获得图片路径
            String path;
            switch (requestCode) {
                case 1001:
                    // The URI is only logged; the image itself is read from the fixed file
                    // hduc_photo.jpg in the external storage root.
                    Uri uri = profileBridge.getPhotoUri();
                    File file = new File(Environment.getExternalStorageDirectory(), "hduc_photo.jpg");
                    // The file must exist and storage permission must be held; otherwise the page
                    // gets CLIENT_ERROR_RESULT right away.
                    if (file.exists() && profileBridge.hasStoragePermission()) {
                        path = file.getPath();
                        int orientation = getExifRotation(path);
                        Logger.debug(TAG, "拍照获取的uri=" + uri + " 获取的路径=" + path);
                        Logger.debug(TAG, "拍照角度=" + orientation);
                        if (path != null) {
                            // The capture is rotated in place on disk before cropping, so the crop
                            // screen sees it upright.
                            rotateImageFile(path, orientation);
                            startCrop(path);
                        }
                    } else {
                        Toast.makeText(ProfilePage.this, "拍照写入照片失败！", Toast.LENGTH_SHORT).show();
                        profileBridge.getPendingHandler().complete(ProfileApi.CLIENT_ERROR_RESULT);
                    }
                    break;
                case 1002:
                    // When data is null nothing is reported to the page for this request.
                    if (data != null) {
                        Uri dist = data.getData();
                        path = CommonUtil.getPathFromUri(this, dist);
                        if (path != null && profileBridge.hasStoragePermission()) {
                            // 先判断格式，再判断大小
                            if (isSupportedFormat(path)) {
                                if (!isOversized(path)) {
                                    startCrop(path);
                                }
                            }
                        } else {
                            Toast.makeText(this, "选择照片获取路径失败！", Toast.LENGTH_SHORT).show();
                            profileBridge.getPendingHandler().complete(ProfileApi.CLIENT_ERROR_RESULT);
                        }
                    }
                    break;
                case 1003:
                    String cropedPath = data.getStringExtra("PATH");
                    Logger.debug(TAG, "图片路径=" + cropedPath);
                    // The cropped bitmap comes from the static ImageUtils.cropBitmap, not from the
                    // intent; only the path is carried in the extra.
                    uploadCompressedImage(ImageUtils.cropBitmap, cropedPath);
                    break;
                default:
                    break;
            }
        } else {
            JSONObject object = new JSONObject();
            // Any non-OK result for the three image requests tells the page with client_code -1;
            // other request codes are ignored.
            switch (requestCode) {
                case 1001:
                case 1002:
                case 1003:
                    try {
                        object.put("client_code", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    profileBridge.getPendingHandler().complete(object.toString());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Compares the lowercased extension, so "PNG" passes while "webp" or "bmp" fail; a failure
     * completes the page with client_code 1 and a message.
     */
    private boolean isSupportedFormat(String path) {
        String fileExtension = ImageUtils.getExtension(path);
        Logger.debug(TAG, "当前选择的图片后缀为：" + fileExtension + "  我们支持的格式为：" + supportedImageFormats.toString());
        if (!supportedImageFormats.contains(fileExtension.toLowerCase())) {
            JSONObject object = new JSONObject();
            try {
                object.put("client_code", 1);
                object.put("message", "不支持" + fileExtension + "格式,只支持jpg,jpeg,png,gif格式的图片");
                Logger.debug(TAG, object.toString());
                profileBridge.getPendingHandler().complete(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * The limit is 30 * 1024 * 1024 = 31,457,280 bytes and the test is strictly greater, so a file
     * of exactly that size still passes.
     */
    private boolean isOversized(String path) {
        long size = ImageUtils.getFileSize(path);
        Logger.debug(TAG, "选择的图片大小为：" + size);
        //图片不能超过30M
        if (size > 30 * 1024 * 1024) {
            JSONObject object = new JSONObject();
            try {
                object.put("client_code", 1);
                object.put("message", "图片大小不能超过30M！");
                profileBridge.getPendingHandler().complete(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 上传文件
     * @param bitmap
     */
    private void uploadCompressedImage(final Bitmap bitmap, final String cropedPath) {
        // Storage credentials are fetched fresh for each upload from the profile's ossUrl; a
        // failed fetch completes the page with CLIENT_ERROR_RESULT.
        ProfileImpl impl = ((ProfileImpl) HDUCenter.getProfile());
        ((ProfileImpl) HDUCenter.getProfile()).fetchAuthCode(impl.ossUrl).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleOssConfig((String) o);
            }

            @Override
            public void onError(Throwable e) {
                profileBridge.getPendingHandler().complete(ProfileApi.CLIENT_ERROR_RESULT);
            }

            @Override
            public void onComplete() {

            }

            public void handleOssConfig(String ossConfig) {
                Logger.info(TAG, "OssConfig received");
                try {
                    // The response holds a "result" field that is itself a JSON string, so it is
                    // read with getString and parsed a second time; a missing key throws
                    // JSONException and the page gets CLIENT_ERROR_RESULT.
                    JSONObject jsonObject = new JSONObject(ossConfig);
                    String result = jsonObject.getString("result");
                    JSONObject resultJsonObj = new JSONObject(result);
                    OssConfig ossConfig1 = new OssConfig();
                    ossConfig1.accessKeyId = resultJsonObj.getString("AccessKeyId");
                    ossConfig1.accessKeySecret = resultJsonObj.getString("AccessKeySecret");
                    ossConfig1.securityToken = resultJsonObj.getString("SecurityToken");
                    ossConfig1.expiration = resultJsonObj.getLong("Expiration");
                    ossConfig1.bucket = resultJsonObj.getString("bucket");
                    ossConfig1.endpoint = resultJsonObj.getString("endpoint");
                    // The bytes are taken before recycle because a recycled bitmap can no longer
                    // be read; clearing the static field drops the last reference to it.
                    final byte[] bs = ImageUtils.toBytes(bitmap);
                    bitmap.recycle();
                    ImageUtils.cropBitmap = null; // 置空，尽快被回收
                    String outputPath = ImageUtils.compressToFile(bs, cropedPath);
                    Logger.debug(TAG, "压缩后图片路径=" + outputPath);
                    // The object key is built from the fixed prefix, the user's union id and the
                    // compressed file path.
                    String fileName = OssUtils.buildObjectKey("UserCenter/head", authUnionId, outputPath);
                    OssHelper.getInstance(getApplicationContext()).upload(fileName, outputPath, ossConfig1, new OssCallback() {
                        @Override
                        public void onOssResult(int status, String name, InputStream stream) {
                            JSONObject object = new JSONObject();
                            try {
                                // Status 0 caches the avatar from the uncompressed crop bytes and
                                // returns the object name plus the base64 image; any other status
                                // returns client_code 1.
                                if (status == 0) {
                                    ProfileApi.EncodedImage encodedImage = profileBridge.cacheAvatar(name, bs, ossConfig1.endpoint, ossConfig1.bucket);
                                    object.put("client_code", 0);
                                    object.put("image_path", name);
                                    object.put("image_data", encodedImage.originalBase64);
                                } else {
                                    object.put("client_code", 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Completed even after an exception, so the page still gets an answer,
                            // holding whatever fields were put before the failure.
                            profileBridge.getPendingHandler().complete(object.toString());
                            Logger.debug(TAG, "上传图片已发送H5 " + object.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    profileBridge.getPendingHandler().complete(ProfileApi.CLIENT_ERROR_RESULT);
                }
            }
        });
    }

    /**
     * Fetches the same credential response as uploadCompressedImage and parses it into a local
     * OssConfig; fetch errors and JSON errors send nothing to the page.
     */
    private void loadOssConfig(String ossConfig) {
        ProfileImpl impl = ((ProfileImpl) HDUCenter.getProfile());
        ((ProfileImpl) HDUCenter.getProfile()).fetchAuthCode(impl.ossUrl).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleOssConfig((String) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleOssConfig(String ossConfig) {
                Logger.info(TAG, "OssConfig received");
                try {
                    JSONObject jsonObject = new JSONObject(ossConfig);
                    String result = jsonObject.getString("result");
                    JSONObject resultJsonObj = new JSONObject(result);
                    OssConfig ossConfig1 = new OssConfig();
                    ossConfig1.accessKeyId = resultJsonObj.getString("AccessKeyId");
                    ossConfig1.accessKeySecret = resultJsonObj.getString("AccessKeySecret");
                    ossConfig1.securityToken = resultJsonObj.getString("SecurityToken");
                    ossConfig1.expiration = resultJsonObj.getLong("Expiration");
                    ossConfig1.bucket = resultJsonObj.getString("bucket");
                    ossConfig1.endpoint = resultJsonObj.getString("endpoint");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取压缩后的图片地址
     *
     * @param srcPath
     * @return
     */
    public String getCompressedPath(String srcPath) {
        // Output is <external storage>/HDUCompressed/compress_image.<ext>, e.g. "a/b.png" gives
        // .../HDUCompressed/compress_image.png; the fixed name means each call overwrites the
        // previous file with that extension.
        String suffix = ImageUtils.getExtension(srcPath);
        String desFile = Environment.getExternalStorageDirectory().toString() + File.separator
                + "HDUCompressed" + File.separator + "compress_image." + suffix;
        // The parent folder is cut from the path at the last separator and created if missing, so
        // writers can open the file straight away.
        String desDir = desFile.substring(0, desFile.lastIndexOf(File.separator));
        File desDirFile = new File(desDir);
        if (!desDirFile.exists()) {
            desDirFile.mkdirs();
        }
        Logger.debug(TAG, "desDirFile= " + desDirFile + " desDir=" + desDir);
        return desFile;
    }

    /**
     * 文件转BASE64
     *
     * @param filePath
     * @return
     */
    public static String encodeFileToBase64(String filePath) {
        File file = new File(filePath);
        byte[] fileContent = null;
        FileInputStream inputStream = null;
        String encodedString = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized by available() and filled by a single read; only the count bytes
            // actually read are encoded, and the method returns null if opening or reading fails.
            fileContent = new byte[inputStream.available()];
            int count = inputStream.read(fileContent);
            encodedString = Base64.encodeToString(fileContent, 0, count, Base64.NO_WRAP);
            Logger.debug(TAG, "origin len=" + count + ";after base64=" + (encodedString != null ? encodedString.length() : 0));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(TAG, "本地图片文件转64：" + encodedString);
        return encodedString;
    }


    /**
     * 压缩图片并保存
     * @param srcPath 图片源路径
     * @param inSampleSize 缩放比例 2 是原来1/2 3是原来的 1/3
     */
    public String compressToJpeg(String srcPath, int inSampleSize) {
        // 先获取到图片
        String desFile1 = getCompressedPath(srcPath);
        // The target's folder is created if missing so that the FileOutputStream below can open
        // it.
        File file = new File(desFile1);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // 设置压缩比例
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass only fills the bounds in opts; its return value is overwritten by the
        // second decode.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts); // 此时返回bitmap为null
        opts.inJustDecodeBounds = false;
        // With inSampleSize 2 a 4000x3000 source decodes at 2000x1500; the decoder rounds other
        // values down to a power of two.
        opts.inSampleSize = inSampleSize;
        // 重新读入图片，存入bitmap
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always written as JPEG at quality 100, whatever the source format or the extension in
        // the output name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        FileOutputStream output;
        try {
            // 如果文件不存在 先创建文件 供压缩图片输出使用
            output = new FileOutputStream(file);
            output.write(out.toByteArray());
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, since write errors are only printed.
        String finalpath = file.getPath();
        Logger.debug(TAG, "compress output=" + finalpath);
        return finalpath;
    }
    /**
     * 设置缩放比例，限定最小边,宽或者高都可以根据最小边使用
     */
    public String compressByScale(String srcPath, float minSize) {
        String desFile = getCompressedPath(srcPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;
        // The sample factor is based on the longer side: a 4000x3000 image with minSize 1000 gives
        // 4000/1000 = 4, and a 3000x4000 one gives 1000/4000*3000 = 750, then 3000/750 = 4.
        if (originWidth > originHeight) {
            opts.inSampleSize = (int) (originWidth / minSize);
        } else {
            opts.inSampleSize = (int) (originWidth / (minSize / originHeight * originWidth));
        }
        opts.inJustDecodeBounds = false;
        // A factor that works out to 0 or 1 is treated by the decoder as 1, so images smaller than
        // minSize decode at full size.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        File file = new File(desFile);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(out.toByteArray());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the target path whether or not the write succeeded.
        return desFile;
    }

    /**
     * 获取照片拍摄角度
     *
     * @param pathName
     * @return
     */
    private int getExifRotation(String pathName) {
        try {
            ExifInterface exif = new ExifInterface(pathName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; flipped, transposed, undefined and
            // unreadable files all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 旋转图片
     * @param degree
     * @param bitmap
     * @return
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degree) {

        Bitmap rotateBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // Filtering is on for smoother pixels; if creating the rotated copy fails, the
            // original bitmap is returned unchanged.
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rotateBitmap == null) {
            rotateBitmap = bitmap;
        }
        // The source is recycled only when a new bitmap was made, so callers must not use the
        // bitmap they passed in unless it is the one returned.
        if (bitmap != rotateBitmap) {
            bitmap.recycle();
        }
        return rotateBitmap;
    }

    /**
     * 根据照片拍摄角度矫正照片
     * @param path
     * @param degree
     */
    public void rotateImageFile(String path, int degree) {
        // Zero degrees leaves the file untouched; otherwise the file is replaced by a downsampled,
        // rotated JPEG at the same path.
        if (degree == 0) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Fits the decode to about 480 wide by 960 high; a 4000x3000 photo gets a factor of 4 from
        // calculateInSampleSize.
        opts.inSampleSize = calculateInSampleSize(opts, 480, 960);
        opts.inJustDecodeBounds = false;
        opts.inDither = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded is left as it is.
        if (bitmap == null) {
            return;
        }
        Bitmap rotateBitmap = rotateBitmap(bitmap, degree);
        if (rotateBitmap == null) {
            return;
        }
        try {
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(path)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when both sides fit; otherwise the smaller rounded ratio, raised until the pixel
     * count fits twice the requested area. For 4000x3000 against 480x960: ratios round(3.125) = 3
     * and round(8.33) = 8 give 3, then 12,000,000 / 9 > 921,600, so it steps to 4, where 750,000
     * fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqtWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;
        if (height <= reqHeight && width <= reqtWidth) {
            inSampleSize = 1;
        } else {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqtWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // A panorama may have a much larger width than height, so the total
            // pixels might still be too large; sample down further if needed.

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqtWidth * reqHeight * 2;

            // Each step lowers the decoded pixel count by the square of the factor, so the loop
            // ends after a few steps even for very large images.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }


    /**
     * Page 0 loads userinfo.html and page 1 the login page; other values load nothing.
     */
    private void loadLocalPage(int page) {
        Logger.debug(TAG, "page=" + page);
        switch (page) {
            case 0:
                loadLocalHtml("userinfo.html");
                break;
            case 1:
                loadLocalHtml(LOGIN_HTML);
                break;
            default:
                break;
        }
    }

    private void loadLocalHtml(String htmlName) {

        // Prefers the copy under <filesDir>/current and falls back to the bundled asset folder
        // with the same file name.
        String filePath = getFilesDir().getPath().concat("/current").concat(File.separator).concat(htmlName);
        File file = new File(filePath);
        Logger.debug(TAG, "userinfo=" + file);
        if (file.exists()) {
            Logger.debug(TAG, "onCreate: load html from upgrade center");
            String url = "file://" + file.getPath();
            webView.loadUrl(url);
        } else {
            Logger.debug(TAG, "load html from android assets");
            String localUrl = "file:///android_asset/dist1.2.0/" + htmlName;
            webView.loadUrl(localUrl);
        }
    }

    /**
     * ProfileApi calls onChanged when the page moves to login, and this activity then sets
     * pageType to LOGIN_PAGE_TYPE.
     */
    interface PageTypeCallback {
        void onChanged();
    }
}
