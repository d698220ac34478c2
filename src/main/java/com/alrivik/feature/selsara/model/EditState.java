package com.alrivik.feature.selsara.model;

/**
 * One edit step on an image; the type is fixed at creation, the text, color, font and style fields
 * apply to the text-like edits, and applied marks whether it has been applied.
 */
public class EditState {
    public enum EditType {
        CROP,
        GRAFFITI,
        MOSAIC,
        DOC_FILTER,
        TEXT,
        PAINT_REMOVE,
        ORIGIN,
        WATER_MARK,
        /**
         * 签名
         */
        SIGN,
        UNKNOWN,
    }

    private final EditType editType;
    private String text;
    private String color;
    private String fontName;
    private String styleTag;
    private boolean applied;
    private String imagePath;
    private String remoteUrl;
    private String wipeWritePath;
    private String wipeWriteRemoteUrl;
    private boolean wipeWrite;

    public EditState(EditType type) {
        editType = type;
    }

    public EditType getEditType() {
        return editType;
    }

    public EditType getType() {
        return getEditType();
    }

    /** Local file of the image this state shows (the plain image when a wipe-write result exists). */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Uploaded URL of imagePath. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /** Local file of the handwriting-wiped version of the image, if one was made. */
    public String getWipeWritePath() {
        return wipeWritePath;
    }

    public void setWipeWritePath(String wipeWritePath) {
        this.wipeWritePath = wipeWritePath;
    }

    /** Uploaded URL of wipeWritePath. */
    public String getWipeWriteRemoteUrl() {
        return wipeWriteRemoteUrl;
    }

    public void setWipeWriteRemoteUrl(String wipeWriteRemoteUrl) {
        this.wipeWriteRemoteUrl = wipeWriteRemoteUrl;
    }

    /** True when this state was made by an edit applied over a wipe-write result. */
    public boolean isWipeWrite() {
        return wipeWrite;
    }

    public void setWipeWrite(boolean wipeWrite) {
        this.wipeWrite = wipeWrite;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getStyleTag() {
        return styleTag;
    }

    public void setStyleTag(String styleTag) {
        this.styleTag = styleTag;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
