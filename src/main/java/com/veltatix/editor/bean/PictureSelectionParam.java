/*
 * Carries the outcome of a picture selection: the chosen images and whether they are to be added
 * or to replace existing ones. The object moves through a Parcel with the images written first and
 * the handle type second, read back in that order.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PictureSelectionParam implements Parcelable {
    public static final String PARAM = "_flutter_result_";
    /**
     * handleType is meant to be one of these constants but is not checked. A new instance starts
     * at 0, which equals TYPE_ADD.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_REPLACE = 1;

    private int handleType;
    private List<ImageInfo> images;

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public PictureSelectionParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList asks each ImageInfo to write itself. A null list is read back as null by
        // createTypedArrayList, not as an empty list.
        dest.writeTypedList(this.images);
        dest.writeInt(this.handleType);
    }

    protected PictureSelectionParam(Parcel in) {
        this.images = in.createTypedArrayList(ImageInfo.CREATOR);
        this.handleType = in.readInt();
    }

    public static final Creator<PictureSelectionParam> CREATOR = new Creator<PictureSelectionParam>() {
        @Override
        public PictureSelectionParam createFromParcel(Parcel source) {
            return new PictureSelectionParam(source);
        }

        @Override
        public PictureSelectionParam[] newArray(int size) {
            return new PictureSelectionParam[size];
        }
    };
}
