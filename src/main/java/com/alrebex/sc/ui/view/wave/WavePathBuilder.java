/*
 * Builds a closed Path for the region above a sine-wave edge. The path runs from the top-left
 * corner down to the water line, across the sampled wave, then up to the top-right corner. update
 * always rebuilds the path. updateLevel rebuilds only when the capped wave height differs from
 * lastLevel, which buildPath records. Both use waveWidth, which is frequency times twice the view
 * width, as the path width.
 */
package com.alrebex.sc.ui.view.wave;

import android.graphics.Path;

/**
 * 波纹的路径
 */
class WavePathBuilder {

    private float frequency;
    private float amplitude;

    int height;
    int waveWidth;

    float viewWidth;
    float viewHeight;
    float padding;

    Path path;

    /**
     * Starts at 0, so updateLevel skips the build when the capped height is 0 before any path has
     * been built.
     */
    private int lastLevel;

    WavePathBuilder(int viewWidth, int viewHeight, int padding, float amplitudeRatio, float amplitudeFraction, int waveLength) {
        this.height = waveLength;
        this.frequency = amplitudeRatio;
        this.amplitude = amplitudeFraction;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.padding = padding;
        path = new Path();
    }

    /**
     * 更新路径
     */
    protected void update(int viewWidth, int viewHeight, int waveLength, boolean isAlwaysUpdate, float amplitudeRatio) {
        this.height = waveLength;
        this.waveWidth = (int) (frequency * 2 * viewWidth);
        this.path = buildPath(waveWidth, viewHeight, isAlwaysUpdate, amplitudeRatio);
    }

    /**
     * 更新level等级
     */
    protected void updateLevel(int viewWidth, int viewHeight, float amplitudeRatio) {
        final int waterHeight = (int) (amplitude * this.height);
        // Example: amplitude 0.5 and height 100 give 50. With viewHeight 80 and amplitudeRatio 0.5
        // the cap is 40, so newHeight is 40. A ratio of 1 or more caps it at 0.
        final float maxWaterHeight = viewHeight * Math.max(0F, 1F - amplitudeRatio);
        final int newHeight;
        if (waterHeight > maxWaterHeight) {
            newHeight = (int) maxWaterHeight;
        } else {
            newHeight = waterHeight;
        }
        if (lastLevel != newHeight) {
            this.waveWidth = (int) (frequency * 2 * viewWidth);
            this.path = buildPath(waveWidth, viewHeight, true, amplitudeRatio);
        }
    }

    protected Path buildPath(int viewWidth, int viewHeight, boolean isAlwaysUpdate, float amplitudeRatio) {
        // The sample step is the display density rounded to whole pixels, with a minimum of 1:
        // density 2.75 gives 3.
        int start = (int) (android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
        start = start < 1 ? 1 : start;

        int waterHeight = (int) (amplitude * height);
        if (isAlwaysUpdate) {
            final float maxWaterHeight = viewHeight * Math.max(0F, 1F - amplitudeRatio);
            if (waterHeight > maxWaterHeight) {
                waterHeight = (int) maxWaterHeight;
            }
        }
        lastLevel = waterHeight;

        // The same Path object is rewritten and returned, so a reference kept from an earlier call
        // sees the new shape.
        path.reset();
        path.moveTo(0, 0);

        path.lineTo(0, viewHeight - waterHeight);
        if (waterHeight > 0) {
            // two full sine periods across the width, sampled every start pixels
            for (int x = start; x < viewWidth; x += start) {
                // The amplitude equals waterHeight around the line viewHeight - waterHeight, so
                // the edge swings between the bottom edge and viewHeight - 2 * waterHeight.
                float y = (viewHeight - waterHeight) -
                                   (float) waterHeight * (float) Math.sin(
                        4 * Math.PI * x / viewWidth);
                path.lineTo(x, y);
            }
        }
        path.lineTo(viewWidth, viewHeight - waterHeight);
        path.lineTo(viewWidth, 0);

        // close path
        path.close();
        return path;
    }
}
