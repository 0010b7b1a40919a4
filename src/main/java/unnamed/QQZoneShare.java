/*
 * QQ handler whose text and web-page hooks are made public; the text hook logs the title,
 * description and URL, the web-page and release overrides are empty, and images use the empty base
 * hook.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class QQZoneShare extends QQShareBase {
    private static final String TAG = "QQZoneShare";

    public QQZoneShare(Activity activity) {
        super(activity);
    }

    @Override
    public void shareText(ShareContent shareContent) {
        Log.i(TAG, "Title = " + shareContent.getTitle() + ", Description = " +
                shareContent.getDescription() + "Url = " + shareContent.getUrl());
    }

    @Override
    public void shareWebPage(ShareContent shareContent) {
    }

    @Override
    public void release() {
    }
}
