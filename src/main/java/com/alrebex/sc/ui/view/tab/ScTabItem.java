/*
 * View that serves only as a holder for tab attributes declared in XML: text, icon and a layout
 * resource id, read through the sc_TabItem styleable and fixed at construction.
 */
package com.alrebex.sc.ui.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.sc.ui.R;

public final class ScTabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutResId;

    public ScTabItem(Context context) {
        this(context, null);
    }

    public ScTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.sc_TabItem);
        text = a.getText(R.styleable.sc_TabItem_android_text);
        icon = a.getDrawable(R.styleable.sc_TabItem_android_icon);
        // This is 0 when android:layout is absent. With the one-argument constructor attrs is
        // null, so text and icon stay null.
        layoutResId = a.getResourceId(R.styleable.sc_TabItem_android_layout, 0);
        a.recycle();
    }

}
