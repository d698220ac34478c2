/*
 * Maps colour names to ARGB ints for certificate photo backgrounds. colorFromName matches one
 * trimmed name, Chinese or English, and falls back to white for anything it does not recognise.
 * colorListFromNames splits a list joined by '、' and maps each part in order.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CertificateColors {
    public static final int colorWhite = Color.parseColor("#FFFFFF");
    public static final int colorRed = Color.parseColor("#FF0000");
    public static final int colorGrey = Color.parseColor("#FFCCD0DC");
    public static final int colorBlue = Color.parseColor("#FF438EDB");
    public static final int colorLightBlue = Color.parseColor("#FF28BEF7");

    /**
     * name must not be null, because trim is called on it. Matching is exact and case-sensitive
     * after trimming, so "Blue" or "light blue" fall through to white.
     */
    public static int colorFromName(String name) {
        int color = colorWhite;
        name = name.trim();
        if ("蓝色".equals(name) || "blue".equals(name)) {
            color = colorBlue;
        } else if ("红色".equals(name) || "red".equals(name)) {
            color = colorRed;
        } else if ("白色".equals(name) || "white".equals(name)) {
            color = colorWhite;
        } else if ("灰色".equals(name) || "grey".equals(name) || "gray".equals(name)) {
            color =  colorGrey;
        } else if ("浅蓝色".equals(name) || "light_blue".equals(name)) {
            color =  colorLightBlue;
        }
        return color;
    }

    public static List<Integer> colorListFromNames(String colorNames) {
        List<Integer> colorList = new ArrayList<>();
        if (TextUtils.isEmpty(colorNames)) {
            return colorList;
        }
        // An empty middle segment, as in "白色、、红色", becomes white rather than being dropped.
        String[] names = colorNames.split("、");
        for (String name : names) {
            colorList.add(colorFromName(name));
        }
        return colorList;
    }
}
