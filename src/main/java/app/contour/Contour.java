/*
 * Holds one detected outline as an array of polygon points plus its precomputed area. The static
 * comparator orders outlines by area.
 */
package app.contour;

import android.graphics.PointF;

import java.util.Comparator;

public class Contour {

    /**
     * Compares by ascending area, so sorting with it puts the smallest outline first.
     */
    public static Comparator<Contour> AREA_COMPARATOR = (c1, c2) -> Double.compare(c1.area, c2.area);

    private PointF[] points;
    private double area;

    public double getArea() {
        return area;
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }
}
