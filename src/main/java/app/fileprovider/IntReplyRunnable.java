/*
 * Answers a message-channel reply with an int encoded as its decimal text in UTF-8, so 42 is sent
 * as the bytes of "42" and the Dart side must parse the string.
 */
package app.fileprovider;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;

public final class IntReplyRunnable implements Runnable {
    public final int value;
    public final BasicMessageChannel.Reply reply;

    public IntReplyRunnable(int value, BasicMessageChannel.Reply reply) {
        this.value = value;
        this.reply = reply;
    }

    @Override
    public final void run() {
        final ByteBuffer byteBuffer = StringCodec.INSTANCE.encodeMessage(String.valueOf(value));
        reply.reply(byteBuffer);
    }
}
