/*
 * Holds one background color as a start string and an end string, read from the JSON keys
 * background_start and background_end. Any string that fails to parse falls back to opaque white.
 * toJson turns both ends into decimal "r,g,b" strings.
 */
package com.alrivik.feature.study.main.certificate.color.model;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import app.util5.StringUtils2;

/**
 * 自拍换衣页面-背景色model
 */
public class DravoLioModel {

    @JSONField(name = "background_start")
    public String startColorStr;

    @JSONField(name = "background_end")
    public String finishColorStr;

    /**
     * Excluded from serialization. It joins the raw strings, e.g. "#FF000000" and "#FFFFFFFF" give
     * "#FF000000_#FFFFFFFF".
     */
    @JSONField(serialize = false)
    public String getColorKey() {
        return startColorStr + "_" + finishColorStr;
    }

    /**
     * The catch takes any Throwable, so a null or malformed string yields 0xffffffff instead of
     * throwing.
     */
    public int getStartColorInt() {
        try {
            return Color.parseColor(startColorStr);
        } catch (Throwable throwable) {
            // ignore
        }
        return 0xffffffff;
    }

    public int getFinishColorInt() {
        try {
            return Color.parseColor(finishColorStr);
        } catch (Throwable throwable) {
            // ignore
        }
        return 0xffffffff;
    }

    /**
     * Alpha is dropped, e.g. 0xFF3366CC becomes "51,102,204".
     */
    private String formatRgb(int color) {
        return String.format("%d,%d,%d", Color.red(color), Color.green(color), Color.blue(color));
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // The flag is put as the string "true", not as a boolean.
        object.put("need_change_background", "true");
        object.put("background_start", formatRgb(getStartColorInt()));
        object.put("background_end", formatRgb(getFinishColorInt()));
        return object;
    }

    /**
     * Equality compares only the two raw strings through equalsIgnoreCaseLength. The menu view's
     * selectMatchingModel compares parsed ints instead.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DravoLioModel that = (DravoLioModel) o;
        return StringUtils2.equalsIgnoreCaseLength(that.startColorStr, startColorStr)
                && StringUtils2.equalsIgnoreCaseLength(that.finishColorStr, finishColorStr);
    }

    public static class DravoLioModelFactory {
        /**
         * Both ends are opaque white, which DravoLioItemView draws as a solid swatch with a gray
         * stroke.
         */
        public static DravoLioModel createDefault() {
            DravoLioModel model = new DravoLioModel();
            model.startColorStr = "#FFFFFFFF";
            model.finishColorStr = "#FFFFFFFF";
            return model;
        }
    }
}
