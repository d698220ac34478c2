/*
 * Base for the selectable filter models, each with an id, color and icon, where equality goes by
 * class and id alone. Fastjson writes out only the id. Subclasses supply their request parameters
 * through obtainParams.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Objects;

@Keep
public abstract class BaseFilter
implements IdentifiableModel {
    @JSONField(name="color", serialize=false)
    public String mColor;
    @JSONField(name="icon", serialize=false)
    public String mIcon;
    @JSONField(name="id")
    public String mId;

    /**
     * Joins the twelve parts with underscores in order, e.g. a through l gives
     * a_b_c_d_e_f_g_h_i_j_k_l; a null part appears as the text null.
     */
    public static String getCacheKey(String part1, String part2, String part3, String part4, String part5, String part6, String part7, String part8, String part9, String part10, String part11, String part12) {
        return String.format("%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s", part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12);
    }

    /**
     * Returns the first element whose id matches, compared null-safely by TextUtils.equals, or
     * null when none matches; the list itself must not be null.
     */
    public static <T extends IdentifiableModel> IdentifiableModel getFilter(String id, List<T> list) {
        for (T identifiableModel : list) {
            if (!TextUtils.equals(identifiableModel.getId(), id)) continue;
            return identifiableModel;
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Objects of different classes are never equal, and a filter with a null id equals nothing
        // but itself.
        if (other != null && this.getClass() == other.getClass()) {
            BaseFilter filter = (BaseFilter) other;
            if (this.mId != null) {
                if (filter.mId != null) {
                    return this.mId.equals(filter.mId);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public String getColor() {
        return this.mColor;
    }

    public String getIcon() {
        return this.mIcon;
    }

    @Override
    public String getId() {
        return this.mId;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals, since equal ids give equal hashes.
        return Objects.hash(this.mId);
    }

    @JSONField(serialize=false)
    public boolean isOrigin() {
        return TextUtils.equals(this.getId(), "origin");
    }

    public abstract JSONObject obtainParams();

    public void setColor(String color) {
        this.mColor = color;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setId(String id) {
        this.mId = id;
    }
}
