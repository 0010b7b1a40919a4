package unnamed;

/**
 * 日志管理器
 */
public final class LogManager {

    private static Logger logger = new DefaultLogger();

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
