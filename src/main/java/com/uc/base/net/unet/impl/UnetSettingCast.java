package com.uc.base.net.unet.impl;

/** Reads setting values, which arrive as text, as typed values. */
public final class UnetSettingCast {
    private UnetSettingCast() {
    }

    /** "1" and "true" (any case, surrounding blanks ignored) are true; anything else, null included, is false. */
    public static boolean ToBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}
