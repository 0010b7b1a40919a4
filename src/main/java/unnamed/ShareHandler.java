/*
 * Contract that each share target implements: an availability check, the share call with its
 * result code, and release.
 */
package unnamed;

import android.content.Context;

/**
 * 一种分享目标（微信好友、朋友圈、QQ、短信）的分享实现。
 */
public interface ShareHandler {
    /**
     * 分享，返回结果码（0 为已发起）。
     */
    int share(Context context, ShareContent shareContent);

    void release();

    /**
     * 目标应用是否已安装、可分享。
     */
    boolean isAvailable();
}
