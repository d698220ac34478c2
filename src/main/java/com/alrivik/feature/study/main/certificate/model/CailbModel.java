/*
 * Calibration filter model with two switches, both off by default, that obtainParams turns into
 * request parameters.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

@Keep
public class CailbModel
extends BaseFilter {
    private boolean mGazaEnable = false;
    private boolean mPoseEnable = false;

    public boolean isGazaEnable() {
        return this.mGazaEnable;
    }

    public boolean isPoseEnable() {
        return this.mPoseEnable;
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        // The flags go in as strings, e.g. gaze on and pose off give need_gaze_calib "true" and
        // need_pose_calib "false"; each call builds a new object.
        params.put("need_gaze_calib", String.valueOf(this.mGazaEnable));
        params.put("need_pose_calib", String.valueOf(this.mPoseEnable));
        return params;
    }

    public void setGazaEnable(boolean gazaEnable) {
        this.mGazaEnable = gazaEnable;
    }

    public void setPoseEnable(boolean poseEnable) {
        this.mPoseEnable = poseEnable;
    }
}
