package com.alrivik.util;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Theme colors by name.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The current theme's color of that name; same as ResourceUtil.getColor. */
    public static int getColor(String name) {
        return ResourceUtil.getColor(name);
    }
}
