/*
 * Writes each message to the Android system log, at the given level or at Log.ERROR when no level
 * is passed, and holds a Config for callers.
 */
package unnamed;

import android.util.Log;

public class AndroidLogPrinter implements Printer{

  private Config config;
  private boolean started = false;

  @Override
  public void println(int level, String tag, String msg) {
    if (!started) {
      started = true;
    }
    Log.println(level, tag, msg);
  }

  @Override
  public void println(String tag, String msg) {
    if (!started) {
      started = true;
    }
    // With no level given, every message is logged at error priority.
    Log.println(Log.ERROR, tag, msg);
  }

  @Override
  public Config getConfig() {
    return config;
  }

  @Override
  public void setConfig(Config config) {
    this.config = config;
  }
}
