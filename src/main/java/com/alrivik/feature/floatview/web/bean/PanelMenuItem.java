/*
 * Holds one entry of the floating tool panel: a numeric id, a string-resource label id and an icon
 * asset name, plus an optional configured label and icon file path. @Keep keeps the class and its
 * members from being removed or renamed by code shrinking. All fields can be changed later through
 * setters.
 */
package com.alrivik.feature.floatview.web.bean;

import androidx.annotation.Keep;

@Keep
public class PanelMenuItem {

    private int mId;
    private int mLabelId;
    private String mLabel;

    private String mDrawableId;
    private String mDrawablePath;

    /**
     * Leaves the label and the icon path null, so readers of these two getters must handle null.
     */
    public PanelMenuItem(int id, String iconId, int labelId) {
        this.mId = id;
        this.mLabelId = labelId;
        this.mDrawableId = iconId;
    }

    /**
     * Used when a remote title and icon file are known; either one may still be null or empty if
     * the config lacks it.
     */
    public PanelMenuItem(int id, String iconId, int labelId, String label, String iconPath) {
        this.mId = id;
        this.mLabelId = labelId;
        this.mLabel = label;
        this.mDrawableId = iconId;
        this.mDrawablePath = iconPath;
    }

    public String getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(String mDrawableId) {
        this.mDrawableId = mDrawableId;
    }

    public int getLabelId() {
        return mLabelId;
    }

    public void setLabelId(int mLabelId) {
        this.mLabelId = mLabelId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getDrawablePath() {
        return mDrawablePath;
    }

    public void setDrawablePath(String mDrawablePath) {
        this.mDrawablePath = mDrawablePath;
    }
}
