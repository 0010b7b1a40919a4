/*
 * The dot is drawn in onDraw after the image, so it sits on top. setShowRedPoint stores the flag
 * and invalidates, and the colour comes from sc_ui_color_red_point.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.alrebex.sc.ui.R;

/**
 * 带红点的图标: an image with a small red dot at its top right corner while the dot is shown.
 */
public class RedPointImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRedPoint;

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.sc_ui_color_red_point));
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            // The radius is 3 dp and the circle touches the padded top and right edges, e.g. a 100
            // px wide view at density 2 with no padding gets centre (94, 6) and radius 6.
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, paint);
        }
    }
}
