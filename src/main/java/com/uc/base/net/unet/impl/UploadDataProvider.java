package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UploadDataSink;

import java.nio.ByteBuffer;

/**
 * Supplies a request body to the network engine chunk by chunk, answering each read and rewind
 * through the engine's UploadDataSink.
 */
public abstract class UploadDataProvider {

    /** Body length in bytes, or -1 when unknown. */
    public abstract long getLength();

    /** Fills byteBuffer with the next bytes of the body, then calls uploadDataSink.onReadSucceeded. */
    public abstract void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer);

    /** Moves back to the start of the body, then reports through uploadDataSink. */
    public abstract void rewind(UploadDataSink uploadDataSink);
}
