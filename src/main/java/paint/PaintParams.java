package paint;

import android.graphics.Paint;
import android.graphics.Xfermode;

/**
 * Paint settings a painter applies to one draw call; the color counts only once it was set.
 */
public class PaintParams {
    private boolean hasColor;
    private int color;
    private float textSize;
    private float strokeWidth;
    private Paint.Style style;
    private Paint.Cap strokeCap;
    private boolean filterBitmap;
    private Xfermode xfermode;

    public boolean hasColor() {
        return hasColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        this.hasColor = true;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Paint.Style getStyle() {
        return style;
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
    }

    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    public void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
    }

    public void setCap(Paint.Cap cap) {
        setStrokeCap(cap);
    }

    public boolean isFilterBitmap() {
        return filterBitmap;
    }

    public void setFilterBitmap(boolean filterBitmap) {
        this.filterBitmap = filterBitmap;
    }

    public Xfermode getXfermode() {
        return xfermode;
    }

    public void setXfermode(Xfermode xfermode) {
        this.xfermode = xfermode;
    }
}
