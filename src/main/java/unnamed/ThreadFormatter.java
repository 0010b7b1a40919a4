package unnamed;

public class ThreadFormatter implements Formatter<Thread> {

  @Override
  public String format(Thread data, boolean simplify) {
    long tid = data.getId();
    // the main thread is reported by the process id
    if (1 == tid) {
      // Thread id 1 is reported as the process id instead.
      tid = android.os.Process.myPid();
    }
    if(simplify){
      // Simplified form ends with two spaces so more fields can follow on the same line.
      return tid + "  ";
    }
    return tid + "\n";
  }

}
