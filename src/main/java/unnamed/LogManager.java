package unnamed;

import android.content.Context;

/**
 * 日志管理器
 */
public final class LogManager {

    private static Logger logger = new DefaultLogger();

    private static boolean debug = true;

    /**
     * Called once by the application: debug false drops the debug level, the other levels still print.
     */
    public static void init(Context context, boolean debug) {
        LogManager.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Replaces the logger for all later getLogger calls. A null is stored as given.
     */
    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
