/*
 * Dialog with a message and left and right buttons. All three views are looked up once right after
 * setContentView, so setTexts and the listener setters work any time after construction. setTexts
 * takes three string resource ids. Listeners go straight to the buttons, and nothing here
 * dismisses the dialog on a click.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.ucenter.R;

/**
 * 提示文字加左右两个按钮的对话框。
 */
public class TwoButtonDialog extends Dialog {
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;

    public TwoButtonDialog(Context context) {
        super(context);
        setContentView(R.layout.uc_dialog_two_button);
        messageView = findViewById(R.id.uc_dialog_message);
        leftButton = findViewById(R.id.uc_dialog_left);
        rightButton = findViewById(R.id.uc_dialog_right);
    }

    public void setTexts(int message, int left, int right) {
        messageView.setText(message);
        leftButton.setText(left);
        rightButton.setText(right);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
