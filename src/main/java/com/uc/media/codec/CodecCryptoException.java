package com.uc.media.codec;

/**
 * Unchecked exception that carries a numeric error code along with its message.
 */
public final class CodecCryptoException extends RuntimeException {
    public final int code;

    public CodecCryptoException(int errorCode, String detailMessage) {
        super(detailMessage);
        code = errorCode;
    }
}
