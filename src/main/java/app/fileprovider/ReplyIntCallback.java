/*
 * Adapts the integer outcome of a FileQueries task to a message-channel reply, posting an
 * IntReplyRunnable to TaskRunner2 with 0 so the number arrives as text.
 */
package app.fileprovider;

import io.flutter.plugin.common.BasicMessageChannel;

import app.filedb.FileQueries;

import com.alrivik.files.util.TaskRunner2;

public final class ReplyIntCallback implements FileQueries.ResultCallback {
    public final BasicMessageChannel.Reply reply;

    public ReplyIntCallback(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public final void onResult(int value) {
        TaskRunner2.post(0, new IntReplyRunnable(value, reply));
    }
}
