package com.uc.base.net;

/**
 * Told when a response body could not be decompressed with the encoding it declared.
 */
public interface IDataDecompressEventListener {
    void onDecompressFailed(String encoding, int errorCode);
}
