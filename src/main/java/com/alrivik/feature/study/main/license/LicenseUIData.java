/*
 * Display data for a licence type: its name, its real width and height, and either a style number
 * or an icon path, depending on which constructor is used.
 */
package com.alrivik.feature.study.main.license;

public class LicenseUIData {
    public @interface SELECT_ITEM_STYLE {}

    private final String name;
    private int style;
    private final float realWidth;

    public int getStyle() {
        return style;
    }

    public String getIcon() {
        return icon;
    }

    private String icon;

    public float getRealHeight() {
        return realHeight;
    }

    public float getRealWidth() {
        return realWidth;
    }

    private final float realHeight;

    public String getName() {
        return name;
    }

    /** Same as {@link #getName}: the label shown for this licence type. */
    public String getTitle() {
        return getName();
    }


    /**
     * Leaves the icon null.
     */
    public LicenseUIData(String name, int style, float realWidth, float realHeight) {
        this.name = name;
        this.style = style;
        this.realWidth = realWidth;
        this.realHeight = realHeight;
    }

    /**
     * Used by LicenseItemCMSData with a full icon path. Style stays 0.
     */
    public LicenseUIData(String name, String icon, float realWidth, float realHeight) {
        this.name = name;
        this.icon = icon;
        this.realWidth = realWidth;
        this.realHeight = realHeight;
    }
}
