package com.alibaba.mbg.unet.internal;

/**
 * The engine's side of a request body upload: an UploadDataProvider tells it here when a read into
 * the engine's buffer or a rewind of the body has finished.
 */
public abstract class UploadDataSink {

    /** The last read filled the buffer; finalChunk marks the end of a body of unknown length. */
    public abstract void onReadSucceeded(boolean finalChunk);

    /** The body was rewound to its start and can be read again. */
    public abstract void onRewindSucceeded();

    /** The body could not be rewound. */
    public abstract void onRewindError(Exception exception);
}
