// Stand-in for JPush's JPushLocalNotification (push service): only the id the app reads.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long notificationId = 0;

    public long getNotificationId() {
        // Always 0 here, since nothing sets it; JPush lets the app set it.
        return notificationId;
    }
}
