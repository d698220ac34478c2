package com.uc.base.net.core;

import java.util.Map;

/**
 * 网络请求监听器接口
 */
public interface INetListener {

    /**
     * 当取消请求时调用
     */
    void onHttpRequestCancel();

    /**
     * 当收到服务器响应时调用
     *
     * @param payload     数据对象
     * @param length      数据对象有效长度
     */
    void onHttpBodyReceived(byte[] payload, int length);

    /**
     * 当收到服务器错误时调用
     *
     * @param errorId  错误ID
     * @param errorMsg 错误信息
     */
    void onHttpError(int errorId, String errorMsg);

    /**
     * 当收到响应头时调用
     *
     * @param headers 响应头
     */
    void onHttpHeaderReceived(Map<String, String> headers);

    /**
     * Request forwards only statusCode to NetListener.onHttpStatus.
     */
    void onHttpStatusMessage(String requestType, int statusCode, String statusMessage);
}
