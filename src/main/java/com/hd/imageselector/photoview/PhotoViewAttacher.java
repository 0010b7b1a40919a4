/*
 * Takes over an ImageView's touch and layout events and draws its drawable through a matrix. The
 * displayed matrix is baseMatrix (fit) followed by suppMatrix (user zoom and pan). Every change
 * goes through checkAndDisplayMatrix, which first corrects suppMatrix to keep the image in bounds
 * and then applies the product. Touches feed a tap detector and a scale-drag detector built with
 * this object as its GestureListener, and the callbacks onDrag, onScale and onFling alter
 * suppMatrix. The constructor sets ScaleType.MATRIX, without which ImageView ignores the image
 * matrix.
 */
package com.hd.imageselector.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import unnamed.GestureDetector;
import unnamed.GestureDetectorFactory;
import unnamed.GestureListener;
import unnamed.ScrollerBase;

/**
 * 图片缩放: makes an ImageView zoomable (pinch, double tap), draggable and flingable through a
 * matrix. A normal image is fitted into the view; a long image fills the width from its top.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, GestureListener {

    /**
     * Double tap cycles through these three: 1 to 1.75 to 3 and back to 1.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;

    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of the base. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused to avoid allocation. getDrawMatrix overwrites it on each call, so a returned
     * reference changes on the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared the same way: getDisplayRect returns this object, so read it before the next call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Read only in updateBaseMatrix and checkMatrixBounds, so changing it has no effect until
     * update or updateLongImage runs.
     */
    private boolean longImage;
    private PhotoViewListeners.OnViewTapListener viewTapListener;
    /**
     * The running fling. Its run() checks identity, so a replaced or cancelled runnable stops at
     * its next step.
     */
    private FlingRunnable currentFling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                // Scales about the tap point by target/scale, so suppMatrix's total scale becomes
                // target. Example: at 1.75 the factor is 3/1.75, about 1.714. The bounds check
                // then re-centres.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        // Before layout the view sizes are 0, so baseMatrix stays identity. onLayoutChange fits it
        // once the view has a size.
        update();
    }

    public void setOnViewTapListener(PhotoViewListeners.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * A long image fills the view's width from its top instead of being fitted whole.
     */
    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
    }

    public void updateLongImage() {
        update();
    }

    /**
     * Fits the current drawable again and drops the user's zoom; call after the drawable changes.
     */
    public void update() {
        cancelFling();
        updateBaseMatrix(imageView.getDrawable());
        // Dropping suppMatrix discards the user's zoom and pan, and the bounds check re-centres
        // the fresh fit.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * The zoom the user added, 1 when none.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Length of the transformed x axis, which equals the scale even with skew. Example: pure
        // scale 2 gives sqrt(4+0)=2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Content area inside the padding, which is what the matrices fit into.
     */
    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        // Bailing out leaves baseMatrix as the identity just set by reset.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth() <= 0 || viewHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (longImage) {
            // Fits only the width. Example: a 540-wide image in a 1080 view scales by 2 in both
            // axes, and the height may run past the view.
            float scale = viewWidth() / width;
            baseMatrix.postScale(scale, scale);
        } else {
            RectF src = new RectF(0, 0, width, height);
            RectF dst = new RectF(0, 0, viewWidth(), viewHeight());
            // CENTER keeps the aspect ratio and fits the whole image centred. Example: 1000x500
            // into 500x1000 gives scale 0.5, a 500x250 image, and a y offset of 375.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // The base is applied first and suppMatrix after it, so suppMatrix translations are in
        // view pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image inside the view: centred while smaller than it, edges not pulled in past the
     * view's edges while larger.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float deltaX = 0;
        float deltaY = 0;
        int width = viewWidth();
        int height = viewHeight();
        // Vertically, a shorter image is centred, or pinned to the top when long. A taller one has
        // a gap at the top pulled up or a gap at the bottom pushed down. Example: in a 1000 view,
        // rect 50..1550 gives deltaY -50.
        if (rect.height() <= height) {
            deltaY = longImage ? -rect.top : (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < height) {
            deltaY = height - rect.bottom;
        }
        // Horizontally, the same rules apply, except a narrower image is always centred.
        if (rect.width() <= width) {
            deltaX = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < width) {
            deltaX = width - rect.right;
        }
        // The correction goes into suppMatrix, so it persists into the next gesture.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    private void cancelFling() {
        if (currentFling != null) {
            // forceFinished stops the scroller, and clearing currentFling makes a pending run()
            // return at once.
            currentFling.scroller.forceFinished(true);
            currentFling = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false with no drawable leaves the touch unconsumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Zoomed in, the image takes the drag; the pager gets it back at an edge (onDrag).
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
            // Any new touch stops a running fling.
            cancelFling();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            suppMatrix.reset();
            checkAndDisplayMatrix();
        }
        boolean handled = scaleDragDetector.onTouchEvent(event);
        // handled is computed first because the || would otherwise skip the scale-drag detector.
        // This way both detectors see every event.
        return tapDetector.onTouchEvent(event) || handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags during a pinch are ignored; the pinch moves the image itself.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect(getDrawMatrix());
        ViewParent parent = imageView.getParent();
        if (parent != null && rect != null) {
            // At an edge means the left edge is showing while dragging right, or the right edge is
            // inside the view while dragging left. The parent may then intercept, for example to
            // turn a pager's page.
            boolean atEdge = rect.left >= 0 && dx > 0 || rect.right <= viewWidth() && dx < 0;
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        // A new fling simply replaces the old runnable, which stops at its next step through the
        // identity check.
        currentFling = new FlingRunnable(ScrollerBase.getScroller(imageView.getContext()));
        currentFling.fling(rect, viewWidth(), viewHeight(), (int) velocityX, (int) velocityY);
        // The first step runs through the view's post; later steps reschedule themselves.
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is applied only below MAX_SCALE, and zooming out always is. A single step can
        // pass 3: 2.9 × 1.2 gives 3.48.
        if (scale < MAX_SCALE || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits. suppMatrix is kept, so the zoom survives and the bounds are
        // rechecked.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix(imageView.getDrawable());
            checkAndDisplayMatrix();
        }
    }

    private class FlingRunnable implements Runnable {

        private final ScrollerBase scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(ScrollerBase scroller) {
            this.scroller = scroller;
        }

        void fling(RectF rect, int viewWidth, int viewHeight, int velocityX, int velocityY) {
            // Scroller positions are the view's offset into the image. Example: an image left edge
            // at -200 gives startX 200.
            final int startX = Math.round(-rect.left);
            final int startY = Math.round(-rect.top);
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            // If the image is wider than the view, the range is 0 to the overflow; for example
            // 1500 in 1000 gives maxX 500. Otherwise min equals max and that axis is locked.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Stops when the fling is replaced or cancelled, or when the scroller is done.
            if (currentFling != this || scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            // The scroll offset grows as the image moves left, so the translation is old minus
            // new. Example: X from 200 to 230 gives postTranslate(-30).
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            // postOnAnimation schedules the next step for the next frame.
            imageView.postOnAnimation(this);
        }
    }
}
