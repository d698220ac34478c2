package com.alrivik.feature.study.multiblock;

/**
 * Why a chunked (multi-block) upload failed: a negative code for a local failure (file, read,
 * cancel, network) or the HTTP status of the failed block, with a message.
 */
public class BlockException extends Exception {

    private final int code;

    public BlockException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
