/*
 * Holds one face-beauty option: an id from BaseFilter plus a display name, an icon location and an
 * intensity level. The level is -999 until a value arrives through JSON or FaceBeautyGroup. The
 * level takes part in equality and in the cache key, and turns into request parameters only when
 * it is zero or above.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class FaceBeautyModel extends BaseFilter {
    @JSONField(name = "name")
    public String name;
    public boolean inAssets = false;
    public String iconPath = null;

    @JSONField(name = "level")
    public int level = -999;


    @Override
    public FaceBeautyModel clone() {
        FaceBeautyModel copy = new FaceBeautyModel();
        copy.setColor(this.getColor());
        copy.setId(this.getId());
        copy.setIcon(this.getIcon());
        copy.level = this.level;
        copy.iconPath = this.iconPath;
        copy.inAssets = this.inAssets;
        copy.name = this.name;
        return copy;
    }

    /**
     * Id followed by level, with no separator, so id "a" at level 40 gives "a40".
     */
    public String getCacheKey2() {
        return getId() + level;
    }


    @Override
    public boolean equals(Object o) {
        boolean ret = super.equals(o);
        return ret && ((FaceBeautyModel) o).level == this.level;
    }

    @Override
    public boolean isOrigin() {
        // Compares mId case-insensitively, so "Origin" also counts.
        return "origin".equalsIgnoreCase(mId);
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        // The default -999, or any negative level, yields an empty object.
        if (this.level >= 0) {
            params.put("style_type", getId());
            params.put("style_fuse_level", this.level);
        }
        return params;
    }

}
