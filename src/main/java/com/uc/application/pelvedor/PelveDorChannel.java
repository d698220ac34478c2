package com.uc.application.pelvedor;

/**
 * webworker 消息通信汇报接口
 */
public interface PelveDorChannel {
    /**
     * 发送数据到 worker
     *
     * @param data data
     */
    void postToWorker(String data);

    /**
     * 添加消息处理的Bridge
     */
    void bindListener(MessageBridge messageBridge);
    /**
     * 和worker 绑定，通知 channel，当前的worker 是什么
     */
    void bindInstance(PLWInstance instance);

    /**
     * 通知当前页面可以进行绘制渲染
     */
    void notifyRender();
}
