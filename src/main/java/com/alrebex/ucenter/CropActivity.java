/*
 * Shows the image named by the PATH intent extra in a CropView with a fixed frame ratio. When the
 * crop button is pressed, it stores the cropped result in the static ImageUtils.cropBitmap and
 * finishes with RESULT_OK and the same path. The caller must read the bitmap from that static
 * field, since the result Intent carries only the path. The back button finishes without setting a
 * result, which leaves the default RESULT_CANCELED.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrebex.ucenter.widget.CropView;

import unnamed.ImageUtils;

public class CropActivity extends Activity {

    public static final String EXTRA_PATH = "PATH";

    public static final String TAG = "CropActivity";
    private TextView backButton;
    private TextView headerTitle;
    private CropView cropView;
    private TextView cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the translucent status-bar settings are applied before
        // the layout is inflated.
        immerseStatusBar();

        setContentView(R.layout.activity_crop);
        Intent intent = getIntent();
        String path = null;
        if (intent != null) {
            path = intent.getStringExtra(EXTRA_PATH);
        }

        backButton = (TextView) findViewById(R.id.header_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropActivity.this.finish();
            }
        });

        headerTitle = (TextView) findViewById(R.id.header_center);
        headerTitle.setText(R.string.uc_image_crop_title);

        cropView = (CropView) findViewById(R.id.header_crop);
        // crop frame aspect ratio
        cropView.setImage(path, 0.78740156F);

        // Copied into a final local so the anonymous click listener can capture it.
        final String imagePath = path;

        cropButton = (TextView) findViewById(R.id.header_crop_btn);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils.cropBitmap = cropView.getCropResult();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PATH, imagePath);
                setResult(RESULT_OK, intent);
                CropActivity.this.finish();
            }
        });
    }

    protected void immerseStatusBar() {
        ActivityHelper.setTranslucentStatus(this);
        boolean result = ActivityHelper.setStatusBarDarkText(this, true);
        Logger.debug(TAG, "immerse:  result = " + result);
    }

}
