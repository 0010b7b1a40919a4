/*
 * Renders only the first stack frame as "__" plus the frame and a newline; null or empty traces
 * yield null.
 */
package unnamed;

public class StackTraceFormatter implements Formatter<StackTraceElement[]> {

  @Override
  public String format(StackTraceElement[] stackTrace,boolean simplify) {
    if (stackTrace == null || stackTrace.length == 0) {
      return null;
    }
    return "__" + stackTrace[0].toString() + "\n";
  }
}
