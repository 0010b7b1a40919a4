/*
 * Holds one content child with an optional header and footer laid out just outside it, and shifts
 * all three by one offset: positive shows the header, negative the footer. Touches are taken only
 * when the content cannot scroll further toward the pulled edge. A drag moves the offset at half
 * the finger distance. On release the offset either settles at the edge view's height, setting
 * triggeredEdge, or slides back to 0, and stop() ends a triggered state. Every change of offset
 * goes through requestLayout, and listeners hear each stage.
 */
package com.alrebex.sc.ui.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alrebex.sc.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载布局: one content child with a header above it (layout_type edge_top) and a
 * footer below it (edge_bottom). Pulling past an edge shows its view; releasing beyond the view's
 * height triggers that edge until {@link #stop()}.
 * Edges are numbered left 0, top 1, right 2, bottom 3; {@link #setEdgeEnabled} takes their flags
 * (1 shl edge), so top is 2 and bottom 8.
 */
public class EasyPullLayoutJ extends ViewGroup {

    public static final int TYPE_EDGE_LEFT = 0;
    public static final int TYPE_EDGE_TOP = 1;
    public static final int TYPE_EDGE_RIGHT = 2;
    public static final int TYPE_EDGE_BOTTOM = 3;
    public static final int TYPE_CONTENT = 4;
    /**
     * Marks no edge in pullingEdge and triggeredEdge.
     */
    private static final int TYPE_NONE = -1;
    /**
     * Offset moves half as far as the finger, e.g. a 100 px drag moves the content 50 px.
     */
    private static final float DRAG_RATIO = 0.5f;

    /**
     * Told about a pull: onPull while dragging (progress 0..1 up to the trigger distance), onStateChanged
     * when a release triggers an edge, onStateEnded when the edge is back at rest.
     */
    public abstract static class OnPullListener {

        public void onPull(int state, float progress, boolean cancel) {
        }

        public void onStateChanged(int state) {
        }

        public void onStateEnded(int state) {
        }
    }

    /**
     * Each notification iterates a copy, so a listener may add listeners while being called.
     */
    private final List<OnPullListener> listeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * Top and bottom on by default, flags 2 | 8 = 10; only top and bottom are ever pulled, since
     * canPull is asked only about those two.
     */
    private int enabledEdges = (1 << TYPE_EDGE_TOP) | (1 << TYPE_EDGE_BOTTOM);
    private View header;
    private View footer;
    private View content;
    /**
     * Vertical shift of all children in px: 0 at rest, positive while the header shows, negative
     * for the footer.
     */
    private float offset;
    private float downY;
    private float lastY;
    /**
     * Edge being dragged or shown; it stays set until an animation back to 0 ends.
     */
    private int pullingEdge = TYPE_NONE;
    /**
     * Set while a refresh or load runs; meanwhile touches are neither intercepted nor handled
     * here, so they go to the content.
     */
    private int triggeredEdge = TYPE_NONE;
    private ValueAnimator animator;

    public EasyPullLayoutJ(Context context) {
        this(context, null);
    }

    public EasyPullLayoutJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnPullListener(OnPullListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setEdgeEnabled(int edgeFlags, boolean enabled) {
        // Flags are 1 << edge, e.g. setEdgeEnabled(8, false) turns off the footer while the header
        // pull stays.
        enabledEdges = enabled ? enabledEdges | edgeFlags : enabledEdges & ~edgeFlags;
    }

    /**
     * Ends a triggered refresh or load: the edge view slides back and onStateEnded follows.
     */
    public void stop() {
        // A stop without a trigger still ends a pull in progress; with neither, the offset slides
        // to 0 and no listener is told.
        final int edge = triggeredEdge != TYPE_NONE ? triggeredEdge : pullingEdge;
        // Cleared before the animation, so touches are accepted again at once while the edge view
        // slides back.
        triggeredEdge = TYPE_NONE;
        animateTo(0, () -> {
            // pullingEdge clears only after the slide back, and then listeners get onStateEnded
            // with the edge that was active.
            pullingEdge = TYPE_NONE;
            if (edge != TYPE_NONE) {
                for (OnPullListener listener : new ArrayList<>(listeners)) {
                    listener.onStateEnded(edge);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast holds because generateLayoutParams and checkLayoutParams give every child
            // this class's LayoutParams.
            int type = ((LayoutParams) child.getLayoutParams()).type;
            if (type == TYPE_EDGE_TOP) {
                header = child;
            } else if (type == TYPE_EDGE_BOTTOM) {
                footer = child;
            } else if (type == TYPE_CONTENT || content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content gets exactly this layout's height so it fills it; header and footer take
            // their natural height, which becomes the trigger distance. All children get the full
            // width.
            int childHeight = child == content
                    ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // All three shift by the same offset, e.g. a 600 px tall layout with offset 80 and a 120
        // px header puts the header at -40..80 and the content at 80..680.
        int top = (int) offset;
        if (content != null) {
            content.layout(0, top, width, top + height);
        }
        if (header != null) {
            header.layout(0, top - header.getMeasuredHeight(), width, top);
        }
        if (footer != null) {
            // The footer starts at the content's bottom, so at offset -f it fills the layout's
            // last f px.
            footer.layout(0, top + height, width, top + height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While triggered, or without content, every gesture is left to the children.
        if (triggeredEdge != TYPE_NONE || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept for the slop test; the gesture can only be taken on a
                // later move.
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the total distance since the down, e.g. with a 24 px slop a 30 px downward
                // drag at the content's top starts a header pull.
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) false means the content is already at its top; for the
                // footer, canScrollVertically(1) false means it is at its bottom.
                if (dy > touchSlop && canPull(TYPE_EDGE_TOP, header) && !content.canScrollVertically(-1)) {
                    pullingEdge = TYPE_EDGE_TOP;
                } else if (dy < -touchSlop && canPull(TYPE_EDGE_BOTTOM, footer) && !content.canScrollVertically(1)) {
                    pullingEdge = TYPE_EDGE_BOTTOM;
                } else {
                    return false;
                }
                // cancel() runs the running animation's end action, which may clear pullingEdge,
                // so the edge is saved and restored around it and the new pull keeps it.
                int edge = pullingEdge;
                if (animator != null) {
                    animator.cancel();
                }
                pullingEdge = edge;
                // The distance covered before interception is not applied to offset; only later
                // moves count.
                lastY = ev.getY();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a pull started in onInterceptTouchEvent is handled; returning false leaves other
        // touches to the rest of the hierarchy.
        if (pullingEdge == TYPE_NONE || triggeredEdge != TYPE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Distance since the last move, halved by DRAG_RATIO.
                float moved = offset + (ev.getY() - lastY) * DRAG_RATIO;
                lastY = ev.getY();
                int trigger = triggerDistance(pullingEdge);
                // Offset stays on the pulled edge's side and within twice the trigger, e.g. a 120
                // px header allows 0..240; pushing back past 0 stops at 0 and does not reveal the
                // footer.
                offset = pullingEdge == TYPE_EDGE_TOP
                        ? Math.max(0, Math.min(moved, trigger * 2f))
                        : Math.min(0, Math.max(moved, -trigger * 2f));
                requestLayout();
                // Progress reaches 1 at the trigger distance, e.g. offset 60 of 120 gives 0.5; an
                // edge view of height 0 reports 1 at once.
                float progress = trigger <= 0 ? 1f : Math.min(1f, Math.abs(offset) / trigger);
                for (OnPullListener listener : new ArrayList<>(listeners)) {
                    listener.onPull(pullingEdge, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                // Other actions are consumed too, so once taken the pull keeps the whole gesture.
                return true;
        }
    }

    private void release() {
        final int edge = pullingEdge;
        int trigger = triggerDistance(edge);
        // Releasing at or beyond the edge view's full height triggers, e.g. offset 130 with a 120
        // px header; a zero-height view cannot trigger.
        if (Math.abs(offset) >= trigger && trigger > 0) {
            triggeredEdge = edge;
            // Settles with the edge view fully showing; pullingEdge stays set until stop().
            animateTo(edge == TYPE_EDGE_TOP ? trigger : -trigger, null);
            for (OnPullListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(edge);
            }
        } else {
            // Below the trigger it slides back, and the pull ends without any listener being told.
            animateTo(0, () -> pullingEdge = TYPE_NONE);
        }
    }

    private boolean canPull(int edge, View edgeView) {
        // Needs both the view and the enabled flag, so an enabled edge without its view cannot be
        // pulled.
        return edgeView != null && (enabledEdges & (1 << edge)) != 0;
    }

    private int triggerDistance(int edge) {
        View view = edge == TYPE_EDGE_TOP ? header : footer;
        return view == null ? 0 : view.getMeasuredHeight();
    }

    private void animateTo(float target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted slide continues from where it stopped;
        // every frame lays the children out again.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get full width, natural height and the content type.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params fail this check and are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which leaves the type at content.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * A child's role, from app:layout_type.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * A child without layout_type is content.
         */
        public int type = TYPE_CONTENT;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyPullLayoutJ_Layout);
            type = a.getInt(R.styleable.EasyPullLayoutJ_Layout_layout_type, TYPE_CONTENT);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
