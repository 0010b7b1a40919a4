/*
 * Full-screen web page for member content. It reads the URL, token, union id, page type and
 * request code from the launching Intent, passes them to a ProfileApi exposed to page scripts
 * under the name vip, and loads the URL. Every finish reports code 14 to the registered login
 * callback.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.ucenter.dsbridge.DWebView;

public class VipMemberPage extends Activity {

  private static final String TAG = "VipMemberPage";
  private DWebView webView;

  ProfileApi authBridge;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initStatusBar();
    setContentView(R.layout.activity_vip_member);
    webView = (DWebView) findViewById(R.id.webview_vip_member);
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // When isXingLuo() is true, the root turns black and the web view transparent so the black
    // shows through.
    if (HDUCenter.getConfig().isXingLuo()) {
      findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
      webView.setBackgroundColor(Color.TRANSPARENT);
    }

    Intent intent = getIntent();
    if (intent != null) {
      intent.getStringExtra("title");
      String url = intent.getStringExtra("vip_member_url");
      String user_token = intent.getStringExtra("auth_token");
      String unionId = intent.getStringExtra("auth_union_id");
      // pageType defaults to 0 and requestCode to -1 when the extras are absent.
      int pageType = intent.getIntExtra("profile_pageType", 0);
      int requestCode = intent.getIntExtra("requestCode", -1);
      authBridge = new ProfileApi(user_token, unionId, VipMemberPage.this, pageType, requestCode);
      authBridge.setFinishOnClose(true);
      // An empty URL leaves the page blank, though the bridge is still attached below.
      if (!TextUtils.isEmpty(url)) {
        webView.loadUrl(url);
      }
    }

    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptObject(authBridge, "vip");
    webView.setTag("VipMemberPage");
  }

  protected void initStatusBar() {
    ActivityHelper.applyStatusBarStyle(VipMemberPage.this);
  }

  @Override public void finish() {
    super.finish();
    Logger.debug(TAG, "activity finish");
    // Runs on every finish() call, so calling finish twice reports the exit twice.
    notifyExit();
  }

  private void notifyExit() {
    if (HDUCenter.getLoginCallback() != null) {
      HDUCenter.getLoginCallback().onLoginCallback(14, "个人资料页面已退出");
    }
  }
}
