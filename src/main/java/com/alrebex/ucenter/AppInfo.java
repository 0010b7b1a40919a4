/*
 * Plain mutable holder for an app's display name, icon Drawable and app id. Every field may stay
 * null, since the no-argument constructor sets nothing and the setters accept any value.
 */
package com.alrebex.ucenter;

import android.graphics.drawable.Drawable;

public class AppInfo {

  private static final String TAG = "HDAppInfo";

  private String appName;
  /**
   * app logo
   */
  private Drawable icon;

  private String appId;

  public AppInfo(Drawable icon, String appName) {
    this.icon = icon;
    this.appName = appName;
  }

  public AppInfo() {
  }

  public Drawable getIcon() {
    return icon;
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }
}
