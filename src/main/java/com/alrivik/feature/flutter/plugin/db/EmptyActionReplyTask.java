/*
 * Runnable that answers one channel request with null; dispatch uses it when the AlbumData action
 * is null or empty.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class EmptyActionReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public EmptyActionReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
