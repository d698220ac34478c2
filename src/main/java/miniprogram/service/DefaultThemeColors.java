/*
 * Serves one fixed palette to two ThemeColors interfaces at once. Five base getters parse constant
 * ARGB hex strings, and each role getter returns one of them. Changing a base colour therefore
 * changes every role mapped to it; getBackgroundGray, for instance, feeds both the divider and the
 * track.
 */
package miniprogram.service;

import android.graphics.Color;

import services.ThemeColors;

public class DefaultThemeColors implements ThemeColors, service.ThemeColors {

    // The panels' colours (about card, more-menu sheet, loading bar) from the palette below.
    @Override
    public int getBackgroundColor() {
        return getWhite();
    }

    @Override
    public int getTitleTextColor() {
        return getMediumGray();
    }

    @Override
    public int getSecondaryTextColor() {
        return getDarkGray();
    }

    @Override
    public int getTertiaryTextColor() {
        return getLightGray();
    }

    @Override
    public int getTextColor() {
        return getMediumGray();
    }

    @Override
    public int getDividerColor() {
        return getBackgroundGray();
    }

    @Override
    public int getFillColor() {
        return getMediumGray();
    }

    @Override
    public int getTrackColor() {
        return getBackgroundGray();
    }

    @Override
    public int getWhite() {
        // parseColor reads the #AARRGGBB form, where FF means fully opaque, and it parses again on
        // every call.
        return Color.parseColor("#FFFFFFFF");
    }

    @Override
    public int getDarkGray() {
        return Color.parseColor("#FF999999");
    }

    @Override
    public int getMediumGray() {
        return Color.parseColor("#FF333333");
    }

    @Override
    public int getBackgroundGray() {
        return Color.parseColor("#FFF6F6F6");
    }

    /**
     * By value, this returns a darker grey (555555) than getDarkGray (999999).
     */
    @Override
    public int getLightGray() {
        return Color.parseColor("#FF555555");
    }
}
