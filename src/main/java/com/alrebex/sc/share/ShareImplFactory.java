/*
 * Maps an integer share type to the matching ShareHandler built around the given Activity, and
 * returns null for unknown types or when the constructor throws.
 */
package com.alrebex.sc.share;

import android.app.Activity;
import android.util.Log;

import unnamed.QQUserShare;
import unnamed.QQZoneShare;
import unnamed.ShareHandler;
import unnamed.WXShareSession;
import unnamed.WXTimelineShare;
import unnamed.WeixinFavoriteShare;

/**
 * 根据要分享的类型，产生不同分享方式实体类
 */
public class ShareImplFactory {

    private static final String TAG = "ShareImplFactory";

    // 1: 微信好友, 2: 微信朋友圈, 3: 微信收藏, 4: QQ空间, 5: QQ
    public static ShareHandler createShareImpl(Activity activity, int shareType) {
        Log.i(TAG, "getShareImpl enter,type = " + shareType);
        // Stays null unless a case below builds a handler, so callers must check for null before
        // use.
        ShareHandler shareImpl = null;
        switch (shareType) {
            case 1:
                // Each construction is wrapped so that a throwing constructor is logged and
                // becomes a null result instead of propagating.
                try {
                    shareImpl = new WXShareSession(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to new WeixinShareBase instance!");
                }
                break;
            case 2:
                try {
                    shareImpl = new WXTimelineShare(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to new WeixinCircleShareBase instance!");
                }
                break;
            case 3:
                try {
                    shareImpl = new WeixinFavoriteShare(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to new WeixinCircleShareBase instance!");
                }
                break;
            case 4:
                try {
                    shareImpl = new QQZoneShare(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to new QQZoneShare instance!");
                }
                break;
            case 5:
                try {
                    shareImpl = new QQUserShare(activity);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to new QQUserShare instance!");
                }
                break;
            default:
                // Any type outside 1 to 5, such as 0 or 6, lands here and yields null.
                Log.i(TAG, shareType + " is a wrong share implement! ");
                break;
        }
        Log.i(TAG, "getShareImpl leave");
        // Every failure path returns null, and ShareManager treats that as a reason to return
        // without sharing.
        return shareImpl;
    }
}
