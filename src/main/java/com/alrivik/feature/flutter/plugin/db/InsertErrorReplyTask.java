/*
 * Runnable that answers one channel request with null; insertPhotos uses it when building or
 * posting the insert task throws.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class InsertErrorReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public InsertErrorReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
