package com.uc.sanixa.bandwidth.appworker;

/**
 * Load states of a BandwidthWorker; getValue gives the lowercase name.
 */
public enum WorkerState {
    INIT("init"),
    CREATE("create"),
    SUCCESS("success"),
    FAIL("fail");

    private String mValue;

    WorkerState(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
