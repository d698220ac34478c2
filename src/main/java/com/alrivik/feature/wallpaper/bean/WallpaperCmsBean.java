/*
 * Wraps the CMS data as a list of item beans; @Keep stops code shrinking from removing or renaming
 * its members.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * CMS 数据数据结构Bean
 **/
@Keep
public class WallpaperCmsBean {

  private List<WallpaperCmsItemBean> data;

  public List<WallpaperCmsItemBean> getData() {
    return data;
  }

  public void setData(List<WallpaperCmsItemBean> data) {
    this.data = data;
  }
}
