package com.alrivik.sync.upload.internal;

/**
 * A failed image upload or fetch step: carries the error code reported to the callback and the
 * entry ("d_url" for the download step) that the stats record it under.
 */
public class UploadCustomException extends Exception {

    private final int code;

    private final String entry;

    public UploadCustomException(int code, String msg) {
        this(code, msg, "");
    }

    public UploadCustomException(int code, String msg, String entry) {
        super(msg);
        this.code = code;
        this.entry = entry;
    }

    public int getCode() {
        return code;
    }

    public String getEntry() {
        return entry;
    }
}
