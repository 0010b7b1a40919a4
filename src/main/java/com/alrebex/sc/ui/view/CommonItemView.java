/*
 * Settings-style row made of a description text, a value text, an optional left icon, a red dot
 * and a bottom line, inflated from sc_ui_common_item. The constructor reads the XML attributes
 * into final fields and recycles the TypedArray. onFinishInflate then finds the child views and
 * applies those fields, so the setters work only after it has run. The text setters return the
 * view so calls can be chained.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.alrebex.sc.ui.R;

public class CommonItemView extends RelativeLayout {
    private final String desc;
    private final String value;
    private final boolean lineShow;
    private final boolean leftIconShow;
    private final boolean rightIconShow;
    private final boolean valueRightIconShow;
    private TextView desText;
    private TextView valueText;
    private ImageView iconView;
    private View redDotView;
    private final int leftIconRes;
    private final int rightIconRes;
    private final int desColor;

    public CommonItemView(Context context) {
        // Views built in code are not inflated from XML, so onFinishInflate is called by hand here
        // to bind the children and apply the defaults.
        this(context, null);
        onFinishInflate();
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row layout is inflated into this view first, so its children exist when
        // onFinishInflate looks them up.
        View.inflate(context, R.layout.sc_ui_common_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.sc_CommonItemView);
        desc = typedArray.getString(R.styleable.sc_CommonItemView_textDes);
        value = typedArray.getString(R.styleable.sc_CommonItemView_textValue);
        // Defaults when an attribute is absent: line shown, left icon hidden, both right icons
        // kept, no icon resources (-1), and the title colour for the description.
        lineShow = typedArray.getBoolean(R.styleable.sc_CommonItemView_isLineShow, true);
        leftIconShow = typedArray.getBoolean(R.styleable.sc_CommonItemView_isLeftIconShow, false);
        rightIconShow = typedArray.getBoolean(R.styleable.sc_CommonItemView_showTextRightIcon, true);
        leftIconRes = typedArray.getResourceId(R.styleable.sc_CommonItemView_LeftIcon, -1);
        rightIconRes = typedArray.getResourceId(R.styleable.sc_CommonItemView_text_right_src, -1);
        valueRightIconShow = typedArray.getBoolean(R.styleable.sc_CommonItemView_showValRightIcon, true);
        desColor = typedArray.getColor(R.styleable.sc_CommonItemView_textDesColor, context.getResources().getColor(R.color.sc_ui_color_common_item_title));
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        desText = findViewById(R.id.tv_des);
        valueText = findViewById(R.id.tv_value);
        iconView = findViewById(R.id.iv_icon);
        redDotView = findViewById(R.id.v_red_dot);
        desText.setText(desc);
        desText.setTextColor(desColor);
        valueText.setText(value);
        findViewById(R.id.v_common_item_line).setVisibility(lineShow ? VISIBLE : GONE);
        // The red dot starts hidden; callers turn it on with setRedDotVisibility.
        setRedDotVisibility(false);
        // Turning off the right icon clears the description's compound drawables from the layout.
        // A text_right_src resource still sets one below, because that step runs later.
        if (!rightIconShow) {
            desText.setCompoundDrawables(null, null, null, null);
        }
        // -1 is the no-resource default passed to getResourceId in the constructor.
        if (leftIconRes != -1) {
            Drawable drawable = getResources().getDrawable(leftIconRes);
            iconView.setImageDrawable(drawable);
        }
        if (rightIconRes != -1) {
            Drawable drawable = getResources().getDrawable(rightIconRes);
            // 这一步必须要做,否则不会显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            desText.setCompoundDrawables(null, null, drawable, null);
        }
        // Visibility follows isLeftIconShow alone, so a LeftIcon image stays hidden unless that
        // flag is also set.
        if (leftIconShow) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        if (!valueRightIconShow) {
            valueText.setCompoundDrawables(null, null, null, null);
        }
    }

    public CommonItemView setDes(String des) {
        desText.setText(des);
        return this;
    }

    public CommonItemView setDes(int des) {
        desText.setText(des);
        return this;
    }

    public CommonItemView setValue(String value) {
        valueText.setText(value);
        return this;
    }

    public CommonItemView setValue(int value) {
        valueText.setText(value);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it here.
     */
    public void setTextValueColor(@ColorRes int color) {
        valueText.setTextColor(getResources().getColor(color));
    }

    public void setRedDotVisibility(boolean visibility) {
        redDotView.setVisibility(visibility ? VISIBLE : GONE);
    }
}
