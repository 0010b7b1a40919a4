/*
 * Declares routing to native activities, app pages, apps and H5 pages, each taking a RouteCallback
 * and either a RouteBean or a URL.
 */
package com.alrebex.ucenter.interfaces.sdk;

import com.alrebex.ucenter.bean.RouteBean;
import com.alrebex.ucenter.interfaces.callback.RouteCallback;

/**
 * 授权登录-路由
 */
public interface IHDRouter {

    /**
     * Same strings as HDRConstant's KEY_AUTH_UNION_ID and KEY_AUTH_CODE, so values stored under
     * either name read back with the other.
     */
    String KEY_UNION_ID = "auth_union_id";
    String KEY_AUTH_CODE = "auth_code";


     void startAppActivity(RouteCallback callback, RouteBean routeBean);

     void startAppPage(RouteCallback callback, RouteBean routeBean);
     void startApp(RouteCallback callback, RouteBean routeBean);


    void startH5Page(RouteCallback callback, RouteBean routeBean);

    void startH5Page(RouteCallback callback, String url);


}
