/*
 * Makes a VideoView cover a target area while keeping the video's aspect ratio. It does this by
 * scaling the view larger than the area and centring it with negative margins, so the overflow is
 * cropped. fitToWindow computes the scaled size and stores it in the window fields. onMeasure
 * reports those fields as the measured size, so fitToWindow must run before layout; until then the
 * view measures 1 by 1.
 */
package com.alrebex.sc.advert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.alrebex.it.logger.Logger;

import unnamed.DensityUtils;

public class VideoViewWrapper extends VideoView {

    private int videoWidth;
    private int videoHeight;

    private int windowHeight=1;
    private int windowWidth=1;

    public VideoViewWrapper(Context context) {
        super(context);
    }

    public VideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fitToWindow(WindowManager windowManager, int videoWidth, int videoHeight, int finalHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        windowWidth =  metrics.widthPixels;
        windowHeight = metrics.heightPixels;
        Logger.debug("advert","setMeasure  width="+videoWidth+
                                     "  mHeight="+videoHeight+
                                     " mWindowWidth="+windowWidth
                                     +"  mWindowHeight="+windowHeight+ " "+ DensityUtils.getScreenWidth(getContext()) +"  "+DensityUtils.getScreenHeight(getContext()));

        // The target height becomes finalHeight, while the width stays the real display width; the
        // real display height is only logged above.
        windowHeight = finalHeight;

        // videoWidth and videoHeight must be nonzero: they are used as divisors in the ratio test
        // and in the height computation.
        float vh = videoHeight * 1.0f;
        float vw = videoWidth * 1.0f;
        float wh = windowHeight * 1.0f;
        float ww = windowWidth * 1.0f;


        int width,height;
        // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 target (ratio 0.5625) takes this
        // branch, giving height 1920 and width (int)(1920 * 1.78) = 3413.
        if ((vw / vh) > (ww / wh)) {        // 视频宽高比大于窗口宽高比，按高度缩放
            height = finalHeight;
            width = (int) (height * (vw / vh));
        } else {
            width = windowWidth;
            // Integer arithmetic truncates here, e.g. width 1080 with a 1920x1080 video gives 1080
            // * 1080 / 1920 = 607.
            height = width * videoHeight / videoWidth;
        }
        // Negative margins of half the overflow centre the enlarged view, e.g. -(3413 - 1080) / 2
        // = -1166 on the left. The Frame and Relative branches change the existing params object
        // in place, and only the Constraint branch calls setLayoutParams.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.leftMargin = -(width - windowWidth) / 2;
            lp.topMargin = -(height - windowHeight) / 2;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.leftMargin = -(width - windowWidth) / 2;
            lp.topMargin = -(height - windowHeight) / 2;
            setLayoutParams(lp);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.leftMargin = -(width - windowWidth) / 2;
            lp.topMargin = -(height - windowHeight) / 2;
        }

        // The computed size replaces the window fields so the next onMeasure reports it.
        windowHeight = height;
        windowWidth = width;

        Logger.debug("advert","setMeasure  afterWidth="+width+
                "  afterHeight="+height);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug("advert","onMeasure  mWindowWidth="+windowWidth
                +"  mWindowHeight="+windowHeight);
        // The parent's measure specs are ignored; the size comes only from the last fitToWindow
        // call.
        setMeasuredDimension(windowWidth, windowHeight);

    }

}
