/*
 * Bundles everything one editor session is started with: the image list, an optional AnchorParam,
 * a scene string, a draft flag, an edit mode and optional StatParam data. The whole bundle moves
 * through a Parcel. The nested Parcelables, AnchorParam, StatParam and each ImageInfo, serialize
 * themselves inside this one.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EditParams implements Parcelable {
    /**
     * editMode is meant to hold one of these two constants, but setEditMode accepts any int and it
     * is sent through the Parcel unchanged. A new instance starts at 0, which equals
     * EDIT_MODE_NORMAL.
     */
    public static final int EDIT_MODE_SPLICE = 1;

    public static final int EDIT_MODE_NORMAL = 0;
    public static final String EDIT_PARAM = "params";
    private List<ImageInfo> images;
    private AnchorParam anchor;
    private String scene;
    private boolean loadDraft;
    private int editMode;
    private StatParam statParams;

    public AnchorParam getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorParam anchor) {
        this.anchor = anchor;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public boolean isLoadDraft() {
        return loadDraft;
    }

    public void setLoadDraft(boolean loadDraft) {
        this.loadDraft = loadDraft;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public EditParams() {
    }

    public StatParam getStatParams() {
        return statParams;
    }

    public void setStatParams(StatParam statParams) {
        this.statParams = statParams;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is images, anchor, scene, statParams, loadDraft, editMode. This differs from the
     * field declaration order, and EditParams(Parcel) must read in exactly this order. A new field
     * has to be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.images);
        // writeParcelable accepts null, so anchor and statParams may be unset. They come back null
        // after unparcelling.
        dest.writeParcelable(this.anchor, flags);
        dest.writeString(this.scene);
        dest.writeParcelable(this.statParams, flags);
        // Parcel has no boolean write here, so the flag is stored as 1 or 0 and read back as "not
        // 0".
        dest.writeInt(this.loadDraft ? 1 : 0);
        dest.writeInt(this.editMode);
    }

    protected EditParams(Parcel in) {
        this.images = in.createTypedArrayList(ImageInfo.CREATOR);
        // The class loader lets the Parcel find AnchorParam when it recreates the nested object by
        // its class name.
        this.anchor = in.readParcelable(AnchorParam.class.getClassLoader());
        this.scene = in.readString();
        this.statParams = in.readParcelable(StatParam.class.getClassLoader());
        this.loadDraft = in.readInt() != 0;
        this.editMode = in.readInt();
    }

    public static final Creator<EditParams> CREATOR = new Creator<EditParams>() {
        @Override
        public EditParams createFromParcel(Parcel source) {
            return new EditParams(source);
        }

        @Override
        public EditParams[] newArray(int size) {
            return new EditParams[size];
        }
    };
}
