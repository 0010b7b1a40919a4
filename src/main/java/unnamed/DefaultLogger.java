/*
 * Implements Logger by passing each call straight to android.util.Log at the matching level,
 * verbose through error, and returning Log's own int result unchanged. Each level has two
 * overloads, and the Throwable form hands the exception to Log so its stack trace is written after
 * the message. Nothing is filtered here, so every call reaches the system log.
 */
package unnamed;

import android.util.Log;

/**
 * 基础日志处理
 */
public class DefaultLogger implements Logger {

    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int verbose(String tag, String msg, Throwable t) {
        return Log.v(tag, msg, t);
    }

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int debug(String tag, String msg, Throwable t) {
        return Log.d(tag, msg, t);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int info(String tag, String msg, Throwable t) {
        return Log.i(tag, msg, t);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int warn(String tag, String msg, Throwable t) {
        return Log.w(tag, msg, t);
    }

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int error(String tag, String msg, Throwable t) {
        return Log.e(tag, msg, t);
    }

}
