/*
 * Describes one selectable region on an OCR page: its outline points, type, page size and the
 * target or text line it belongs to. Bounds are derived on demand as the box around the points,
 * either in page units or normalised by the page size. The first points ever set are kept as the
 * original outline so callers can measure scaling against it.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

public class ElementData {
    public enum Type {
        TEXT,
        IMAGE,
        INSTANCE
    }

    private int priority;
    private PointF[] points;
    /**
     * -1 marks an element tied to no target.
     */
    private int targetIndex = -1;
    private int lineIndex;
    private Bitmap bitmap;
    private String text;
    /**
     * Starts false; ClickResponseData enables the elements it builds.
     */
    private boolean enabled = false;
    private Type type;
    private int pageWidth;
    private int pageHeight;

    /**
     * Points from the first setPoints call; later calls replace only points.
     */
    private PointF[] originalPoints;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Divides the point box by the page size, giving 0 to 1 for points inside the page: a box
     * 100,50,300,150 on a 1000 by 500 page becomes 0.1,0.1,0.3,0.3. A page size of 0 gives
     * Infinity or NaN through float division rather than an error. Returns null when
     * getPointBounds does.
     */
    public RectF getNormalizedBounds() {
        RectF bounds = getPointBounds();
        if (bounds == null) {
            return null;
        }
        return new RectF(bounds.left / pageWidth,
                bounds.top / pageHeight,
                bounds.right / pageWidth,
                bounds.bottom / pageHeight);
    }

    /**
     * Needs at least three points, otherwise null. Starts from sentinel extremes and widens to
     * cover every point; the result is also null when every x or every y is -1 or less, because
     * the right or bottom edge then stays at its starting -1.
     */
    public RectF getPointBounds() {
        if (points.length <= 2) {
            return null;
        }
        RectF rectF = new RectF(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        for (PointF point : points) {
            rectF.left = Math.min(rectF.left, point.x);
            rectF.top = Math.min(rectF.top, point.y);
            rectF.right = Math.max(rectF.right, point.x);
            rectF.bottom = Math.max(rectF.bottom, point.y);
        }
        if (rectF.left == Integer.MAX_VALUE
                || rectF.top == Integer.MAX_VALUE
                || rectF.right == -1
                || rectF.bottom == -1) {
            return null;
        } else {
            return rectF;
        }
    }

    /**
     * Builds the same box as getPointBounds over the original points, with the same three-point
     * and sentinel rules, and returns null when no points were ever set.
     */
    public RectF getOriginalBounds() {
        RectF rectF;
        if (originalPoints == null || originalPoints.length <= 2) {
            return null;
        }
        rectF = new RectF(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        for (PointF point : originalPoints) {
            rectF.left = Math.min(rectF.left, point.x);
            rectF.top = Math.min(rectF.top, point.y);
            rectF.right = Math.max(rectF.right, point.x);
            rectF.bottom = Math.max(rectF.bottom, point.y);
        }
        if (rectF.left == Integer.MAX_VALUE
                || rectF.top == Integer.MAX_VALUE
                || rectF.right == -1
                || rectF.bottom == -1) {
            return null;
        } else {
            return rectF;
        }
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPriority() {
        return priority;
    }

    public PointF[] getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The index of the target the element is tied to; -1 for none (the interaction handlers' name for it). */
    public int getIndex() {
        return getTargetIndex();
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    /**
     * The sort key groups the tokens of one text line (GetGlobalTokensResponseData gives each token
     * its line's key); it is kept as the element's line index.
     */
    public void setSortKey(int sortkey) {
        this.lineIndex = sortkey;
    }

    /** The line the element belongs to (its sort key); AbsInteractHandler breaks text where it changes. */
    public int getLineIndex() {
        return lineIndex;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Keeps the array itself; on the first call it also becomes the original points, so both
     * fields share one array until points is replaced.
     */
    public void setPoints(PointF[] points) {
        this.points = points;

        if (this.originalPoints == null) {
            this.originalPoints = points;
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
