package com.uc.lamy.selector.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A named folder of images that is matched by folderPath.
 */
public class ImageFolder {

  public int     folderIndex;
  public ArrayList<Image> images;
  public String  folderName;
  public String  folderPath;
  public Image   cover;

  public void addImage(Image image) {
    if(images==null) images = new ArrayList<Image>();
    if(image!=null) {
      // The stored position is the size before adding. This gives 0 for the first image,
      // then 1 for the second.
      image.setFolderPosition(folderIndex,images.size());
      images.add(image);
    }
  }

  @Override
  public boolean equals(Object o) {
    try {
      // A non-ImageFolder argument throws ClassCastException, which falls back to identity
      // equality. A null argument passes the cast and then throws a NullPointerException.
      final ImageFolder other = (ImageFolder) o;
      return TextUtils.equals(other.folderPath, folderPath);
    } catch (ClassCastException e) {
      return super.equals(o);
    }
  }
}
