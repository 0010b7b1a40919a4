/*
 * Log output target. It writes one message under a tag, with or without an explicit level, and
 * holds a `Config`.
 */
package unnamed;

/**
 * 日志输出端: writes one line at a level.
 */
public interface Printer {

    void println(int level, String tag, String msg);

    void println(String tag, String msg);

    Config getConfig();

    void setConfig(Config config);
}
