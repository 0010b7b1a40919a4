/*
 * A process-wide singleton that runs work on a cached thread pool and delivers results through a
 * Handler bound to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度: work off the main thread on a shared pool, results back on the main thread.
 */
public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService background = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        background.execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, else posts it there.
     */
    public void runOnMainThread(Runnable runnable) {
        // Comparing loopers shows whether the caller is already on the main thread. Running inline
        // there finishes the work before the call returns instead of waiting for a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
