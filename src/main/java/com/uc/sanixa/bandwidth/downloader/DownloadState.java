package com.uc.sanixa.bandwidth.downloader;

/**
 * Download states. Active states have positive codes, terminal or halted ones negative, and 0 is
 * invalid.
 */
public enum DownloadState {
    INVALID_STATUS(0),
    PENDING(1),
    CONNECTED(2),
    PROGRESS(3),
    BLOCK_COMPLETE(4),
    RETRY(5),
    STARTED(6),
    ERROR(-1),
    PAUSED(-2),
    COMPLETED(-3),
    WARN(-4),
    NETWORK_SWITCH_PAUSED(-5);

    private int mValue;

    DownloadState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
