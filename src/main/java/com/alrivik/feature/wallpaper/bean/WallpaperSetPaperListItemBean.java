/*
 * Describes one paper in a set by its remote URL, optional local file path, logo flag, sign string
 * and two dark-colour flags. isDarkColor and isDarkColorOrigin are stored and set separately, so
 * nothing here keeps them equal. Accessor names are irregular, getIsDarkColor beside
 * isDarkColorOrigin, so look them up by name rather than by pattern.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

@Keep
public class WallpaperSetPaperListItemBean {

  // local file path
  private String imageLocalFilePath;
  private String imageUrl;
  private boolean isDarkColor;
  private boolean isDarkColorOrigin;
  private boolean showLogo;
  private String sign;

  public String getImageLocalFilePath() {
    return imageLocalFilePath;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public boolean getIsDarkColor() {
    return isDarkColor;
  }

  public boolean getShowLogo() {
    return showLogo;
  }

  public String getSign() {
    return sign;
  }

  public boolean isDarkColorOrigin() {
    return isDarkColorOrigin;
  }

  public void setDarkColorOrigin(boolean darkColorOrigin) {
    isDarkColorOrigin = darkColorOrigin;
  }

  public void setImageLocalFilePath(String imageLocalFilePath) {
    this.imageLocalFilePath = imageLocalFilePath;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setIsDarkColor(boolean darkColor) {
    isDarkColor = darkColor;
  }

  public void setShowLogo(boolean showLogo) {
    this.showLogo = showLogo;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }
}
