/*
 * Carries the picker's settings and passes them between components as a Parcel: counts, selection
 * mode, media type, size and duration limits, preselected items and an origin string. The
 * no-argument constructor sets the defaults, and writeToParcel and the Parcel constructor must
 * write and read the fields in exactly the same order.
 */
package com.uc.lamy.selector;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库配置
 */
public class LamyImageSelectorConfig implements Parcelable {

    public static final int SELECT_TYPE_IMAGE = 0;//图片
    public static final int SELECT_TYPE_VIDEO = 1;//视频
    public static final int SELECT_TYPE_IMAGE_VIDEO_SPIT = 2;//图片和视频分栏

    public static final int MODE_SINGLE = 0;//单选
    public static final int MODE_MULTI = 1;//多选

    /**
     * Defaults allow up to 18 items in multi-select with the camera entry shown, images only, no
     * image or video editing, and maxVideoCount at 0.
     */
    public LamyImageSelectorConfig() {
        maxCount = 18;
        maxVideoCount = 0;
        selectMode = MODE_MULTI;
        showCamera = true;
        enableEdit = false;
        enableVideoEdit = false;
        selectMediaType = SELECT_TYPE_IMAGE;
        selectedList = new ArrayList<>();
        pageFrom = "0";//默认值0，其他根据需要穿值
    }

    public static LamyImageSelectorConfig buildDefault() {
        return new LamyImageSelectorConfig();
    }

    public int maxCount;
    public int maxVideoCount;
    public int selectMode;
    public boolean showCamera;
    public boolean enableEdit;
    public boolean enableVideoEdit;
    public int selectMediaType;
    public List<Image> selectedList;//传进来的已选择
    public int picMaxSize = Integer.MAX_VALUE;//图片大小，单位KB
    public String pageFrom;
    public int videoMaxDuration = Integer.MAX_VALUE;//秒
    public int videoMinDuration = 1;//秒
    public int videoMaxDisplaySize = 1080;//最大尺寸
    public int videoMaxEditDuration = Integer.MAX_VALUE;//秒
    public int gifMaxSize = Integer.MAX_VALUE;//图片大小，单位KB
    public String selectId;


    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so adding or moving a field means changing both places. videoMaxDisplaySize is not
        // written, so a copy read back gets its initial value of 1080.
        dest.writeInt(this.maxVideoCount);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.selectMode);
        dest.writeInt(this.selectMediaType);
        // A null list is replaced on this object with an empty one before writing, so the reader
        // always gets a list.
        if (this.selectedList == null) {
            this.selectedList = new ArrayList<>();
        }
        dest.writeTypedList(this.selectedList);
        // Booleans are written as 1 or 0 and read back with != 0.
        dest.writeInt(this.showCamera ? 1 : 0);
        dest.writeInt(this.enableEdit ? 1 : 0);
        dest.writeInt(this.picMaxSize);
        dest.writeInt(this.videoMaxDuration);
        dest.writeString(this.pageFrom);
        dest.writeInt(this.gifMaxSize);
        dest.writeInt(this.videoMinDuration);
        dest.writeInt(this.videoMaxEditDuration);
        dest.writeInt(this.enableVideoEdit ? 1 : 0);
        dest.writeString(this.selectId);
    }

    protected LamyImageSelectorConfig(Parcel in) {
        this.maxVideoCount = in.readInt();
        this.maxCount = in.readInt();
        this.selectMode = in.readInt();
        this.selectMediaType = in.readInt();

        // The media type read just above decides the creator: only the video type rebuilds items
        // as Video, while the image and split types rebuild every item through Image.CREATOR.
        if (selectMediaType == SELECT_TYPE_VIDEO) {
            this.selectedList = in.createTypedArrayList(Video.CREATOR);
        } else {
            this.selectedList = in.createTypedArrayList(Image.CREATOR);
        }
        this.showCamera = in.readInt() != 0;
        this.enableEdit = in.readInt() != 0;
        this.picMaxSize = in.readInt();
        this.videoMaxDuration = in.readInt();
        this.pageFrom = in.readString();
        this.gifMaxSize = in.readInt();
        this.videoMinDuration = in.readInt();
        this.videoMaxEditDuration = in.readInt();
        this.enableVideoEdit = in.readInt() != 0;
        this.selectId = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild configs, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<LamyImageSelectorConfig> CREATOR = new Creator<LamyImageSelectorConfig>() {
        @Override
        public LamyImageSelectorConfig createFromParcel(Parcel source) {
            return new LamyImageSelectorConfig(source);
        }

        @Override
        public LamyImageSelectorConfig[] newArray(int size) {
            return new LamyImageSelectorConfig[size];
        }
    };
}
