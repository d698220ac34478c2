/*
 * Carries the settings for one crop or correction page: the source image as a path or bitmap, the
 * starting quad and crop values, where to save, the texts, the mode, the flags, and the callbacks
 * that receive the result. Callers fill it with chained setters, except setSavePath, setSilent and
 * setExtras, which return void and so end a chain. The String getters for path, save path, title,
 * hint, file name and subtitle turn null into an empty string, while bizTag, extraId, pageName,
 * taskId and fromPage come back as stored. Two pairs of setters each write one field: setRotation
 * and setMode share mode, and setRotateEnabled and setShowBorder share showBorder.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;

import java.util.HashMap;

import extrapic.AddExtraPicParams;

public class CropRequest {
    private String originalPath;

    /**
     * Stored by reference, and getCropRect returns the same array, so edits made by the caller or
     * by a reader show up in this request.
     */
    private float[] cropRect;

    private String savePath;
    private String title;
    private String hint;
    private String pageName;
    private String taskId;
    /**
     * Corner coordinates of the starting quad, kept as the very array the caller passed in; null
     * until set.
     */
    private float[] quad;
    private boolean editable = false;
    /**
     * Also written by setRotation, so whichever of setMode and setRotation runs last wins;
     * defaults to 0.
     */
    private int mode;
    private String fileName;
    private String subtitle;
    private String fromPage;
    private Bitmap bitmap;
    private boolean silent = false;

    private AddExtraPicParams callbackListener;
    private String bizTag;
    private String extraId;
    /**
     * Null unless setResultCallback is called; the getter returns it unchanged.
     */
    private CropResultCallback resultCallback;
    private boolean showSnapLine = false;
    private boolean showGrid = false;
    private boolean locked = false;
    /** Whether the crop page runs edge detection on the image when it opens. */
    private boolean autoDetect = false;

    public CropRequest setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
        return this;
    }

    public CropRequest setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public CropRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public CropRequest setCallbackListener(AddExtraPicParams callbackListener) {
        this.callbackListener = callbackListener;
        return this;
    }

    public CropRequest setBizTag(String bizTag) {
        this.bizTag = bizTag;
        return this;
    }

    public CropRequest setExtraId(String extraId) {
        this.extraId = extraId;
        return this;
    }

    public CropRequest setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public CropRequest setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public CropRequest setResultCallback(CropResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    public CropRequest setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public CropRequest setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /** Whether the correction page shows its grid. */
    public CropRequest setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        return this;
    }

    public CropRequest setShowSnapLine(boolean showSnapLine) {
        this.showSnapLine = showSnapLine;
        return this;
    }

    public CropRequest setQuad(float[] quad) {
        this.quad = quad;
        return this;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public CropRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** The starting rotation in degrees: the crop window seeds its rotation from the mode. */
    public CropRequest setRotation(int rotation) {
        // Example: setMode(2).setRotation(90) leaves getMode() at 90.
        return setMode(rotation);
    }

    public CropRequest setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public CropRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Null until setExtras is called; getExtras never hands out this map itself.
     */
    private HashMap<String, String> extras;

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public CropRequest setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public CropRequest setFromPage(String fromPage) {
        this.fromPage = fromPage;
        return this;
    }

    /**
     * 0 unless setMaxCount is called; the request puts no bound on the value.
     */
    private int maxCount = 0;

    public CropRequest setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Starts true, as showBorder does; every other flag here starts false.
     */
    private boolean closeOnFinish = true;

    public boolean isEditable() {
        return editable;
    }

    public String getOriginalPath() {
        // Null becomes an empty string, so callers can test isEmpty() without a null check; the
        // other String getters with the same ternary behave alike.
        return originalPath == null ? "" : originalPath;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public String getSavePath() {
        return savePath == null ? "" : savePath;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public AddExtraPicParams getCallbackListener() {
        return callbackListener;
    }

    public String getBizTag() {
        // Returned as stored, so this may be null, unlike getTitle or getHint.
        return bizTag;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getHint() {
        return hint == null ? "" : hint;
    }

    public String getPageName() {
        return pageName;
    }

    public CropResultCallback getResultCallback() {
        return resultCallback;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTaskId() {
        return taskId;
    }

    private boolean showBorder = true;

    public float[] getQuad() {
        return quad;
    }

    public int getMode() {
        return mode;
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public HashMap<String, String> getExtras() {
        // Builds a fresh map on every call and copies the stored entries into it. With no extras
        // set the result is an empty map, never null, and changes to the returned map do not reach
        // the request.
        HashMap<String, String> extras = new HashMap<>();
        if (this.extras != null && !this.extras.isEmpty()) {
            extras.putAll(this.extras);
        }
        return extras;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public CropRequest setCloseOnFinish(boolean closeOnFinish) {
        this.closeOnFinish = closeOnFinish;
        return this;
    }

    public boolean isCloseOnFinish() {
        return closeOnFinish;
    }


    /**
     * Shared with setRotateEnabled: calling setRotateEnabled(false) and then setShowBorder(true)
     * turns both the border and the rotate tool back on.
     */
    public CropRequest setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        return this;

    }

    public boolean isShowBorder() {
        return showBorder;
    }

    /** Whether the rotate tool is offered: the crop window hides it when showBorder is false. */
    public CropRequest setRotateEnabled(boolean rotateEnabled) {
        return setShowBorder(rotateEnabled);
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowSnapLine() {
        return showSnapLine;
    }

    public CropRequest setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
        return this;
    }

    public CropRequest setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }
}
