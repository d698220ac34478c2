/*
 * Request kinds, each tagged with a fixed process step from getProcessStep; NONE, RECOVER and
 * ORIGIN all share step 0.
 */
package com.alrivik.feature.study.edit.result.domain.service.main;

public enum RequestType {
    NONE(0),
    RECOVER(0),
    ORIGIN(0),
    CROP(1),
    REMOTE(2),
    STATIC_REPLACE(3),
    LOCAL_BLEND(4);

    private final int mProcessStep;

    RequestType(int processStep) {
        mProcessStep = processStep;
    }

    public int getProcessStep() {
        return mProcessStep;
    }
}
