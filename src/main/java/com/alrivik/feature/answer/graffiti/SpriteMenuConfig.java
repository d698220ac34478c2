/*
 * Holds four sprite-menu settings, each as a menu item id whose top bit marks whether it was ever
 * set. Setters store the id with bit 31 forced on and then notify the optional listener with the
 * raw argument; getters strip that bit, and the has methods test it.
 */
package com.alrivik.feature.answer.graffiti;

public class SpriteMenuConfig {

    private int lineWidth;
    private int textSize;
    private int opacity;
    private int color;

    public SpriteMenuConfig() {

    }

    public int getLineWidth() {
        // Masking bit 31 returns the stored id; a field that was never set reads 0.
        return lineWidth&~0x80000000;
    }

    public int getTextSize() {
        return textSize&~0x80000000;
    }

    public int getOpacity() {
        return opacity&~0x80000000;
    }

    public int getColor() {
        return color&~0x80000000;
    }

    public SpriteMenuConfig setLineWidth(int lineWidth) {
        // Because & binds tighter than |, setLineWidth(5) stores 0x80000005, so getLineWidth gives
        // 5 and hasLineWidth is true. A negative argument loses its sign, so -1 reads back as
        // 0x7FFFFFFF.
        this.lineWidth = lineWidth&~0x80000000|0x80000000;
        if (this.listener != null) {
            this.listener.onLineWidthChanged(lineWidth);
        }
        return this;
    }

    public SpriteMenuConfig setTextSize(int textSize) {
        this.textSize = textSize&~0x80000000|0x80000000;
        if (this.listener != null) {
            this.listener.onTextSizeChanged(textSize);
        }
        return this;
    }

    public SpriteMenuConfig setOpacity(int opacity) {
        this.opacity = opacity&~0x80000000|0x80000000;
        if (this.listener != null) {
            this.listener.onOpacityChanged(opacity);
        }
        return this;
    }

    public SpriteMenuConfig setColor(int color) {
        this.color = color&~0x80000000|0x80000000;
        if (this.listener != null) {
            this.listener.onColorChanged(color);
        }
        return this;
    }

    /**
     * Only one listener is held at a time; setListener replaces it, and null stops notifications.
     */
    private SpriteMenuConfigListener listener;

    public SpriteMenuConfig setListener(SpriteMenuConfigListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean hasLineWidth() {
        return (lineWidth&0x80000000) == 0x80000000;
    }

    public boolean hasTextSize() {
        return (textSize&0x80000000) == 0x80000000;
    }

    public boolean hasOpacity() {
        return (opacity&0x80000000) == 0x80000000;
    }

    public boolean hasColor() {
        return (color&0x80000000) == 0x80000000;
    }

    /**
     * Every callback does nothing by default, so subclasses override only the settings they react
     * to.
     */
    public abstract static class SpriteMenuConfigListener {

        void onLineWidthChanged(int lineWidth) {
        }

        void onTextSizeChanged(int textSize) {
        }

        void onOpacityChanged(int opacity) {
        }

        void onColorChanged(int color) {
        }
    }
}
