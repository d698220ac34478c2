package com.uc.base.net.core;

/**
 * 网络请求客户端
 */
public interface IClient {

    /**
     * 设置连接超时
     *
     * @param timeout 超时时间
     */
    void setConnectionTimeout(int timeout);

    /**
     * 设置请求体数据
     *
     * @param provider 请求体数据
     */
    void setBodyProvider(byte[] provider);

    /**
     * 设置内容编码
     *
     * @param header 内容编码
     */
    void setContentEncoding(String header);

    /**
     * 设置HTTP请求类型
     *
     * @param method 请求类型
     */
    void setMethod(String method);

    /**
     * 设置请求超时
     *
     * @param timeout 超时时间
     */
    void setSocketTimeout(int timeout);

    /**
     * 设置请求URL
     *
     * @param url 请求地址
     */
    void setRequestUrl(String url);

    /**
     * Called only when the request has a tag, with tag.toString().
     */
    void setMetricsTAG(String tag);

    /**
     * Called after URL, method and body are set; responses arrive through the INetListener given
     * to the factory.
     */
    void send();

    void setAcceptEncoding(String header);

    void setContentType(String header);
}
