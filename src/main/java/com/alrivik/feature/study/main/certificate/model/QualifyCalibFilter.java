/*
 * Filter that reports, under an upload key looked up at call time, whether its id equals
 * "qualifyCalib".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import util.StringUtils;

public class QualifyCalibFilter extends BaseFilter {
    public boolean isQualifyCalib() {
        return "qualifyCalib".equals(getId());
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject jsonObject = new JSONObject();
        // If the lookup for "qualification" gives a blank key, the returned object is empty and no
        // flag is written.
        String qualification = CalibSwitchHelper.findUploadKey("qualification");
        if (!StringUtils.isBlank(qualification)) {
            jsonObject.put(qualification, String.valueOf(isQualifyCalib()));
        }
        return jsonObject;
    }
}
