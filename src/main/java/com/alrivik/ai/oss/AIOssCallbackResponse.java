/*
 * Holds the upload callback's JSON reply, which fastjson maps field by field, with the uploaded
 * material's ids, URLs, name and type in the nested data object.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class AIOssCallbackResponse {

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "data")
    public AIOssCallbackData data;

    /**
     * This field is left out of serialization, so it stays with the object in memory but never
     * appears in JSON written from it.
     */
    @JSONField(serialize = false)
    public AIOssTokenResponse tokenResponse;

    @Keep
    public static class AIOssCallbackData {
        @JSONField(name = "ws_gid")
        public String ws_gid;
        @JSONField(name = "material_id")
        public String material_id;
        @JSONField(name = "material_url")
        public String material_url;
        @JSONField(name = "material_cdn_url")
        public String material_cdn_url;
        @JSONField(name = "file_name")
        public String file_name;
        @JSONField(name = "file_type")
        public String file_type;

        /**
         * Copies material_id into ws_gid only when ws_gid is null or empty and material_id is not.
         * If ws_gid is empty and material_id is set, both end up holding material_id.
         */
        public void trySetWsgidIfEmpty() {
            if (TextUtils.isEmpty(ws_gid) && !TextUtils.isEmpty(material_id)) {
                ws_gid = material_id;
            }
        }
    }
}
