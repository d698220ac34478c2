/*
 * Parses the "det_results" object of a response into three contour lists: handwriting, watermark
 * and print_answer. Each array element is a group of outlines. Each outline is a flat x,y number
 * array that becomes one Contour with its shoelace area. Each list is sorted by ascending area.
 */
package app.contour;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各个检测结果的二维数组，区分每个结果是属于手写、印刷、水印的。
 * <pre>
 *
 * 检测结果类
 * </pre>
 */
public class DetResults {
    private List<Contour> handwriting;
    private List<Contour> watermark;
    private List<Contour> printAnswer;

    public static DetResults parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject obj = jsonObject.optJSONObject("det_results");
        if (obj == null) {
            return null;
        }
        DetResults results = null;
        JSONArray hwArray = obj.optJSONArray("handwriting");
        JSONArray wmArray = obj.optJSONArray("watermark");
        JSONArray paArray = obj.optJSONArray("print_answer");
        // A result is built if any of the three arrays exists, even an empty one; hasContent tells
        // whether anything usable was parsed.
        if (hwArray != null || wmArray != null || paArray != null) {
            results = new DetResults();
            results.handwriting = parseContours(hwArray);
            results.watermark = parseContours(wmArray);
            results.printAnswer = parseContours(paArray);
        }
        return results;
    }

    private static List<Contour> parseContours(JSONArray contours) {

        // Missing or empty arrays give null rather than an empty list.
        if (contours == null || contours.length() == 0) {
            return null;
        }
        final List<Contour> list = new ArrayList<>();
        for (int i = 0; i < contours.length(); i++) {
            // One group can add several contours, since every inner array is its own outline.
            JSONArray contour = contours.optJSONArray(i);
            for (int j = 0; j < contour.length(); j++) {
                JSONArray point = contour.optJSONArray(j);
                // Arrays of odd length cannot be split into x,y pairs and are dropped. Example:
                // [0,0,10,0,10,10] gives three points.
                if (point == null || point.length() % 2 != 0) {
                    continue;
                }
                Contour contour1 = new Contour();
                PointF[] points = new PointF[point.length() / 2];
                double minX = Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxX = Double.MIN_VALUE;
                double maxY = Double.MIN_VALUE;
                for (int n = 0; n < point.length() / 2; n++) {
                    double xx = point.optDouble(n * 2);
                    double yy = point.optDouble(n * 2 + 1);
                    points[n] = new PointF((float) xx, (float) yy);
                    if (minX > xx) minX = xx;
                    if (minY > yy) minY = yy;
                    if (maxX < xx) maxX = xx;
                    if (maxY < yy) maxY = yy;
                }
                contour1.setPoints(points);
                final int size = points.length;
                double sum = 0.0D;
                // Shoelace formula: add x[k]*y[k+1] - y[k]*x[k+1] with wrap-around, then halve and
                // take the absolute value. Example: (0,0),(10,0),(10,10) sums to 100, so the area
                // is 50.
                for (int k = 0; k < size; k++) {
                    sum = sum + points[k].x * points[(k + 1) % size].y - points[k].y * points[(k + 1) % size].x;
                }
                contour1.setArea(Math.abs(sum / 2));
                list.add(contour1);
            }
        }
        // With ascending order, the front slice taken by sumTopArea holds the smallest contours.
        Collections.sort(list, Contour.AREA_COMPARATOR);
        return list;
    }

    public List<Contour> getHandwriting() {
        return handwriting;
    }

    public List<Contour> getPrintAnswer() {
        return printAnswer;
    }

    public List<Contour> getWatermark() {
        return watermark;
    }

    /**
     * True if any category holds at least one contour. A list left empty because every outline had
     * odd length does not count.
     */
    public boolean hasContent() {
        return (handwriting != null && !handwriting.isEmpty())
                || (watermark != null && !watermark.isEmpty())
                || (printAnswer != null && !printAnswer.isEmpty());
    }
}
