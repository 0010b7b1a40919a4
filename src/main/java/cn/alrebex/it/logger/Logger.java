/*
 * Static logging facade. Each call passes the message through String.valueOf, so a null message
 * prints as the text null. The message then goes to whatever logger LogManager returns at that
 * moment. The logger is fetched on every call, so one swapped in later takes effect at once.
 */
package cn.alrebex.it.logger;

import unnamed.LogManager;

/**
 * 日志入口: static calls for the app's code, printed through the pluggable logger that
 * {@link LogManager} holds (a {@link unnamed.DefaultLogger} unless one is set).
 * Debug output is dropped once {@link LogManager#init} turned debug off.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "ScLog";

    private Logger() {
    }

    /**
     * Only debug checks LogManager.isDebug(); info, warn and error always reach the logger.
     */
    public static void debug(String tag, String msg) {
        if (LogManager.isDebug()) {
            LogManager.getLogger().debug(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        LogManager.getLogger().info(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        LogManager.getLogger().warn(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        LogManager.getLogger().error(tag, String.valueOf(msg));
    }
}
