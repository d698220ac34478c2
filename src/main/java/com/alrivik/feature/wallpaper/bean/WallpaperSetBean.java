/*
 * Describes a wallpaper set by author, id, type, preview type, download flag and list of paper
 * items, plus when and at which position it was set. Accessors only read and write fields, and
 * isCollectionType is the only derived answer.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import app.util5.StringUtils2;

import java.util.List;

@Keep
public class WallpaperSetBean {

  private static final String COLLECTION_TYPE = "1";

  private String author;
  /**
   * 设置唯一id
   */
  private String id;
  private List<WallpaperSetPaperListItemBean> list;
  private String previewType;

  private String type;
  /**
   * Primitive, so a bean whose setter never ran reports false.
   */
  private boolean download_supported;
  /**
   * 设置日期
   */
  private String setDateTime;
  /**
   * 设置的第几条
   */
  private int setIndex;

  public String getAuthor() {
    return author;
  }

  public String getId() {
    return id;
  }

  public List<WallpaperSetPaperListItemBean> getList() {
    return list;
  }

  public String getPreviewType() {
    return previewType;
  }

  public String getSetDateTime() {
    return setDateTime;
  }

  /**
   * Returns 0 when setSetIndex was never called, which cannot be told apart from an explicit 0.
   */
  public int getSetIndex() {
    return setIndex;
  }

  public String getType() {
    return type;
  }

  /**
   * True only when StringUtils2.isEqual reports type equal to the literal "1". COLLECTION_TYPE is
   * not read here, so editing that constant alone does not change this result.
   */
  public boolean isCollectionType() {
    return StringUtils2.isEqual(this.type, "1");
  }

  public boolean isDownload_supported() {
    return download_supported;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setDownload_supported(boolean download_supported) {
    this.download_supported = download_supported;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setList(List<WallpaperSetPaperListItemBean> list) {
    this.list = list;
  }

  public void setPreviewType(String previewType) {
    this.previewType = previewType;
  }

  public void setSetDateTime(String setDateTime) {
    this.setDateTime = setDateTime;
  }

  public void setSetIndex(int setIndex) {
    this.setIndex = setIndex;
  }

  public void setType(String type) {
    this.type = type;
  }
}
