/*
 * Wraps a Handler on the main looper, so runnables run on the UI thread whichever thread posts
 * them; removeCallbacks is how the owner cancels them.
 */
package com.alrebex.sc.ui.view.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for a view's timed tasks; the view removes its tasks when it stops, so
 * nothing it posted outlives it.
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
