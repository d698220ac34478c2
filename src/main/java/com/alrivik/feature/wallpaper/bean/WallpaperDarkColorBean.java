/*
 * Pairs two dark-colour flags, set together by the constructor and exposed as public mutable
 * fields without accessors.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

@Keep
public class WallpaperDarkColorBean {
    public boolean isDarkColor;
    public boolean isDarkColorOrigin;

    public WallpaperDarkColorBean(boolean isDarkColor, boolean isDarkColorOrigin) {
        this.isDarkColor = isDarkColor;
        this.isDarkColorOrigin = isDarkColorOrigin;
    }
}
