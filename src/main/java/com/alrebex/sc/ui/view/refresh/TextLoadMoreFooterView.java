/*
 * Load-more footer that follows the header's idle, release-ready and loading flow with its own
 * layout and texts, and adds a no-more state. showNoMore stops the icon, hides it and shows
 * noMoreText. Only reset makes the icon visible again, so calling startRefreshing after showNoMore
 * spins a hidden icon unless reset runs first. The rotation is one shared animation, attached in
 * startRefreshing and detached and rewound in reset and showNoMore.
 */
package com.alrebex.sc.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.sc.ui.R;

/**
 * @desc  文字显示加载状态
 */
public class TextLoadMoreFooterView extends LinearLayout implements RefreshIndicator {

    private static final String TAG = "TextLoadMoreFooterView";

    private TextView statusText;
    private ImageView refreshIcon;

    private RotateAnimation rotateAnimation;
    /**
     * initView replaces this literal with the string resource, and setNoMoreText can change it
     * later.
     */
    private String noMoreText = "已经到底了";

    public TextLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public TextLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.sc_ui_layout_refresh_footer, this);

        statusText = (TextView) root.findViewById(R.id.tv);
        refreshIcon = (ImageView) root.findViewById(R.id.iv_refreshing);

        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        noMoreText = context.getResources().getString(R.string.sc_ui_common_no_more);

        setGravity(Gravity.CENTER);
        reset();
    }

    @Override
    public void onReleaseReady() {
        statusText.setText("松开立即加载");

        Log.d(TAG, "move");
    }

    @Override
    public void startRefreshing() {
        refreshIcon.clearAnimation();
        refreshIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();

        statusText.setText("正在加载");

        Log.d(TAG, "load more");
    }

    @Override
    public void reset() {
        // Undoes the GONE set by showNoMore.
        refreshIcon.setVisibility(VISIBLE);
        refreshIcon.clearAnimation();
        rotateAnimation.reset();

        statusText.setText("加载更多");

        Log.d(TAG, "idle");
    }

    @Override
    public void showNoMore() {

        refreshIcon.clearAnimation();
        rotateAnimation.reset();
        // GONE rather than INVISIBLE, so the icon takes no room and the centered text stands
        // alone.
        refreshIcon.setVisibility(GONE);

        statusText.setText(noMoreText);

        Log.d(TAG, "no more");
    }

    @Override
    public void setNoMoreText(String text) {
        // The value is only stored, so the shown text changes at the next showNoMore call.
        this.noMoreText = text;
    }
}
