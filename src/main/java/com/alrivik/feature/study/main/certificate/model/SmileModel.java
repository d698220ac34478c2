/*
 * A smile option as a BaseFilter whose obtainParams tells the face editor which smile to apply.
 * DefaultSmileFactory builds the "origin" entry, which turns face editing off.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SmileModel extends BaseFilter {
    @JSONField(name = "filterName")
    public String mFilterName;

    public SmileModel() {
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject param = new JSONObject();
        String smile = getId();
        // Only the id "origin" gives need_face_edit false; any other id, null included, gives
        // true. The id is passed as face_smile in both cases.
        boolean needFaceEdit = !TextUtils.equals(smile, "origin");
        param.put("need_face_edit", needFaceEdit);
        param.put("face_smile", smile);
        return param;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        this.mFilterName = filterName;
    }

    public static class DefaultSmileFactory {
        public static SmileModel createOrigin() {
            SmileModel filter = new SmileModel();
            filter.setColor("#99000000");
            filter.setId("origin");
            filter.setIcon("img_camera_cert_high.png");
            return filter;
        }
    }
}
