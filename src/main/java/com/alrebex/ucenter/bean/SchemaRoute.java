/*
 * Route target opened by a scheme string, plus RouteBean's authorization fields.
 */
package com.alrebex.ucenter.bean;

/**
 * 按 scheme 打开的页面
 */
public class SchemaRoute extends RouteBean {
    private String schema;

    public String getSchema() {
        return schema;
    }
}
