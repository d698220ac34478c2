/*
 * Mutable result of a crop step: the crop corner points, the rotation, the auto-border flag, and
 * the scopes the crop applies to. It also records which fallback, detection or full page, is
 * expected when the result is not ready. Most setters return this so calls can be chained;
 * setNotReadyExpect returns nothing and must be called on its own.
 */
package com.alrivik.feature.study.edit.crop;

public class CropOutputInfo {

    public enum NotReadyExpect {
        DETECT,
        FULL_PAGE
    }

    private boolean cropAllPages = false;
    private boolean autoBorder;
    /**
     * Stays null until set, meaning no fallback is requested.
     */
    private NotReadyExpect notReadyExpect = null;
    private float[] cropPoints;
    private int rotation;
    private boolean applyAllScope = false;


    public NotReadyExpect getNotReadyExpect() {
        return notReadyExpect;
    }

    public float[] getCropPoints() {
        return cropPoints;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isCropAllPages() {
        return cropAllPages;
    }

    public boolean isAutoBorder() {
        return autoBorder;
    }

    public boolean isApplyAllScope() {
        return applyAllScope;
    }

    public CropOutputInfo setCropAllPages(boolean cropAllPages) {
        this.cropAllPages = cropAllPages;

        return this;
    }

    public CropOutputInfo setAutoBorder(boolean autoBorder) {
        this.autoBorder = autoBorder;

        return this;
    }

    public CropOutputInfo setApplyAllScope(boolean applyAllScope) {
        this.applyAllScope = applyAllScope;

        return this;
    }

    public void setNotReadyExpect(NotReadyExpect notReadyExpect) {
        this.notReadyExpect = notReadyExpect;
    }

    public CropOutputInfo setCropPoints(float[] cropPoints) {
        // Stores the caller's array itself, so later edits to that array show through
        // getCropPoints.
        this.cropPoints = cropPoints;

        return this;
    }

    public CropOutputInfo setRotation(int rotation) {
        this.rotation = rotation;

        return this;
    }
}
