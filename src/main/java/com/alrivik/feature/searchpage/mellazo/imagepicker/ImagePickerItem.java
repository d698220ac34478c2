package com.alrivik.feature.searchpage.mellazo.imagepicker;

/**
 * One picked image: its local path (or remote url for a cloud pick), file name, extension, size in bytes, where
 * it came from and its pixel size.
 */
public class ImagePickerItem {
    public String path;
    public String name;
    public String extension;
    public long size;
    public String source;
    /** Where the file lives, for example "cloud_drive". */
    public String type;
    public String url;
    public int width;
    public int height;
    /** Tag of the picker entry the image came from, handed on to the photo item built from it. */
    public String sourceTag;
    /** Local preview (thumbnail) path, when the picker made one. */
    public String previewPath;
    /** Cloud drive file id for a cloud pick; null otherwise. */
    public String cloudDriveFid;

    /** Upload state of the picked image, carried into the upload task built from it. */
    public String taskId;
    public String ossPath;
    public String errorMessage;
    public int retryCount;
    public int progress;
    public String extraInfo;

    /** AI-studio work fields, set when the pick is one of the user's generated works (the publish picker). */
    public String resourceId;
    public String thumbUrl;
    /** "image" or "video". */
    public String mediaType;
    public String format;
    /** Video length; 0 for images. */
    public long duration;
    public String templateType;
    /** PAG template content of a PAG work. */
    public String pagContent;
    public String sourceUrl;
    /** Template id the work was made from. */
    public String description;
    /** Generation record id of the work. */
    public String notes;
    /** Whether the work has reference images. */
    public Boolean enabled;
    public boolean isPrivate;
    public String remark;

    /** Height over width as text (e.g. "0.5" for a 2:1 landscape image); null while the size is unknown. */
    public String getRatio() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return String.valueOf((float) height / width);
    }

    @Override
    public String toString() {
        return "ImagePickerItem{path=" + path + ", type=" + type + ", " + width + "x" + height + "}";
    }
}
