package unnamed;

/**
 * 分享结果：type 为分享目标（1 微信好友，2 朋友圈 ...），code 为分享实现返回的结果码。
 */
public interface ShareCallback {
    void onShareResult(int type, int code);
}
