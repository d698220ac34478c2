package com.uc.base.net.core;

/**
 * 网络请求客户端创建工厂接口
 */
public interface IClientFactory {

    /**
     * 创建网络请求客户端
     *
     * @param listener 请求监听器
     * @return 网络请求客户端 {@link IClient}
     */
    IClient createClient(INetListener listener);

}
