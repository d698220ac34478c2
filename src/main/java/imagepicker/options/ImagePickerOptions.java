/*
 * A mutable, chainable holder of image picker settings. Each setter stores its argument and
 * returns this, so a call such as new ImagePickerOptions().setMultiple(true).setTitle("x") builds
 * the options in one expression. Until they are set, preselect and multiple are false and every
 * other field is null. The image list and the objects passed in are stored by reference, so later
 * changes the caller makes to them show through.
 */
package imagepicker.options;

import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.PathCallback;
import com.alrivik.feature.study.imagepicker.ImageFolder;

import java.util.List;

import lombok.Getter;

@Getter
public class ImagePickerOptions {

    /**
     * Null until set; whoever reads the options must allow for that.
     */
    private PathCallback selectListener;

    private List<ImageFolder> images;

    /**
     * False unless setPreselect(true) is called.
     */
    private boolean preselect = false;

    private boolean multiple;

    private ImagePickerConfig filter;

    private String title;

    public ImagePickerOptions setSelectListener(PathCallback selectListener) {
      this.selectListener = selectListener;
      return this;
    }

    /**
     * The list is not copied, so later changes to it by the caller are seen here.
     */
    public ImagePickerOptions setImages(List<ImageFolder> images) {
      this.images = images;
      return this;
    }

    public ImagePickerOptions setPreselect(boolean preselect) {
      this.preselect = preselect;
      return this;
    }

    public ImagePickerOptions setMultiple(boolean multiple) {
      this.multiple = multiple;
      return this;
    }

    public ImagePickerOptions setFilter(ImagePickerConfig filter) {
      this.filter = filter;
      return this;
    }

    public ImagePickerOptions setTitle(String title) {
      this.title = title;
      return this;
    }

    /** The callers read the flags in the get form (Lombok names boolean getters isX). */
    public boolean getPreselect() {
      return preselect;
    }

    public boolean getMultiple() {
      return multiple;
    }

    public PathCallback getSelectListener() {
      return selectListener;
    }

    public List<ImageFolder> getImages() {
      return images;
    }

    public ImagePickerConfig getFilter() {
      return filter;
    }

    public String getTitle() {
      return title;
    }
}
