/*
 * Holds one CMS entry as plain string fields plus a list of image entries, each with a matching
 * getter and setter. Nothing is validated or defaulted, so every field reads null until its setter
 * runs. getList hands back the stored list itself, not a copy, so changes through it reach this
 * bean. @Keep keeps these snake_case names from being renamed by shrinking.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WallpaperCmsItemBean {

  private String badge;
  private String badge_expired;
  private String id;
  private List<WallpaperCmsListItemBean> list;
  private String preview_type;
  private String tag;
  private String type;

  public String getBadge() {
    return badge;
  }

  public String getBadge_expired() {
    return badge_expired;
  }

  public String getId() {
    return id;
  }

  public List<WallpaperCmsListItemBean> getList() {
    return list;
  }

  public String getPreview_type() {
    return preview_type;
  }

  public String getTag() {
    return tag;
  }

  public String getType() {
    return type;
  }

  public void setBadge(String badge) {
    this.badge = badge;
  }

  public void setBadge_expired(String badge_expired) {
    this.badge_expired = badge_expired;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setList(List<WallpaperCmsListItemBean> list) {
    this.list = list;
  }

  public void setPreview_type(String preview_type) {
    this.preview_type = preview_type;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setType(String type) {
    this.type = type;
  }
}
