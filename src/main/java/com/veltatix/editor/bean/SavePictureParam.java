/*
 * Carries the images to save together with a map of string statistics values through a Parcel. The
 * images are written first and the map second, and the protected constructor reads them in that
 * order.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class SavePictureParam implements Parcelable {
    public static final String PARAM = "save_picture";
    private List<ImageInfo> images;
    private Map<String, String> statParams;

    public SavePictureParam() {
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public Map<String, String> getStatParams() {
        return statParams;
    }

    public void setStatParams(Map<String, String> statParams) {
        this.statParams = statParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both images and statParams go into the Parcel, so both come back after the object is
        // unparcelled.
        dest.writeTypedList(this.images);
        dest.writeMap(this.statParams);
    }

    /**
     * readHashMap returns a raw HashMap, so assigning it to Map<String, String> needs this
     * unchecked suppression. The map's types are not checked when it is read.
     */
    @SuppressWarnings("unchecked")
    protected SavePictureParam(Parcel in) {
        this.images = in.createTypedArrayList(ImageInfo.CREATOR);
        // The String class loader is used to rebuild the map's entries on read. A null map written
        // by writeMap comes back as null.
        this.statParams = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<SavePictureParam> CREATOR = new Creator<SavePictureParam>() {
        @Override
        public SavePictureParam createFromParcel(Parcel source) {
            return new SavePictureParam(source);
        }

        @Override
        public SavePictureParam[] newArray(int size) {
            return new SavePictureParam[size];
        }
    };
}
