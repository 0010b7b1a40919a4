// Stand-in for JPush's JPushInterface (push service): no connection is made; the alias and the
// local notifications live in this process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static final Set<Long> localNotifications = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String value) {
        // Only stores the alias in this process; JPush itself sends it to its server and reports
        // the outcome asynchronously.
        alias = value;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
    }

    public static void clearAllNotifications(Context context) {
        localNotifications.clear();
    }
}
