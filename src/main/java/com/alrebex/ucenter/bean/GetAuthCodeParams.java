/*
 * Holds the target appId, token and unionId for requesting an auth code. It has getters only, with
 * no setters or constructor arguments.
 */
package com.alrebex.ucenter.bean;

/**
 * 获取授权码的参数：目标应用 appId 与当前用户的 token、unionId
 */
public class GetAuthCodeParams {
    private String desAppId;
    private String token;
    private String unionId;

    public String getDesAppId() {
        return desAppId;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }
}
