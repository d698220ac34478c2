/*
 * Runnable that answers one channel request with null; queryPhotos uses it when preparing or
 * posting the query task throws.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class QueryErrorReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public QueryErrorReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
