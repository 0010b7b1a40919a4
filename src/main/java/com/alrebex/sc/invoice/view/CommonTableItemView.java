/*
 * A form row that pairs a label with a single-line editor. The two-argument constructor configures
 * it once from XML attributes, and its host then drives it through setters. The row type read from
 * XML sets the default length cap, whether input is numeric, and how isContentValid judges the
 * text. User edits are reported through ChangeListener together with the row's key, while
 * setContent writes text without triggering that report. Hosts read the text back with getContent
 * and check it with isContentValid.
 */
package com.alrebex.sc.invoice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrebex.sc.invoice.R;

import unnamed.EmailUtils;

public class CommonTableItemView extends FrameLayout {
    public static final int TYPE_CODE = 2;

    /**
     * These are the values of the tableType XML attribute stored in itemType; setContentLength and
     * isContentValid branch on them.
     */
    private static final int TYPE_PLAIN = 0;
    private static final int TYPE_SELECT = 1;
    private static final int TYPE_PHONE = 3;
    private static final int TYPE_ADDRESS = 4;
    private static final int TYPE_NUMBER = 5;
    /**
     * This cap is used when contentLength is missing or negative and the row is neither
     * TYPE_SELECT nor TYPE_PHONE.
     */
    private static final int DEFAULT_MAX_LENGTH = 64;

    private TextView itemNameView;
    private EditText contentEdit;
    /**
     * Starts as TYPE_PLAIN and is set from XML before setContentLength runs, because that method
     * reads it.
     */
    private int itemType = 0;
    /**
     * This key is passed as the first argument of onContentChanged and stays empty until
     * setTableName is called.
     */
    private String itemKey = "";

    public CommonTableItemView(Context context) {
        this(context, null);
    }

    public CommonTableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first because every setter below touches the inflated views.
        initViews(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.sc_CommonTableItemView);
        setItemName(array.getString(R.styleable.sc_CommonTableItemView_tableName));
        // setItemType must come before setContentLength, which reads itemType to choose the
        // default cap and the input type.
        setItemType(array.getInt(R.styleable.sc_CommonTableItemView_tableType, TYPE_PLAIN));
        setContent(array.getString(R.styleable.sc_CommonTableItemView_tableContent));
        setEditTextHint(array.getString(R.styleable.sc_CommonTableItemView_editTextHint));
        setEditTextEnable(array.getBoolean(R.styleable.sc_CommonTableItemView_editable, true));
        setTableNameVisible(array.getBoolean(R.styleable.sc_CommonTableItemView_tableNameVisible, true));
        setContentGravity(array.getBoolean(R.styleable.sc_CommonTableItemView_gravityRight, true));
        setContentDrawableRight(array.getResourceId(R.styleable.sc_CommonTableItemView_rightDrawable, -1));
        setContentLength(array.getInt(R.styleable.sc_CommonTableItemView_contentLength, -1));
        setTextSize(array.getDimensionPixelSize(R.styleable.sc_CommonTableItemView_tableTextSize, -1));
        setTableNameWeight(array.getFloat(R.styleable.sc_CommonTableItemView_tableNameWeight, 1.f));
        // The TypedArray is released only after every attribute has been read from it.
        array.recycle();
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setOnFocusChangeListener(focusListener);

    }

    private void initViews(Context context) {
        // The layout is inflated into this FrameLayout with attachToRoot true, so the two lookups
        // below find views inside this row.
        LayoutInflater.from(context).inflate(R.layout.sc_invoice_layout_common_table_item, this, true);
        itemNameView = findViewById(R.id.common_table_item_name);
        contentEdit = findViewById(R.id.common_table_item_edittext);
    }

    @Override
    protected void onDetachedFromWindow() {
        contentEdit.removeTextChangedListener(textWatcher);
        super.onDetachedFromWindow();
    }

    public void setItemName(String name) {
        itemNameView.setText(name);
    }

    private void setItemType(int type) {
        this.itemType = type;
    }

    /**
     * Example: a missing contentLength arrives as -1, so a TYPE_PHONE row gets a 20-character cap
     * and a TYPE_PLAIN row gets 64. A non-negative value is used as given, including 0, which
     * blocks all input.
     */
    private void setContentLength(int length) {
        if (length < 0) {
            length = DEFAULT_MAX_LENGTH;
            if (itemType == TYPE_SELECT || itemType == TYPE_PHONE) {
                length = 20;
            }
        }
        if (itemType == TYPE_NUMBER) {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // setFilters replaces the whole filter array, so after this call the length cap is the
        // editor's only input filter.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setContent(String content) {
        // A null content leaves the current text untouched.
        if (content != null) {
            // The watcher is detached while the text is set, so programmatic writes are not
            // reported as user edits through onContentChanged.
            contentEdit.removeTextChangedListener(textWatcher);
            contentEdit.setText(content);
            // Moves the cursor to the end of the new text.
            setEditTextSelection(contentEdit.getText().toString().length());
            contentEdit.addTextChangedListener(textWatcher);
        }
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    public void setEditTextHint(String hint) {
        // A null or empty hint is ignored, so the previous hint stays.
        if (!TextUtils.isEmpty(hint)) {
            SpannableString spannableString = new SpannableString(hint);
            // The span covers the whole hint and draws it at 14 dip, whatever size setTextSize
            // applied to the text.
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), 33);
            contentEdit.setHint(spannableString);
        }
    }

    /**
     * Sets itemKey, the key reported with each content change, and not the visible label, which
     * setItemName sets.
     */
    public void setTableName(String itemKey) {
        this.itemKey = itemKey;
    }

    // TYPE_ADDRESS 类型需通过格式校验，其余类型只需非空
    public boolean isContentValid() {
        // The format check is EmailUtils.isValidEmail on the full text. For other types a string
        // of only spaces still counts as non-empty and passes.
        if (itemType == TYPE_ADDRESS) {
            if (EmailUtils.isValidEmail(contentEdit.getText().toString())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(contentEdit.getText())) {
            return true;
        }
        return false;
    }

    public void setEditTextEnable(boolean enable) {
        contentEdit.setEnabled(enable);
    }

    private void setTextSize(float size) {
        // Sizes are in pixels. The XML default of -1, or any non-positive value, leaves the
        // layout's text sizes in place.
        if (size > 0) {
            itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void setTableNameVisible(boolean visible) {
        // Only hiding is handled, so passing true leaves the label as inflated. Hiding also zeroes
        // the editor's left and right padding and keeps its top and bottom padding.
        if (!visible) {
            itemNameView.setVisibility(GONE);
            contentEdit.setPadding(0, contentEdit.getPaddingTop(), 0, contentEdit.getPaddingBottom());
        }
    }

    private void setEditTextSelection(int index) {
        contentEdit.setSelection(index);
    }

    private void setContentGravity(boolean gravityRight) {
        contentEdit.setGravity(gravityRight ? Gravity.END : Gravity.START);
    }

    private void setContentDrawableRight(int drawableId) {
        // Only positive resource ids are applied, so the XML default of -1 leaves the editor's
        // drawables unchanged.
        if (drawableId > 0) {
            contentEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
    }

    public void setContentClickListener(OnClickListener listener) {
        contentEdit.setOnClickListener(listener);
    }

    private void setTableNameWeight(float weight) {
        // The cast requires the label's parent in the inflated layout to be a ConstraintLayout.
        // horizontalWeight, which defaults to 1 from XML, takes effect within a ConstraintLayout
        // chain.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) itemNameView.getLayoutParams();
        lp.horizontalWeight = weight;
        itemNameView.setLayoutParams(lp);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // On every change this reports the whole current text, not just the changed range,
            // together with itemKey.
            if (changeListener != null) {
                changeListener.onContentChanged(itemKey, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Stays null until setCommonTableItemChangeListener is called; both the text watcher and the
     * focus listener check it before use.
     */
    private ChangeListener changeListener;

    public void setCommonTableItemChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener {

        void onContentChanged(String key, String content);

        void onFocusLost();
    }

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (changeListener != null) {
                changeListener.onFocusLost();
            }
        }
    };

    // 过滤换行符
    private final InputFilter newlineFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.toString().replace("\n", "");
        }
    };
}
