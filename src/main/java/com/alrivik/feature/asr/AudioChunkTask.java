/*
 * Sends a partial audio buffer to the client's speech socket on the client's handler thread. Only
 * the first length bytes are copied and sent, so bytes past length never go out.
 */
package com.alrivik.feature.asr;

import java.util.Arrays;

public final class AudioChunkTask implements Runnable {
    public final AudioDataCallback owner;
    public final byte[] bytes;
    public final int length;

    public AudioChunkTask(AudioDataCallback owner, byte[] bytes, int length) {
        this.owner = owner;
        this.bytes = bytes;
        this.length = length;
    }

    @Override
    public final void run() {
        ASRRecordClient client = this.owner.client;
        client.sendBytes(ASRRecordClient.getWebSocketClient(client), Arrays.copyOfRange(this.bytes, 0, this.length));
    }
}
