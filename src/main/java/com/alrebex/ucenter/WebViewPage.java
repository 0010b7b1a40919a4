/*
 * Shows a web page in an activity: onCreate builds a vertical layout with a thin progress bar
 * above a WebView, sets up the clients, then loads the URL from the launching intent. Links stay
 * inside the same WebView, and the bar is shown while a page loads and hidden at 100. The
 * container must be built before initWebClients, since both clients use the fields it fills.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

/**
 * 加载指定URL的 Activity，使用webview 加载页面
 */
public class WebViewPage extends Activity {

  /**
   * Intent extra key read by loadInitialUrl; callers put the page URL under it.
   */
  public static final String EXTRA_H5_URL = "key_h5_url";
  private static final String TAG = "WebViewPage";

  WebView webView;
  ProgressBar progressBar;
  /**
   * max progress we can set for {@link #progressBar}.
   */
  public static final int PROGRESS_MAX = 100;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebViewContainer container = new WebViewContainer(this);

    webView = container.webView;
    progressBar = container.progressBar;
    setContentView(container);
    // Clients are set before the first load so that load's progress and links are handled too.
    initWebClients();
    loadInitialUrl();
  }

  private void initWebClients() {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      // Loading the URL here and returning true keeps navigation in this WebView; the bar is shown
      // again because the previous page hid it.
      @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.debug(TAG, "shouldOverrideUrlLoading:  url = " + request.getUrl().toString());
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(request.getUrl().toString());
        return true;
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // At 100 the bar is reset to 0 and hidden, so the next load starts empty.
        if (newProgress == PROGRESS_MAX) {
          progressBar.setProgress(0);
          progressBar.setVisibility(View.GONE);
        }
      }
    });
  }

  private void loadInitialUrl() {
    Intent intent = getIntent();
    String h5 = intent.getStringExtra(EXTRA_H5_URL);
    Logger.debug(TAG, "loadUrl: h5 = " + h5);
    // A missing or empty extra loads nothing and only shows a failure toast, leaving a blank page.
    if (!TextUtils.isEmpty(h5)) {
      webView.loadUrl(h5);
    } else {
      Toast.makeText(WebViewPage.this, "跳转失败", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Converts dp to pixels, e.g. 2dp at density 3 gives 6px.
   */
  private float dpToPx(float dp) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }

  class WebViewContainer extends LinearLayout {

    WebView webView;
    ProgressBar progressBar;

    public WebViewContainer(Context context) {
      super(context);

      LayoutParams params = new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
      );
      setLayoutParams(params);
      setOrientation(VERTICAL);

      progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
      LayoutParams progressParams = new LayoutParams(
          LayoutParams.MATCH_PARENT, (int) dpToPx(2f)
      );
      progressBar.setLayoutParams(progressParams);
      addView(progressBar);
      progressBar.setMax(100);

      webView = new WebView(context);
      LayoutParams webParams = new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
      );
      addView(webView, webParams);
    }

    /**
     * Leaves webView and progressBar null, so onCreate relies on the one-argument constructor.
     */
    public WebViewContainer(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
    }
  }
}
