/*
 * Runnable that answers one channel request with null; insertPhotos uses it when there are no
 * photo records to write.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class EmptyInsertReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public EmptyInsertReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
