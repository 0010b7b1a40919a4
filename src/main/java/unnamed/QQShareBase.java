/*
 * Base for QQ share handlers: share checks the content and maps its type code onto the shareText,
 * shareImage and shareWebPage hooks, which do nothing here and are overridden by subclasses. It
 * returns 0 once a hook is called and -8 for null content or an unknown type, and isAvailable is
 * always false here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class QQShareBase implements ShareHandler {
    private static final String TAG = "QQShareBase";
    protected Context appContext;
    protected Activity activity;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public QQShareBase(Activity activity) {
        this.activity = activity;
        // Reads from the activity right away, so the activity passed in must not be null.
        this.appContext = this.activity.getApplicationContext();
    }

    protected void shareText(ShareContent shareContent) {
    }

    protected void shareImage(ShareContent shareContent) {
    }

    protected void shareWebPage(ShareContent shareContent) {
    }

    protected boolean checkParams(ShareContent shareContent) {
        boolean ok = true;
        // Both checks run even when the first one fails, so content missing both title and URL
        // logs two lines.
        if (shareContent.getTitle() == null || shareContent.getTitle().equals("")) {
            Log.i(TAG, "No title. Cannot share to QQ!");
            ok = false;
        }
        if (shareContent.getUrl() == null || shareContent.getUrl().equals("")) {
            Log.i(TAG, "No url. Cannot share to QQ!");
            ok = false;
        }
        return ok;
    }

    @Override
    public int share(Context context, ShareContent shareContent) {

        if (null == shareContent) {
            Log.e(TAG, "shareContent input param error");
            return -8;
        }

        Log.i(TAG, "share msg type = " + shareContent.getType());
        switch (shareContent.getType()) {
            case 1:
                shareText(shareContent);
                break;
            // Type 2 calls both the image hook and the web-page hook, in that order.
            case 2:
                shareImage(shareContent);
                shareWebPage(shareContent);
                break;
            case 3:
            case 4:
                shareText(shareContent);
                break;
            case 5:
                shareWebPage(shareContent);
                break;
            default:
                Log.i(TAG, "not support type");
                return -8;
        }

        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

}
