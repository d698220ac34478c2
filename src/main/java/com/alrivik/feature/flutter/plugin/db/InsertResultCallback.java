/*
 * Callback for DbInsertTask that replies to the channel with the inserted count as a UTF-8 string,
 * the reply being handed to ThreadManager.r.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;

public final class InsertResultCallback implements ResultCallback {
    public final BasicMessageChannel.Reply reply;

    public InsertResultCallback(BasicMessageChannel.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void onResult(Object result) {
        // Expects an Integer; a result of 5 becomes "5" and then that string's bytes.
        final String stringResult = String.valueOf((Integer) result);
        final ByteBuffer byteBuffer = StringCodec.INSTANCE.encodeMessage(stringResult);
        ThreadManager.r(2, () -> reply.reply(byteBuffer));
    }
}
