/*
 * Logging contract with five levels, verbose to error, each taking a tag and a message, with or
 * without a Throwable, and returning an int.
 */
package unnamed;

/**
 * 自定义日志处理
 */
public interface Logger {

    int verbose(String tag, String msg);

    int verbose(String tag, String msg, Throwable t);

    int debug(String tag, String msg);

    int debug(String tag, String msg, Throwable t);

    int info(String tag, String msg);

    int info(String tag, String msg, Throwable t);

    int warn(String tag, String msg);

    int warn(String tag, String msg, Throwable t);

    int error(String tag, String msg);

    int error(String tag, String msg, Throwable t);

}
