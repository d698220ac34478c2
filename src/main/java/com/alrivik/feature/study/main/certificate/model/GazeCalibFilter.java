/*
 * Filter whose id turns gaze calibration on or off: setGazeCalib writes "gazeCalib" or "origin" as
 * the id, and obtainParams reports the result under the fixed key "need_gaze_calib".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

public class GazeCalibFilter extends BaseFilter {
    public boolean isGazeCalib() {
        return "gazeCalib".equals(getId());
    }

    /** The same as isGazeCalib: whether the calibration is requested. */
    public boolean isEnabled() {
        return isGazeCalib();
    }

    /** The same as isGazeCalib. */
    public boolean isNeeded() {
        return isGazeCalib();
    }

    public void setGazeCalib(boolean isGazeCalib) {
        // Every id other than "gazeCalib", whether it is "origin" or an unrelated id, reads as
        // disabled.
        setId(isGazeCalib ? "gazeCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject jsonObject = new JSONObject();
        // The value is written as the string "true" or "false", not as a JSON boolean.
        jsonObject.put("need_gaze_calib", String.valueOf(isGazeCalib()));
        return jsonObject;
    }
}
