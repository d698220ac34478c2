/*
 * Runnable that answers one channel request with null; queryPhotos uses it when projection and
 * selection-argument lists are both empty.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class EmptyQueryReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public EmptyQueryReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
