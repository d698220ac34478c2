/*
 * Converts a float array to one string with its values joined by underscores, and parses such a
 * string back into a float array.
 */
package com.alrivik.feature.study.main.certificate.crop;

import app.util5.StringUtils2;

/**
 * 用 _ 的连接字符串，加解码 float[] 数组方法
 */
public class FloatArrayCodec {

    /**
     * Null or empty input gives an empty string. Otherwise each value uses Float's text form with
     * no trailing separator, so {1.5f, 2f} becomes "1.5_2.0".
     */
    public static String toUnderscoreString(float[] values) {
        if (values == null || values.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(values[i]);
            if (i < values.length - 1) {
                builder.append("_");
            }
        }
        return builder.toString();
    }

    /**
     * Blank input, or no parts after splitting, returns null rather than an empty array. Any part
     * that fails to parse, such as "x", is stored as 0.
     */
    public static float[] parseFloats(String s) {
        if (StringUtils2.isBlank(s)) {
            return null;
        }
        String[] parts = StringUtils2.split2(s, "_");
        if (parts.length == 0) {
            return null;
        }
        float[] results = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            float f = 0;
            try {
                f = Float.parseFloat(parts[i]);
            } catch (Throwable ignore) {
            }
            results[i] = f;
        }
        return results;
    }

}
