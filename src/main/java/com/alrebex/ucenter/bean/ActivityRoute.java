/*
 * Route target opened by an explicit package and class name, alongside the authorization fields it
 * inherits from RouteBean.
 */
package com.alrebex.ucenter.bean;

/**
 * 按包名和类名启动的页面
 */
public class ActivityRoute extends RouteBean {
    private String packageName;
    private String className;

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
