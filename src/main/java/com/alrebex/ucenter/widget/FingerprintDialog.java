/*
 * Dialog whose layout is set and message view found in the constructor, in that order, so the
 * lookup succeeds. setMessage takes a string resource id and can be called repeatedly as
 * verification progresses.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alrebex.ucenter.R;

/**
 * 验证指纹时显示的对话框，提示随验证结果变化。
 */
public class FingerprintDialog extends Dialog {
    private final TextView messageView;

    public FingerprintDialog(Context context) {
        super(context);
        setContentView(R.layout.uc_dialog_fingerprint);
        messageView = findViewById(R.id.uc_dialog_message);
    }

    public void setMessage(int message) {
        messageView.setText(message);
    }
}
