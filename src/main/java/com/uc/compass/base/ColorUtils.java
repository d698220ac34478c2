package com.uc.compass.base;

import android.graphics.Color;
import android.text.TextUtils;

import com.uc.compass.export.app.ThemeType;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.service.ModuleServices;

/**
 * Color values of page configs: literal colors ("#AARRGGBB", "#RRGGBB", names Color knows) and
 * names from a manifest color table, resolved for the current theme.
 */
public class ColorUtils {

    /**
     * Parses a literal color; throws IllegalArgumentException for an unknown color.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color.trim());
    }

    /**
     * Parses a literal color, or gives def when it is empty or not a color.
     */
    public static int parseColor(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        try {
            return parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * A "#..." value is parsed as is; any other value is looked up in the color table for the
     * current theme, falling back to parsing it as a literal color. Unknown or empty values give
     * transparent.
     */
    public static int getColorValue(String color, Manifest.ColorTable colorTable) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        int literal = parseColor(color, Color.TRANSPARENT);
        if (color.trim().startsWith("#") || colorTable == null) {
            return literal;
        }
        IValueService service = getValueService();
        ThemeType theme = service != null ? service.getThemeType() : ThemeType.DEFAULT_THEME;
        return colorTable.getColor(color, literal, theme);
    }

    public static IValueService getValueService() {
        return ModuleServices.get(IValueService.class);
    }
}
