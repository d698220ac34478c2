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

    public EditState(EditType type) {
        editType = type;
    }

    public EditType getEditType() {
        return editType;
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
