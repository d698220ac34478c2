/*
 * Base class for handlers that PushHandlerManager creates; subclasses need a public (Context,
 * PushHandlerManager) constructor.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Message;

/**
 * SDK消息接收器
 */
public abstract class PushMessageHandler {

    protected final Context mContext;
    final PushHandlerManager mManager;

    public PushMessageHandler(Context context, PushHandlerManager manager) {
        mContext = context;
        mManager = manager;
    }

    /**
     * 消息处理
     */
    public abstract void handleMessage(Message msg);

    /**
     * 移除消息
     */
    public void removeMessages(int messageIdentity) {
        mManager.getDispatcher().cancelMessages(messageIdentity);
    }

    /**
     * 发送消息
     */
    public void sendMessage(Message message) {
        // Queues onto the shared dispatcher thread, so the message goes to every handler
        // registered for its what, which may include this one.
        mManager.getDispatcher().sendMessageDelayed(message, 0);
    }

    /**
     * 延迟发送消息
     */
    public void sendMessageDelayed(Message message, long delayMills) {
        mManager.getDispatcher().sendMessageDelayed(message, delayMills);
    }


}
