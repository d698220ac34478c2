package com.rallevo.uploader.utils;

/**
 * File type of an uploaded log.
 */
public enum ULogFileType {
    STANDARD_ITRACE_LOG(0),
    ATTACHMENT(1);

    /**
     * Numeric code sent as the w_filetype upload parameter.
     */
    final int flag;

    ULogFileType(int flag) {
        this.flag = flag;
    }
}
