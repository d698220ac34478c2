/*
 * Filter whose id turns pose calibration on or off: setPoseCalib writes "poseCalib" or "origin" as
 * the id, and obtainParams reports the result under the fixed key "need_pose_calib".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

public class PoseCalibFilter extends BaseFilter {
    public boolean isPoseCalib() {
        return "poseCalib".equals(getId());
    }

    /** The same as isPoseCalib: whether the calibration is requested. */
    public boolean isEnabled() {
        return isPoseCalib();
    }

    /** The same as isPoseCalib. */
    public boolean isNeeded() {
        return isPoseCalib();
    }

    public void setPoseCalib(boolean isPoseCalib) {
        // Every id other than "poseCalib", whether it is "origin" or an unrelated id, reads as
        // disabled.
        setId(isPoseCalib ? "poseCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject jsonObject = new JSONObject();
        // The value is written as the string "true" or "false", not as a JSON boolean.
        jsonObject.put("need_pose_calib", String.valueOf(isPoseCalib()));
        return jsonObject;
    }
}
