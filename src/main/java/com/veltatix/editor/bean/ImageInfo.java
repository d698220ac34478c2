/*
 * Describes one picture: file and thumbnail paths, id, tag, title, type, format, size text,
 * source, structure and pixel size. It converts to and from the engine's EditorExtras and carries
 * all twelve fields through a Parcel. The two conversions are not symmetric. fillExtra sends id,
 * paths, title, source, format, structure and dimensions, but copyFromExtra reads back only id,
 * file path, title, format, source and structure. An ImageInfo taken through EditorExtras and back
 * therefore ends with no thumbnail, tag, type, size or dimensions.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltatix.engine.bean.EditorExtras;

/**
 * <p>图片信息</p>
 */
public class ImageInfo implements Parcelable {
    /**
     * Nothing in this class checks image_tag against these values; setImageTag stores any string.
     */
    public static final String TAG_VIEW = "view";
    public static final String TAG_FOOD = "food";
    public static final String TAG_PERSON = "person";
    public static final String TAG_MOVIE = "movie";
    public static final String TAG_FILM = "film";

    private String file_path;
    private String thumbnail_path;
    private String file_id;
    private String image_tag;
    private String title;
    private String file_type;
    private String format;
    /**
     * size is kept as text, not a number, and is never sent to EditorExtras.
     */
    private String size;
    private String file_source;
    private String file_struct;
    /**
     * width and height stay 0 until set, and that 0 is what fillExtra and the Parcel pass on.
     */
    private int width;
    private int height;

    public ImageInfo() {
    }

    public String getFilePath() {
        return file_path;
    }

    public void setFilePath(String file_path) {
        this.file_path = file_path;
    }

    public String getFileId() {
        return file_id;
    }

    public void setFileId(String file_id) {
        this.file_id = file_id;
    }

    public String getThumbnailPath() {
        return thumbnail_path;
    }

    public void setThumbnailPath(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    public String getImageTag() {
        return image_tag;
    }

    public void setImageTag(String image_tag) {
        this.image_tag = image_tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileType() {
        return file_type;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileSource() {
        return file_source;
    }

    public void setFileSource(String file_source) {
        this.file_source = file_source;
    }

    public String getFileStruct() {
        return file_struct;
    }

    public void setFileStruct(String file_struct) {
        this.file_struct = file_struct;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Always returns a new EditorExtras filled by fillExtra, so the result holds exactly the
     * fields fillExtra sets.
     */
    public EditorExtras createExtra() {
        EditorExtras extras = new EditorExtras();
        fillExtra(extras);
        return extras;
    }

    /**
     * Overwrites the listed fields on an existing EditorExtras. Any fields it does not touch keep
     * their earlier values. A null target is ignored without error.
     */
    public void fillExtra(EditorExtras targetExtra) {
        if (null != targetExtra) {
            targetExtra.setId(getFileId());
            targetExtra.setFilePath(getFilePath());
            targetExtra.setThumbnailPath(getThumbnailPath());
            // The compress path is always reset to an empty string, and the extras are always
            // marked as a picture, whatever file_type holds.
            targetExtra.setCompressPath("");
            targetExtra.setTitle(getTitle());
            targetExtra.setPicture(true);
            targetExtra.setFileSource(getFileSource());
            targetExtra.setFormat(getFormat());
            targetExtra.setFileStruct(getFileStruct());
            targetExtra.setWidth(getWidth());
            targetExtra.setHeight(getHeight());
        }
    }

    /**
     * Never returns null: a null source yields an empty ImageInfo. Thumbnail, tag, type, size,
     * width and height are not copied and stay null or 0.
     */
    public static ImageInfo copyFromExtra(EditorExtras from) {
        ImageInfo to = new ImageInfo();
        if (null != from) {
            to.setFileId(from.getId());
            to.setFilePath(from.getFilePath());
            to.setTitle(from.getTitle());
            to.setFormat(from.getFormat());
            to.setFileSource(from.getFileSource());
            to.setFileStruct(from.getFileStruct());
        }
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twelve values are written in this exact order. ImageInfo(Parcel) reads them back in the same
     * order, so the two lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.file_path);
        dest.writeString(this.thumbnail_path);
        dest.writeString(this.file_id);
        dest.writeString(this.image_tag);
        dest.writeString(this.title);
        dest.writeString(this.file_type);
        dest.writeString(this.format);
        dest.writeString(this.size);
        dest.writeString(this.file_source);
        dest.writeString(this.file_struct);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageInfo(Parcel in) {
        this.file_path = in.readString();
        this.thumbnail_path = in.readString();
        this.file_id = in.readString();
        this.image_tag = in.readString();
        this.title = in.readString();
        this.file_type = in.readString();
        this.format = in.readString();
        this.size = in.readString();
        this.file_source = in.readString();
        this.file_struct = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
