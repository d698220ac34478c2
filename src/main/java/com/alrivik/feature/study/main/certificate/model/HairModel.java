/*
 * Represents a hair option whose request parameters say whether the hair should change and which
 * hair id to use. OriginHairFactory builds the "origin" entry, which turns change off.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

@Keep
public class HairModel extends BaseFilter {

    @Override
    public String getId() {
        return this.mId;
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        // The test is case-sensitive, unlike FaceBeautyModel.isOrigin. It is sent as the string
        // "true" or "false", not as a boolean.
        boolean needChangeHair = !TextUtils.equals(getId(), "origin");
        params.put("need_change_hair", String.valueOf(needChangeHair));
        params.put("hair_id", getId());
        return params;
    }

    public static class OriginHairFactory {
        /**
         * Builds a fresh instance on every call, with a fixed color, the "origin" id and the
         * shared high-definition icon.
         */
        public static HairModel createOrigin() {
            HairModel origin = new HairModel();
            origin.setColor("#99000000");
            origin.setId("origin");
            origin.setIcon("img_camera_cert_high.png");
            return origin;
        }
    }
}
