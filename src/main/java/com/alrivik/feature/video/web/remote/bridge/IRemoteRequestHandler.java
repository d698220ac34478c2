package com.alrivik.feature.video.web.remote.bridge;

import android.os.Message;

/**
 * 需要支持默认构造函数
 * */
public interface IRemoteRequestHandler {
    /**
     * @param message message.replyTo为客户端消息接口, 当需要回复消息时调用
     * */
    void handle(Message message);
}
