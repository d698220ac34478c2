/*
 * Sends a whole audio buffer unchanged to the client's speech socket on the client's handler
 * thread. AudioDataCallback picks this task for buffers of 1280 bytes or more.
 */
package com.alrivik.feature.asr;

public final class AudioFullChunkTask implements Runnable {
    public final AudioDataCallback owner;
    public final byte[] bytes;

    public AudioFullChunkTask(AudioDataCallback owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        ASRRecordClient client = this.owner.client;
        client.sendBytes(ASRRecordClient.getWebSocketClient(client), this.bytes);
    }
}
