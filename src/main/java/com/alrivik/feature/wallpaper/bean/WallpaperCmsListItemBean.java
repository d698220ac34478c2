/*
 * Describes one image in a CMS entry by its image, thumbnail and sign strings and a dark-colour
 * flag. is_dark_color is a primitive, so it reads false until set, while the strings read null.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

@Keep
public class WallpaperCmsListItemBean {

  private String image;
  private boolean is_dark_color;
  private String sign;
  private String thumbnail;

  public String getImage() {
    return image;
  }

  public boolean getIs_dark_color() {
    return is_dark_color;
  }

  public String getSign() {
    return sign;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setIs_dark_color(boolean is_dark_color) {
    this.is_dark_color = is_dark_color;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }
}
