/*
 * A clothes choice whose id drives the cloth-change parameters sent as a JSON object, with the id
 * "origin" meaning keep the original clothes. Both obtainParams variants write their flags as the
 * strings "true" and "false" rather than booleans. The nested factory builds the origin entry.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

@Keep
public class ClothesModel extends BaseFilter {
    @Override
    public JSONObject obtainParams() {
        JSONObject result = new JSONObject();
        String id = getId();
        // A null id also differs from "origin", so it is treated as a change.
        boolean needChangeCloth = !TextUtils.equals(id, "origin");
        result.put("need_change_cloth", String.valueOf(needChangeCloth));
        if (needChangeCloth) {
            result.put("subcloth_id", id);
            result.put("need_rotate_back", "false");
        }
        return result;
    }

    public JSONObject obtainParams(boolean hasSubClothModel) {
        JSONObject result = new JSONObject();
        String id = getId();
        boolean needChangeCloth = !TextUtils.equals(id, "origin");
        result.put("need_change_cloth", String.valueOf(needChangeCloth));
        if (needChangeCloth) {
            // With a sub-cloth model the fixed id "base_cloth" replaces the model's own id; an id
            // "c12" appears as subcloth_id only when hasSubClothModel is false.
            result.put("subcloth_id", hasSubClothModel ? "base_cloth" : id);
            result.put("need_rotate_back", "false");
        }
        return result;
    }

    public static class OriginClothesFactory {
        public static ClothesModel createOrigin() {
            ClothesModel model = new ClothesModel();
            model.setColor("#FF9C9286");
            model.setId("origin");
            model.setIcon("img_camera_cert_high.png");
            return model;
        }
    }

}
