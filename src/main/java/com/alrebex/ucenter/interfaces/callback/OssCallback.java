package com.alrebex.ucenter.interfaces.callback;

import java.io.InputStream;

/**
 * OSS文件流回调
 */
public interface OssCallback {
    /**
     * oss 文件流回调
     *
     * @param errorCode   错误码
     * @param errorMsg    错误信息
     * @param inputStream 文件输入流
     */
    void onOssResult(int errorCode, String errorMsg, InputStream inputStream);

}
