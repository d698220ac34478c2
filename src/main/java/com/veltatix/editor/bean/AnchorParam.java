/*
 * Carries where the editor should open (tab, subTab, thirdTab) plus a free-form extra string
 * between Android components by Parcel. It also turns subTab and extra into an AdjustInfo. The
 * Parcel holds the four strings in one fixed order, and the protected constructor reads them back
 * in that same order.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import adjust.AdjustInfo;

public class AnchorParam implements Parcelable {

    /**
     * These values are plain strings; nothing in this class checks tab against them, and
     * getAdjustInfo never reads tab.
     */
    public static final String TAB_CROP = "crop";
    public static final String TAB_FILTER = "filter";
    public static final String TAB_ADJUST = "adjust";
    public static final String TAB_WATER_MARK = "watermark";
    public static final String TAB_CAPTION = "caption";
    public static final String TAB_PAINT = "paint";
    public static final String TAB_MOSAIC = "mosaic";
    public static final String TAB_BLUR = "blur";
    public static final String TAB_STITCHING = "stitching";

    public static final String ADJUST_SUB_TAB_LIGHT = "light";
    public static final String ADJUST_SUB_TAB_CONTRAST = "contrast";

    public static final String ADJUST_SUB_TAB_SATURATION = "saturation";

    public static final String ADJUST_SUB_TAB_SHARPEN = "sharpen";
    private String tab;//场景
    private String subTab;//场景的子tab
    private String thirdTab;//场景的子tab的更详细Tab
    private String extra;//用E通道传递一些参数



    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getSubTab() {
        return subTab;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public String getThirdTab() {
        return thirdTab;
    }

    public void setThirdTab(String thirdTab) {
        this.thirdTab = thirdTab;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a new AdjustInfo on each call, so changing the result does not change this object. If
     * subTab is null or empty, the result comes back with nothing assigned. A non-empty extra is
     * parsed as the progress, and subTab picks the param and group. A subTab matching none of the
     * four ADJUST_SUB_TAB constants still gets its progress but leaves param and group unassigned.
     */
    public AdjustInfo getAdjustInfo() {
        AdjustInfo info = new AdjustInfo();
        if (!TextUtils.isEmpty(subTab)) {
            //有效的E通道
            if (!TextUtils.isEmpty(extra)) {
                // Parsing is done only when extra is non-empty. When extra is empty, info.progress
                // keeps whatever AdjustInfo starts with.
                float progress = 0;
                try {
                    // For example, extra "35" gives a progress of 35.0. Text that is not a number,
                    // such as "abc", throws, the exception is swallowed, and progress becomes 0.
                    progress = Float.parseFloat(extra);
                } catch (Exception ignored) {
                }
                info.progress = progress;
            }
            new StringBuilder("progress=").append(info.progress);
            // TextUtils.equals is null-safe and compares by content, so subTab "light" selects
            // Brightness in the BasicImageAdjust group.
            if (TextUtils.equals(ADJUST_SUB_TAB_SHARPEN, subTab)) {
                info.param = "Amount";
                info.group = "Sharpen";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_CONTRAST, subTab)) {
                info.param = "Contrast";
                info.group = "BasicImageAdjust";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_LIGHT, subTab)) {
                info.param = "Brightness";
                info.group = "BasicImageAdjust";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_SATURATION, subTab)) {
                info.param = "Saturation";
                info.group = "BasicImageAdjust";
            }
        }
        return info;
    }


    public AnchorParam() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay identical to the read order in AnchorParam(Parcel). Swapping
     * two lines would silently put, for example, subTab into tab on the receiving side. Null
     * strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tab);
        dest.writeString(this.subTab);
        dest.writeString(this.thirdTab);
        dest.writeString(this.extra);
    }

    protected AnchorParam(Parcel in) {
        this.tab = in.readString();
        this.subTab = in.readString();
        this.thirdTab = in.readString();
        this.extra = in.readString();
    }

    public static final Parcelable.Creator<AnchorParam> CREATOR = new Parcelable.Creator<AnchorParam>() {
        @Override
        public AnchorParam createFromParcel(Parcel source) {
            return new AnchorParam(source);
        }

        @Override
        public AnchorParam[] newArray(int size) {
            return new AnchorParam[size];
        }
    };
}
