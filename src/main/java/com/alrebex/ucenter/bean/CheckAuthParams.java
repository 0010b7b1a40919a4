/*
 * Immutable pair of the authorization code to check and the user's unionId. Both are fixed at
 * construction and only read back through getters.
 */
package com.alrebex.ucenter.bean;

/**
 * 校验授权码的参数
 */
public class CheckAuthParams {
    private final String authCode;
    private final String unionId;

    public CheckAuthParams(String authCode, String unionId) {
        this.authCode = authCode;
        this.unionId = unionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUnionId() {
        return unionId;
    }
}
