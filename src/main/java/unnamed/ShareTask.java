/*
 * Callback for one share, receiving a final result and progress codes.
 */
package unnamed;

/**
 * 一次分享的回调：resultCode 为分享目标（1 微信好友，2 朋友圈 ...），errorCode 为分享实现返回的结果码。
 */
public abstract class ShareTask {
    public abstract void onResult(int resultCode, int errorCode);

    public abstract void onProgress(int progressCode);
}
