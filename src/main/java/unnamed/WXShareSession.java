/*
 * Turns share requests into WeChat OpenSDK SendMessageToWX requests. The constructor creates and
 * registers the API with the app id from ShareManager and stamps a session id from the current
 * time, which buildTransaction appends to a per-type prefix. share picks a builder by type code;
 * each builder returns 0 when sendReq accepts the request, -5 when isAvailable says WeChat can't
 * take it, -7 when sendReq refuses and -8 for missing input. The isTimeline flag, set by
 * WXTimelineShare, sends text, image and web-page shares to the timeline instead of a chat.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alrebex.sc.share.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WXShareSession implements ShareHandler {

    private static final String TAG = "WXShareSession";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int TIMELINE_SUPPORT_VERSION = 0x21020001;
    private String sessionId;
    private IWXAPI api;
    /**
     * Package-private so the timeline subclass can set it after the base constructor has run;
     * scene() and isAvailable read it on every call.
     */
    boolean isTimeline;

    public WXShareSession(Context context) {
        Log.i(TAG, "enter");
        registerApi(context);
    }

    private void registerApi(Context context) {
        String appId = ShareManager.getInstance().getContent();
        api = WXAPIFactory.createWXAPI(context, appId, false);
        isTimeline = false;
        api.registerApp(appId);
        // Fixed for the object's lifetime, so every request of the same kind from one instance
        // carries the same transaction string.
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    private String buildTransaction(final String type) {
        // With session id "12345", type "img" gives "img12345" and a null type gives "12345".
        return (type == null) ? getSessionId() : type + getSessionId();
    }

    @Override
    public int share(Context context, ShareContent shareContent) {
        // Starts at -8 so that an unknown type falls through the default branch with that code.
        int ret = -8;
        if (null == shareContent) {
            Log.e(TAG, "input param error");
            return -8;
        }
        Log.i(TAG, "share msg type = " + shareContent.getType());
        switch (shareContent.getType()) {
            case 1:
                ret = shareText(shareContent);
                break;
            case 2:
            case 3:
                ret = shareImage(context, shareContent);
                break;
            case 4:
                ret = shareWebPage(context, shareContent);
                break;
            // Types 5 and 6 report success without sending anything.
            case 5:
                ret = 0;
                break;
            case 6:
                ret = 0;
                break;
            case 10:
                ret = shareMiniProgram(context, shareContent);
                break;
            default:
                Log.i(TAG, "share not support format");
                break;
        }

        Log.i(TAG, "share content leave,result = " + ret);
        return ret;
    }

    @Override
    public void release() {
        // After release the object can't send: the sending and availability methods all use api,
        // which is null from here on.
        if (api != null) {
            api.unregisterApp();
        }
        api = null;
    }

    @Override
    public boolean isAvailable() {

        // Requires WeChat to be installed, and for timeline shares also a WeChat API level of at
        // least TIMELINE_SUPPORT_VERSION; chat shares skip the level check.
        if (!api.isWXAppInstalled()) {
            return false;
        } else {
            if (isTimeline && api.getWXAppSupportAPI() < TIMELINE_SUPPORT_VERSION) {
                return false;
            }
            return true;
        }
    }

    private int shareText(ShareContent shareContent) {
        Log.i(TAG, "text = " + shareContent.getDescription() +
                ", title = " + shareContent.getTitle());
        // The description is checked before availability, so empty text returns -8 even when
        // WeChat is missing.
        if (shareContent.getDescription() == null || shareContent.getDescription().length() == 0) {
            Log.i(TAG, "param is empty");
            return -8;
        }

        int result = 0;

        if (!isAvailable()) {
            return -5;
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareContent.getDescription();

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = shareContent.getDescription();
            // The title stays unset when it is null or empty, since TextUtils.isEmpty covers both
            // cases.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                msg.title = shareContent.getTitle();
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = scene();

            if (!api.sendReq(req)) {
                result = -7;
            }
        }

        Log.i(TAG, "shareText leave, result = " + result);
        return result;
    }

    private int shareImage(Context context, ShareContent shareContent) {
        int result = 0;
        final String imagePath = shareContent.getImagePath();

        if (!isAvailable()) {
            result = -5;
        } else if (((null == imagePath) || !FileUtils.isExistingPath(imagePath)) && shareContent.getImageData() == null) {
            Log.i(TAG, "No image!");
            result = -8;
        } else {
            WXImageObject imgObj = null;
            String localImagePath = imagePath;

            // Image bytes take priority over the path: with both set, the path is only logged and
            // is not sent.
            if (shareContent.getImageData() != null) {
                imgObj = new WXImageObject(shareContent.getImageData());
            } else {
                imgObj = new WXImageObject();

                if (FileUtils.isExistingPath(imagePath)) {
                    // On Android 7 and later, with a WeChat API level that reaches the threshold
                    // in supportsFileUri, the raw path is swapped for a FileProvider content URI
                    // that the WeChat package is granted read access to; otherwise the plain path
                    // is handed over.
                    if (supportsFileUri() && isAndroidNougatOrLater()) {
                        localImagePath = getFileUri(context, new File(imagePath));
                    }
                }
                imgObj.setImagePath(localImagePath);
            }
            Log.i(TAG, "shareImage path = " + localImagePath + ", title = " + shareContent.getTitle());
            WXMediaMessage msg = new WXMediaMessage();
            // The first getThumbData call may generate and cache the default thumbnail, so the
            // second call returns the same array.
            if (shareContent.getThumbData(context) != null) {
                msg.thumbData = shareContent.getThumbData(context);
            }
            msg.mediaObject = imgObj;
            if (!TextUtils.isEmpty(shareContent.getDescription())) {
                msg.description = shareContent.getDescription();
            }
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                msg.title = shareContent.getTitle();
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene();

            if (!api.sendReq(req)) {
                result = -7;
            }
            Log.i(TAG, "shareImage leave, result = " + result + ",transaction = " + req.transaction);
        }

        return result;
    }

    private boolean supportsFileUri() {
        return api.getWXAppSupportAPI() >= 654314752;
    }

    private boolean isAndroidNougatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    private String getFileUri(Context context, File file) {
        // Returns null for a missing file; shareImage only calls this after confirming that the
        // path exists.
        if (file == null || !file.exists()) {
            return null;
        }

        // The authority is the app package name plus ".fileprovider" and must match a provider
        // declared for this app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        context.grantUriPermission("com.tencent.mm", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }


    /**
     * 分享小程序
     */
    private int shareMiniProgram(Context context, ShareContent shareContent) {
        // Only a null URL is rejected; an empty string is passed on to WeChat.
        if (shareContent.getUrl() == null) {
            Log.i(TAG, "param is empty");
            return -8;
        }

        int result = 0;
        if (isAvailable()) {
            WXMiniProgramObject imgObj = new WXMiniProgramObject();
            imgObj.webpageUrl = shareContent.getUrl();
            //跳转具体小程序id
            imgObj.userName = shareContent.getUserName();
            //跳转具体页面路径
            imgObj.path = shareContent.getPath();
            WXMediaMessage msg = new WXMediaMessage(imgObj);

            msg.title = shareContent.getTitle();               // 小程序消息title

            msg.description = shareContent.getDescription();           // 小程序消息desc

            msg.thumbData = shareContent.getThumbData(context);                      // 小程序消息封面图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Unlike the other builders, this one leaves the transaction empty and always sends to
            // a chat, whatever isTimeline says.
            req.transaction = "";
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            if (!api.sendReq(req)) {
                result = -7;
            }
        } else {
            result = -5;
        }
        Log.i(TAG, "shareWebPage leave, result = " + result);
        return result;
    }


    private int shareWebPage(Context context, ShareContent shareContent) {
        if (shareContent.getUrl() == null) {
            Log.i(TAG, "param is empty");
            return -8;
        }

        int result = 0;
        if (isAvailable()) {
            WXWebpageObject wxWebObj = new WXWebpageObject();
            wxWebObj.webpageUrl = shareContent.getUrl();
            WXMediaMessage msg = new WXMediaMessage(wxWebObj);
            // An empty title is sent as null, not as an empty string.
            if (TextUtils.isEmpty(shareContent.getTitle())) {
                msg.title = null;
            } else {
                msg.title = shareContent.getTitle();
            }

            msg.description = shareContent.getDescription();
            msg.thumbData = shareContent.getThumbData(context);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene();
            if (!api.sendReq(req)) {
                result = -7;
            }
            Log.i(TAG, "shareWebPage result = " + result);
        } else {
            result = -5;
        }
        Log.i(TAG, "shareWebPage leave, result = " + result);
        return result;
    }
    /**
     * The WeChat scene the text, image and web-page shares go to.
     */
    int scene() {
        // isTimeline is read on each call, so the value the subclass sets after construction is
        // the one that counts.
        return isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private String getSessionId() {
        return sessionId;
    }
}
