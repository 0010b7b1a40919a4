/*
 * Text view that shows either an empty-result message or a no-network message, each with an icon
 * above the text. showEmptyState picks the state and makes the view visible. setWording and
 * setTextViewStyle only store the empty-state text and icon, which appear on the next
 * showEmptyState(true) call.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.alrebex.sc.ui.R;

/**
 * 空页面展示文案
 */
public class TextEmptyView extends AppCompatTextView {

    private static final String DEFAULT_WORDING = "无结果";
    private String wording = DEFAULT_WORDING;

    private int topIconRes = R.drawable.sc_ui_icon_no_net;

    public TextEmptyView(Context context) {
        this(context, null);
    }

    public TextEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default wording is shown at once, before any state is chosen.
        setText(DEFAULT_WORDING);
    }

    public void setWording(int wording) {
        setWording(getResources().getString(wording));
    }

    private void setWording(String wordingStr) {
        wording = wordingStr;
    }

    /**
     * true 展示空数据文案，false 展示无网络提示
     **/
    public void showEmptyState(boolean hasData) {
        setVisibility(View.VISIBLE);
        if (hasData) {
            setTopDrawable(topIconRes);
            setText(wording);
        } else {
            // The no-network branch ignores the stored wording and icon.
            setTopDrawable(R.drawable.sc_ui_icon_no_net);
            setText(R.string.sc_ui_common_no_net);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setTextViewStyle(int res) {
        topIconRes = res;
    }

    private void setTopDrawable(@DrawableRes int drawableResId) {
        setTextColor(getResources().getColor(R.color.sc_ui_color_sub_title_text));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sc_ui_txt_size_14sp));
        setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        // Text colour and size are reset on each call, and the padding of 60 between icon and text
        // is in pixels.
        setCompoundDrawablePadding(60);
    }
}
