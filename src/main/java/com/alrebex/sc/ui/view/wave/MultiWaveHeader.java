/*
 * Draws a water level that fills the view from the bottom to a progress fraction of its height.
 * The surface is two sine waves, the second shifted a quarter period and drawn at half alpha over
 * the first. startWave runs an endless linear animator whose value becomes the phase. Each frame
 * redraws, so the waves slide sideways until stopWave or detaching cancels it. setProgress and
 * setWaveColor only store their value and invalidate; onDraw reads everything afresh each frame.
 * The shared Path is rebuilt for each wave.
 */
package com.alrebex.sc.ui.view.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 水波进度: water filled to the progress (0..1) of the view's height, its surface two sine waves
 * that move sideways while the wave runs.
 */
public class MultiWaveHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    /**
     * Radians, 0 to 2π, from the animator; 0 while no wave has run.
     */
    private float phase;
    /**
     * Null when stopped, so startWave knows to build a new animator.
     */
    private ValueAnimator animator;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        setWaveColor(Color.parseColor("#3598F0"));
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..1 are held to that range.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void startWave() {
        // A running animator is kept, so repeated calls never stack two animators on one view.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // One full period every 2000 ms, repeated forever with linear timing, so the motion has no
        // visible seam at the wrap.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopWave() {
        if (animator != null) {
            animator.cancel();
            // Dropped after cancel, so the next startWave makes a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that is off screen.
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until the size is known and some progress exists.
        if (width == 0 || height == 0 || progress <= 0f) {
            return;
        }
        // Height 200 at progress 0.5 gives amplitude min(8, 100) = 8 and level 100. At progress
        // 0.01 the amplitude is min(8, 2) = 2, so the troughs reach exactly the bottom edge.
        float amplitude = Math.min(height * 0.04f, height * progress);
        float level = height * (1f - progress);
        int alpha = paint.getAlpha();
        drawWave(canvas, width, height, level, amplitude, phase);
        // The paint's own alpha is halved for the second wave, then restored so the next frame
        // starts from it.
        paint.setAlpha(alpha / 2);
        drawWave(canvas, width, height, level, amplitude, phase + (float) Math.PI / 2);
        paint.setAlpha(alpha);
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float amplitude, float offset) {
        path.reset();
        path.moveTo(0, height);
        // 4-pixel steps; when the width isn't a multiple of 4 the last point falls short, and the
        // lineTo to the corner still closes the shape.
        for (int x = 0; x <= width; x += 4) {
            // One whole sine period spans the view width, shifted by offset.
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / width + offset);
            path.lineTo(x, y);
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
