/*
 * Dialog showing one message given as a string resource id. Touching outside dismisses it, on top
 * of the default back-key cancel.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alrebex.ucenter.R;

/**
 * 只有一段提示的对话框，点外面或返回关掉。
 */
public class TipDialog extends Dialog {
    private final TextView messageView;

    public TipDialog(Context context) {
        super(context);
        setContentView(R.layout.uc_dialog_tip);
        setCanceledOnTouchOutside(true);
        messageView = findViewById(R.id.uc_dialog_message);
    }

    public void setMessage(int message) {
        messageView.setText(message);
    }
}
