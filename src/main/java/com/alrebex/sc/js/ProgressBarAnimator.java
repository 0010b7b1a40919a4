/*
 * Animates a ProgressBar forward and fades it out when loading ends, using ObjectAnimator on the
 * bar's progress and alpha properties.
 */
package com.alrebex.sc.js;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class ProgressBarAnimator {

    /**
     * 带有动画的
     * @param progressBar
     * @param progress
     */
    public static void setProgressAnimated(final ProgressBar progressBar, int progress){
        if (progressBar != null) {
            int currentProgress = progressBar.getProgress();
            // Only forward moves animate. From 40 to 70 the bar eases up over 300 ms, while a
            // target of 30 or 40 leaves it unchanged.
            if (progress > currentProgress) {
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, progress);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }

        }
    }


    /**
     * 完成
     * @param progressBar
     */
    public static void fadeOutProgress(final ProgressBar progressBar){
        // Skipped once progress already reads 100, so a bar that has reached 100 is neither faded
        // nor hidden here.
        if (progressBar != null && progressBar.getProgress() < 100) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(progressBar, "alpha", 1, 0);
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    try {
                        // Jumping to 100 as the fade begins shows a full bar while it disappears.
                        progressBar.setProgress(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    try {
                        // Progress is reset and the bar hidden, but alpha stays at 0 after the
                        // fade, so a later setVisibility alone leaves the bar transparent.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animation.start();
        }
    }
}
