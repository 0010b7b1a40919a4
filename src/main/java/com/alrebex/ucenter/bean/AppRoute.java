/*
 * Route target opened by package name alone, plus RouteBean's authorization fields.
 */
package com.alrebex.ucenter.bean;

/**
 * 按包名启动的应用
 */
public class AppRoute extends RouteBean {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
