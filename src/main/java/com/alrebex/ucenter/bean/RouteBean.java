/*
 * Base class shared by AppRoute, ActivityRoute and SchemaRoute. These common fields carry the
 * authorization data and fallback address, and each subclass adds how to open its target.
 */
package com.alrebex.ucenter.bean;

/**
 * 带授权跳转的目标：目标应用的 appId、当前用户的 token 与 unionId，以及兜底的 H5 地址
 */
public class RouteBean {
    private String appId;
    private String token;
    private String unionId;
    private String h5Url;

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getH5Url() {
        return h5Url;
    }
}
