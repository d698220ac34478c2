/*
 * Receives the outcome step of a flow, with a Picture or with null.
 */
package com.bririlin.takephoto.impl;

public interface IFlowProcessListener {
    public enum FLOW_STEP {
        UNKNOWN_ERROR,
        CROP_FAIL,
        CROP_FINISH,

        USER_CANCEL,
        USER_SKIP,

        UNKNOWN_CANCEL
    }

    void onFlowStep(FLOW_STEP step, Picture picture);
}
