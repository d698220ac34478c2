package com.bririlin.browser.android;

import android.os.Message;

/**
 * Looper消息分发观察者
 */
public interface LooperObserver {
    /**
     * 消息分发时抛出异常
     */
    void dispatchingThrewException(Object token, Message target, Exception exception);

    /**
     * 事件开始发送前
     *
     * @return token
     */
    Object messageDispatchStarting();

    /**
     * 事件发送后
     */
    void messageDispatched(Object token, Message msg);
}
