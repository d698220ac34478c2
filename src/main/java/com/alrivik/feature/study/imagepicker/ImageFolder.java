/*
 * Named group of image files plus the display items built from them. The constructor taking a list
 * keeps that list itself, so later additions go straight into it; the items list belongs to this
 * object and is replaced wholesale by setItems.
 */
package com.alrivik.feature.study.imagepicker;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {

  private String name;

  private final List<FileData> files;

  private final List<BaseItemViewModel> items = new ArrayList<>();

  public ImageFolder(String name, List<FileData> files) {
    this.name = name;
    this.files = files;
  }

  public List<FileData> getFiles() {
    return files;
  }

  public List<BaseItemViewModel> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  /**
   * A null argument leaves the current items untouched; otherwise the contents are copied in, so
   * later changes to the argument list do not show here.
   */
  public void setItems(List<BaseItemViewModel> items) {
    if (items != null) {
      this.items.clear();
      this.items.addAll(items);
    }
  }

  public ImageFolder(String name) {
    this.name = name;
    files = new ArrayList<>();
  }
}
