/*
 * Background filter model that adds no request parameters: obtainParams returns null, so callers
 * must accept a null result.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

@Keep
public class BgModel
extends BaseFilter {
    @Override
    public JSONObject obtainParams() {
        return null;
    }
}
