/*
 * Shows a bitmap decoded from a file path, scaled to fit the view, with a crop frame of the given
 * height-to-width ratio centred on it. sourceFrame computes that frame in image pixels. onDraw
 * maps the frame into view coordinates with the same fit scale, and getCropResult cuts the same
 * rectangle from the full-resolution bitmap, so what is framed is what is returned. Nothing is
 * drawn until setImage is called.
 */
package com.alrebex.ucenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪：图片居中铺满，中间是给定高宽比的裁剪框，裁出框内的那部分原图。
 */
public class CropView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap image;
    /**
     * Height divided by width; 1 is a square frame.
     */
    private float ratio = 1f;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
        shadePaint.setColor(0x99000000);
    }

    /**
     * @param ratio 裁剪框的高宽比
     */
    public void setImage(String path, float ratio) {
        this.ratio = ratio;
        // decodeFile returns null for an unreadable file, leaving no image. onDraw then draws
        // nothing and getCropResult returns null.
        this.image = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    /**
     * 原图中对应裁剪框的区域：取图中间最大的、高宽比为 ratio 的矩形。
     */
    private Rect sourceFrame() {
        int w = image.getWidth();
        int h = image.getHeight();
        int cw = w;
        // Tries full width first, then falls back to full height when too tall. Example: a 400x300
        // image with ratio 1 gives ch 400 > 300, so 300x300 at left 50, Rect(50,0,350,300). Ratio
        // 0.5 gives 400x200 at top 50.
        int ch = Math.round(w * ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h / ratio);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    public Bitmap getCropResult() {
        if (image == null) {
            return null;
        }
        Rect r = sourceFrame();
        return Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0) {
            return;
        }
        // Fit-centre scale. Example: an 800x800 view with a 400x300 image gives scale min(2,
        // 2.67)=2, dx 0, dy 100, dst (0,100,800,700).
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float dx = (getWidth() - image.getWidth() * scale) / 2;
        float dy = (getHeight() - image.getHeight() * scale) / 2;
        RectF dst = new RectF(dx, dy, dx + image.getWidth() * scale, dy + image.getHeight() * scale);
        canvas.drawBitmap(image, null, dst, null);
        Rect r = sourceFrame();
        RectF frame = new RectF(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale);
        // Darkens the image strips above and below the frame, then outlines the frame itself.
        canvas.drawRect(dst.left, dst.top, dst.right, frame.top, shadePaint);
        canvas.drawRect(dst.left, frame.bottom, dst.right, dst.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
