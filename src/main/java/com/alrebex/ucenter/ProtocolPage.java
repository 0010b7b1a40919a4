/*
 * Displays a protocol page whose title and URL come from the "title" and "url" intent extras. It
 * loads the URL in a DWebView only when the device reports an internet connection. For app id
 * "100010" it switches to a black background, white title and white back icon, and the status bar
 * gets light text. A missing title or URL leaves the page with an empty header and nothing loaded.
 */
package com.alrebex.ucenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrebex.ucenter.dsbridge.DWebView;

public class ProtocolPage extends AppCompatActivity {
    private static final String TAG = "ProtocolPage";
    private DWebView webView;
    private TextView backButton;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseStatusBar();
        setContentView(R.layout.activity_protocol);

        backButton = (TextView) findViewById(R.id.header_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolPage.this.finish();
            }
        });
        headerTitle = (TextView) findViewById(R.id.header_center);
        webView = (DWebView) findViewById(R.id.webview_protocol);

        // Requires HDUCenter.init to have run; before that, getConfig returns null and this call
        // throws.
        if (HDUCenter.getConfig().isXingLuo()){
            findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
            headerTitle.setTextColor(Color.WHITE);
            backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ico_back_white, 0 ,0 ,0);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                return;
            }
            // The privacy-policy title must match exactly, while the user-agreement title only has
            // to contain the phrase. Both are replaced with fixed headings, and any other title is
            // shown unchanged.
            if (title.equals("隐私政策")) {
                headerTitle.setText("云帆通行证隐私政策");
            } else if (title.contains("用户协议")) {
                headerTitle.setText("云帆通行证用户协议");
            } else {
                headerTitle.setText(title);
            }
            if (CommonUtil.isInternetConnected(this)) {
                webView.loadUrl(url);
            } else {
                // Without a connection, an empty URL is loaded and the background is set to white,
                // overriding the transparent one from the dark theme, then a short toast reports
                // the network problem.
                webView.loadUrl("");
                webView.setBackgroundColor(Color.WHITE);
                Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void immerseStatusBar() {
        ActivityHelper.setTranslucentStatus(this);
        boolean result = ActivityHelper.setStatusBarDarkText(this, !HDUCenter.getConfig().isXingLuo());
        Logger.debug(TAG, "immerse:  result = " + result);
    }
}
