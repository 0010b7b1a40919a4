/*
 * Pull-to-refresh header that inflates its layout into itself and shows one of three states (idle,
 * release-ready and refreshing) through the RefreshIndicator callbacks. Each callback sets the
 * status text and logs the state. One RotateAnimation is shared by the states: startRefreshing
 * attaches and starts it on the icon, and reset detaches and rewinds it. Every constructor ends in
 * initView, which builds the animation and then calls reset so the view starts idle.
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
 * @desc:  显示刷新动作状态
 */

public class LoadingTextHeaderView extends LinearLayout implements RefreshIndicator {

    private static final String TAG = "LoadingTextHeaderView";

    private TextView statusText;
    private ImageView refreshIcon;

    /**
     * Turns the icon a full circle about its own center every 600 ms and repeats without end, so
     * the icon spins until reset clears it.
     */
    private RotateAnimation rotateAnimation;

    public LoadingTextHeaderView(Context context) {
        this(context, null);
    }

    public LoadingTextHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.sc_ui_layout_refresh_header, this);

        statusText = (TextView) root.findViewById(R.id.tv);
        refreshIcon = (ImageView) root.findViewById(R.id.iv_refreshing);

        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        setGravity(Gravity.CENTER);
        // This must come after the animation setup, because reset calls rotateAnimation.reset()
        // and would fail on a null field.
        reset();
    }

    @Override
    public void onReleaseReady() {
        statusText.setText("松开立即刷新");

        Log.d(TAG, "move");
    }

    @Override
    public void startRefreshing() {
        // Clearing first detaches whatever animation the icon holds before the shared one is
        // attached, and start() makes it begin again from the next drawn frame.
        refreshIcon.clearAnimation();
        refreshIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();

        statusText.setText("正在刷新");

        Log.d(TAG, "refresh");
    }

    @Override
    public void reset() {
        refreshIcon.clearAnimation();
        rotateAnimation.reset();

        statusText.setText("下拉刷新");

        Log.d(TAG, "idle");
    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void setNoMoreText(String text) {

    }
}
