/*
 * Holds one placed signature: its bitmap, an unscaled base size, a centre (x plus offsetX, y plus
 * offsetY), a scale and a rotation in degrees, and derives from them the four corner handle points
 * used for hit tests. recalculateGeometry caches half the scaled diagonal as radius and the
 * diagonal's angle as halfAngle. Each corner lies radius plus an 8dp gap from the centre, at
 * rotation plus or minus halfAngle. The cache depends only on size and scale; the first
 * constructor does not fill it, so radius and halfAngle stay 0 until setScale, setY, setOffsetY or
 * the copy constructor runs.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class SignItem {

    @NonNull
    private final Bitmap bitmap;

    /**
     * Base size taken from the constructor arguments and never scaled in place; the scale is
     * applied on top of it in recalculateGeometry and setScale.
     */
    private final int width;

    private final int height;

    /**
     * Together with offsetX and offsetY this gives the centre point that getCornerPoint, getMaxX
     * and getMaxY use.
     */
    private float x;

    private float y;

    private float offsetX;

    private float offsetY;

    /**
     * Half of the scaled diagonal, in pixels, as cached by recalculateGeometry.
     */
    private float radius;

    /**
     * 一半角度
     */
    private float halfAngle;

    /**
     * Starts at 1, so until setScale is accepted the geometry uses the base size.
     */
    private float scale = 1;

    private int rotation = 0;

    private boolean editable;

    /**
     * The path argument is not stored. New items start editable, while copies made with the copy
     * constructor do not.
     */
    public SignItem(@Nullable String path, @NonNull Bitmap bitmap, int parentNodeWidth, int layerMeasureHeight) {
        this.bitmap = bitmap;
        this.width = parentNodeWidth;
        this.height = layerMeasureHeight;
        this.editable = true;
    }

    /**
     * Scales both sides by the smaller ratio, so the result fits the box and keeps the aspect
     * ratio, truncated to int. Example: a 200x100 bitmap in 1000x1000 has ratios 5 and 10, uses 5
     * and gives 1000x500.
     */
    public static int[] computeFitSize(@NonNull Bitmap bitmap, int screenWidth, int screenHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleX = screenWidth / (float) w;
        float scaleY = screenHeight / (float) h;
        float scale = Math.min(scaleX, scaleY);
        return new int[]{(int) (w * scale), (int) (h * scale)};
    }

    /**
     * Largest y of the four corner points, rounded: the lowest screen point of the rotated box,
     * including the handle gap.
     */
    public static int getBottomY(@NonNull SignItem item) {
        float tl = item.getTopLeftPoint().y;
        float bl = item.getBottomLeftPoint().y;
        float br = item.getBottomRightPoint().y;
        float tr = item.getTopRightPoint().y;
        return Math.round(Math.max(Math.max(Math.max(tl, bl), br), tr));
    }

    /**
     * Converts rotation plus the base angle from degrees to radians and moves out from the centre
     * along that direction. Example: 200x100 at scale 1 gives a radius of about 111.8 and a
     * halfAngle of about 26.57, so getTopRightPoint at rotation 0 uses 26.57 degrees.
     */
    private PointF getCornerPoint(float baseOffsetAngle) {
        PointF relativePoint = new PointF();
        double radian = (rotation + baseOffsetAngle) * Math.PI / 180;
        // 手势操作点，距离签名图的距离
        float gapBetweenTouchPointAndOperateRect = ResourceUtil.convertDpToPixel(8f);
        relativePoint.x = x + offsetX + (float) ((radius + gapBetweenTouchPointAndOperateRect) * Math.cos(radian));
        relativePoint.y = y + offsetY + (float) ((radius + gapBetweenTouchPointAndOperateRect) * Math.sin(radian));
        return relativePoint;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        float computeWidth = width * scale;
        // Rejects a scale whose scaled width would be below 10 px, silently keeping the old scale.
        // Example: with width 100, a scale of 0.05 gives 5 and is ignored, while 0.1 gives 10 and
        // is accepted.
        if (computeWidth >= 10 && computeWidth <= Integer.MAX_VALUE) {
            this.scale = scale;
            recalculateGeometry();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 判断一个点是否在签名的范围内
     *
     * @param sx x坐标
     * @param sy y坐标
     */
    public boolean containsPoint(float sx, float sy) {
        // Builds a new tester from the four corner points on each call, in the order they are
        // added; the points include the 8dp gap, so the hit area reaches past the bitmap edge.
        PointF tl = getTopLeftPoint();
        PointF bl = getBottomLeftPoint();
        PointF tr = getTopRightPoint();
        PointF br = getBottomRightPoint();
        List<PointF> points = new ArrayList<>();
        points.add(tl);
        points.add(bl);
        points.add(tr);
        points.add(br);

        PolygonHitTester polygonHitTester = new PolygonHitTester(points);
        return polygonHitTester.contains(sx, sy);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public PointF getBottomRightPoint() {
        return getCornerPoint(-halfAngle + 180);
    }

    public PointF getTopLeftPoint() {
        return getCornerPoint(halfAngle - 180);
    }

    public PointF getTopRightPoint() {
        return getCornerPoint(halfAngle);
    }

    public PointF getBottomLeftPoint() {
        return getCornerPoint(-halfAngle);
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the centre x, the same value getCornerPoint starts from.
     */
    public float getMaxX() {
        return x + offsetX;
    }

    public float getMaxY() {
        return y + offsetY;
    }

    public boolean isEditable() {
        return editable;
    }

    // handle: 1 top-left, 3 top-right, 2 bottom-left
    public boolean isNearHandle(float sx, float sy, int handle, int handleSize) {
        // Handle codes 1, 3 and 2 select a corner; any other code returns false.
        PointF selectPoint = null;
        if (1 == handle) {
            selectPoint = getTopLeftPoint();
        } else if (3 == handle) {
            selectPoint = getTopRightPoint();
        } else if (2 == handle) {
            selectPoint = getBottomLeftPoint();
        }
        if (selectPoint == null) {
            return false;
        }
        float dx = sx - selectPoint.x;
        float dy = sy - selectPoint.y;
        float distance = Math.abs((float) Math.sqrt(dx * dx + dy * dy));
        // Hit distance is half the handle size plus 6dp. Example: a handle size of 40 px at
        // density 2 accepts points within 20 + 12 = 32 px of the corner.
        return distance <= (handleSize / 2.0f + DimenUtil.dpToPx(6f));
    }

    protected void recalculateGeometry() {
        // Example: 200x100 at scale 2 gives halves of 200 and 100, a radius of about 223.6 and a
        // halfAngle of about 26.57 degrees. The angle depends only on the aspect ratio, not on the
        // scale.
        double realX = (width * scale) / 2f;
        double realY = (height * scale) / 2f;
        radius = (float) Math.sqrt(realX * realX + realY * realY);
        halfAngle = (float) Math.toDegrees(Math.atan(realY / realX));
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
        // Recomputes the cached geometry even though it does not depend on y; setX and setOffsetX
        // do not recompute it.
        recalculateGeometry();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        recalculateGeometry();
    }

    /**
     * The copy shares the same Bitmap object, copies position, scale and rotation, is never
     * editable, and fills the geometry cache right away.
     */
    public SignItem(@NonNull SignItem src) {
        Objects.requireNonNull(src);
        this.bitmap = src.bitmap;
        this.width = src.width;
        this.height = src.height;
        this.x = src.x;
        this.y = src.y;
        this.offsetX = src.offsetX;
        this.offsetY = src.offsetY;
        this.scale = src.scale;
        this.rotation = src.rotation;
        this.editable = false;
        recalculateGeometry();
    }
}
