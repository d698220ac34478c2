/*
 * Filter that reports, under an upload key looked up at call time, whether its id equals
 * "headRatioCalib".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import util.StringUtils;

public class HeadRatioCalibFilter extends BaseFilter {
    public boolean isHeadRatioCalib() {
        return "headRatioCalib".equals(getId());
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject jsonObject = new JSONObject();
        // If the lookup for "head" gives a blank key, the returned object stays empty, so no flag
        // is sent for this filter.
        String head = CalibSwitchHelper.findUploadKey("head");
        if (!StringUtils.isBlank(head)) {
            jsonObject.put(head, String.valueOf(isHeadRatioCalib()));
        }
        return jsonObject;
    }
}
