/*
 * Filter that reports, under an upload key looked up at call time, whether its id equals
 * "emoCalib".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import util.StringUtils;

public class EmoCalibFilter extends BaseFilter {
    public boolean isEmoCalib() {
        return "emoCalib".equals(getId());
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject jsonObject = new JSONObject();
        // If the lookup for "emo" gives a blank key, obtainParams returns an empty object instead
        // of writing a field with a blank name.
        String emo = CalibSwitchHelper.findUploadKey("emo");
        if (!StringUtils.isBlank(emo)) {
            // The value is the string "true" or "false", not a JSON boolean.
            jsonObject.put(emo, String.valueOf(isEmoCalib()));
        }
        return jsonObject;
    }
}
