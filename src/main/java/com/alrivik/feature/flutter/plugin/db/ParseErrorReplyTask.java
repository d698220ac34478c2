/*
 * Runnable that answers one channel request with null; dispatch uses it when parsing or routing
 * the message throws.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ParseErrorReplyTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public ParseErrorReplyTask(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.reply(null);
    }
}
