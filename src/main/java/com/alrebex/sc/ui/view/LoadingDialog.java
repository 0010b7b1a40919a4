/*
 * Transparent, undimmed dialog that shows a rotating image while work runs. create builds it from
 * the loading layout with wrap-content size and centre gravity. It sets the dialog not to cancel
 * on outside touches and gives it a transparent window background. showLoading then starts the
 * rotation and shows the dialog. The constructors are private, so create is the only way to build
 * one.
 */
package com.alrebex.sc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alrebex.sc.ui.R;

public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context, int layoutId, int width, int height) {
        this(context, layoutId, width, height, Gravity.CENTER,
                context.getResources().getDimensionPixelSize(R.dimen.sc_ui_app_dialog_margin));
    }

    private LoadingDialog(Context context, int layoutId, int width, int height, int gravity, int margin) {
        super(context);
        setContentView(layoutId);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A width or height of 0 or less means wrap content, which is what create asks for by
            // passing 0 for both.
            if (width > 0) {
                lp.width = width;
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            if (height > 0) {
                lp.height = height;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            lp.gravity = gravity;
            // A dimAmount of 0 leaves the screen behind the dialog undimmed.
            lp.dimAmount = 0f;
            dialogWindow.setAttributes(lp);
        }
    }

    public void showLoading() {
        // The animation starts before show. ivRotate can already be found because setContentView
        // ran in the constructor.
        startRotateAnimation();
        show();
    }

    public static LoadingDialog create(Context context) {
        LoadingDialog commonDialog = new LoadingDialog(
                context,
                R.layout.sc_ui_dialog_loading,
                0,
                0);
        commonDialog.setCanceledOnTouchOutside(false);

        if (commonDialog.getWindow() != null) {
            commonDialog.getWindow().setBackgroundDrawableResource(R.drawable.sc_ui_drawable_transparent);
        }
        return commonDialog;
    }

    private void startRotateAnimation() {
        // A layout without ivRotate still shows, only without the spin.
        ImageView imageView = (ImageView) findViewById(R.id.ivRotate);
        if (imageView != null) {
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.sc_ui_loading_rotate);
            imageView.setAnimation(rotate);
            imageView.startAnimation(rotate);
        }
    }
}
