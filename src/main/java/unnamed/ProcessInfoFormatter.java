/*
 * Renders a running process's pid, ending in '-' when simplified or a newline otherwise; a null
 * info yields an empty string.
 */
package unnamed;

import android.app.ActivityManager;

public class ProcessInfoFormatter implements Formatter<ActivityManager.RunningAppProcessInfo> {

  @Override
  public String format(ActivityManager.RunningAppProcessInfo info, boolean simplify) {
    if (info == null) {
      return "";
    }
    if (simplify) {
      return info.pid + "" + "-";
    }
    return info.pid + "" + "\n";
  }
}
