/*
 * Runnable that re-sends the obj payload of a held Android Message through EventDispatcher as
 * FORWARDED_VIDEO_MESSAGE, with both int arguments set to zero.
 */
package com.alrivik.feature.video;

import android.os.Message;

import message.EventDispatcher;
import message.MessageIds;

/** 转发 Message 携带的对象 */
public final class MessagePostTask implements Runnable {
    public final Message message;

    public MessagePostTask(Message message) {
        this.message = message;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.FORWARDED_VIDEO_MESSAGE, 0, 0, this.message.obj);
    }
}
