/*
 * Window style settings holding navigationBarTextStyle and navigationStyle string values, which
 * default to "black" and "default". @Keep stops code shrinking from renaming or removing the
 * class. The two boolean checks compare by case-sensitive exact match.
 */
package com.uc.miniprogram.model;

import androidx.annotation.Keep;

@Keep
public class MiniProgramWindowInfo {
    public String navigationBarTextStyle = "black";
    public String navigationStyle = "default";

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    /**
     * True only for exactly "custom". Null or "Custom" yields false.
     */
    public boolean isImmersiveMode() {
        return "custom".equals(navigationStyle);
    }

    /**
     * True only for exactly "white". Any other value, null included, means dark text.
     */
    public boolean isStatusBarLightText() {
        return "white".equals(navigationBarTextStyle);
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }
}
