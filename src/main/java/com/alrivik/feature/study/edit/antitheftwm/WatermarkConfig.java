/*
 * Mutable value object holding the watermark's text, size, colour, alpha and target width and
 * height. equals and hashCode use the same six fields, so two configs with equal contents compare
 * equal and hash alike.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.IntRange;

import java.util.Objects;

public class WatermarkConfig {
    private String text;
    /**
     * IntRange is a lint annotation only and is not enforced at runtime;
     * AntiTheftContext.applyConfig checks a narrower 5 to 100.
     */
    @IntRange(from = 0, to = 100)
    private int size;
    /**
     * A zero width or height makes the bitmap rendering in AntiTheftWindowHandler return null.
     */
    private int width;
    private int height;
    private int alpha;

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getColor() {
        return color;
    }

    private int color;

    public int getAlpha() {
        return alpha;
    }

    public String getText() {
        return text;
    }

    public void setSize(@IntRange(from = 0, to = 100) int size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WatermarkConfig)) {
            return false;
        }
        WatermarkConfig that = (WatermarkConfig) o;
        // The text is compared with Objects.equals, so two null texts count as equal.
        return alpha == that.alpha && size == that.size && color == that.color && width == that.width && height == that.height && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, alpha, size, color, width, height);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setText(String text) {
        this.text = text;
    }
}
