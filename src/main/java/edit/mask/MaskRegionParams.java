/*
 * Mutable description of one mask region: its corner points plus rotation, stroke width, size,
 * selected index, flag and sort order. Every setter returns this, so calls can be chained.
 * getCenterPoint derives the region's centre from the stored points.
 */
package edit.mask;

import android.graphics.PointF;

import java.util.List;

public class MaskRegionParams {
    private List<PointF> points;// 区域坐标点
    private int rotation;//角度
    private int strokeWidth;//宽度
    /**
     * Starts at -1 until setSelectedIndex stores a real index.
     */
    private int selectedIndex = -1;
    private int flag = 0;
    private int width;//宽
    private int height;//高
    private int sortOrder;



    /**
     * Takes the midpoint of points 0 and 2, which is the centre when they are opposite corners.
     * For example, (0,0) and (10,4) give (5,2). With null or fewer than four points it returns
     * (0,0).
     */
    public PointF getCenterPoint() {
        PointF point = new PointF();
        if (points == null || points.size() < 4) {
            return point;
        }
        point.x = (points.get(0).x + points.get(2).x) / 2;
        point.y = (points.get(0).y + points.get(2).y) / 2;
        return point;
    }

    /**
     * There is no check here. A null list throws NullPointerException, and an index outside the
     * list throws IndexOutOfBoundsException.
     */
    public PointF getPoint(int index) {
        return points.get(index);
    }

    public List<PointF> getPoints() {
        return points;
    }

    /**
     * The caller's list is kept as is, not copied, so later edits to that list change this
     * region's points, and getPoints hands back the same list.
     */
    public MaskRegionParams setPoints(List<PointF> points) {
        this.points = points;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public MaskRegionParams setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public MaskRegionParams setStrokeWidth(int stroke) {
        this.strokeWidth = stroke;
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MaskRegionParams setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public MaskRegionParams setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public MaskRegionParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public MaskRegionParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public MaskRegionParams setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }
}
