/*
 * QQ handler whose text hook only logs on entry; its image, release and shareExtra methods are
 * empty, and web pages use the empty base hook.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class QQUserShare extends QQShareBase {
    private static final String TAG = "QQUserShare";

    public QQUserShare(Activity activity) {
        super(activity);
    }

    @Override
    protected void shareText(ShareContent shareContent) {
        Log.i(TAG, "shareDefault enter");
    }

    @Override
    protected void shareImage(ShareContent shareContent) {
    }

    @Override
    public void release() {
    }

    protected void shareExtra(ShareContent shareContent) {
    }
}
