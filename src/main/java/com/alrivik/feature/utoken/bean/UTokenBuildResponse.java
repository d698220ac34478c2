/*
 * Maps a JSON reply holding a status string and a data object whose single value string fastjson
 * fills into these public fields.
 */
package com.alrivik.feature.utoken.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class UTokenBuildResponse extends BaseResponse {

    @Keep
    public static class BuildResponseItem {

        @JSONField(name = "value")
        public String value;
    }

    @JSONField(name = "status")
    public String status;
    /**
     * Stays null when the reply has no data object.
     */
    @JSONField(name = "data")
    public BuildResponseItem data;
}
