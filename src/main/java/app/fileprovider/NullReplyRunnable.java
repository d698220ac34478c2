/*
 * Answers a message-channel reply with null; QueryBufferRunnable posts it when a query fails.
 */
package app.fileprovider;

import io.flutter.plugin.common.BasicMessageChannel;

public final class NullReplyRunnable implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public NullReplyRunnable(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public final void run() {
        reply.reply(null);
    }
}
