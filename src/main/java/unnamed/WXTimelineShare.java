/*
 * Sends text, image and web-page shares to the WeChat timeline instead of a chat.
 */
package unnamed;

import android.content.Context;

public class WXTimelineShare extends WXShareSession {
    public WXTimelineShare(Context context) throws Exception {
        super(context);
        this.isTimeline = true;
    }
}
