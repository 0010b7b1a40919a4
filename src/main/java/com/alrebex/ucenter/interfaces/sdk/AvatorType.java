/*
 * Passed to getAvatorPath to choose an OSS absolute, OSS relative or local path.
 */
package com.alrebex.ucenter.interfaces.sdk;

public enum AvatorType {
    /**
     * 用户头像OSS绝对路径
     */
    OSS_ABSOLUTE_URL,

    /**
     * 用户头像OSS相对路径
     */
    OSS_RELATIVE_URL,

    /**
     * 用户头像本地绝对路径
     */
    LOCAL_ABSOLUTE_PATH

}
