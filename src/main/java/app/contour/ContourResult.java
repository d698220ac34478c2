/*
 * Picks one detection category from DetResults and packages its contours, their bounding box and a
 * type code. Each category's contour areas are summed. Handwriting wins unless the watermark sum
 * is larger; printed answers come next, then watermark alone. The chosen sum must exceed 0.02, or
 * 0.002 for printed answers.
 */
package app.contour;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 * 选定的类型
 * </pre>
 */
public class ContourResult {

    /**
     * Stays null when no chosen contour has any points.
     */
    private RectF boundingBox;
    /**
     * 该类型的轮廓
     */
    private List<Contour> contours;
    @PaperImageType
    private int imageType;
    private String imagePath;

    public static @Nullable
    ContourResult create(@Nullable DetResults results) {
        if (results == null || !results.hasContent()) {
            return null;
        }
        final List<Contour> list;
        double maxArea = 0.0d;
        int type = -1;
        float thresholdArea = 0.02F;
        {
            List<Contour> wm = new ArrayList<>();
            double wmSum = sumTopArea(results.getWatermark(), wm, 10000);
            List<Contour> hw = new ArrayList<>();
            double hwSum = sumTopArea(results.getHandwriting(), hw, 10000);
            List<Contour> pa = new ArrayList<>();
            double paSum = sumTopArea(results.getPrintAnswer(), pa, 10000);
            // Example: watermark 0.05 and handwriting 0.03 give watermark, type 64. Watermark 0.01
            // and handwriting 0.03 give handwriting, type 1024.
            if (hwSum > 0) {
                if (wmSum > hwSum && !wm.isEmpty()) {
                    list = wm;
                    maxArea = wmSum;
                    type = 64;
                } else {
                    list = hw;
                    maxArea = hwSum;
                    type = 1024;
                }
            } else if (paSum > 0) {
                list = pa;
                maxArea = paSum;
                thresholdArea = 0.002F;
                type = 2073;
            } else if (wmSum > 0) {
                list = wm;
                maxArea = wmSum;
                type = 64;
            } else {
                list = null;
            }
        }
        // The negated comparison also rejects a NaN sum. Example: a handwriting sum of 0.015 fails
        // the 0.02 threshold, so the result is null.
        if (list == null || !(maxArea > thresholdArea)) {
            return null;
        }
        ContourResult contourResult = new ContourResult();
        contourResult.contours = list;
        contourResult.boundingBox = null;
        float top = Float.MAX_VALUE;
        float bottom = Float.MIN_VALUE;
        float left = Float.MAX_VALUE;
        float right = Float.MIN_VALUE;
        for (Contour contour : list) {
            if (contour.getPoints() != null) {
                for (PointF pointF : contour.getPoints()) {
                    left = Math.min(pointF.x, left);
                    top = Math.min(pointF.y, top);
                    right = Math.max(pointF.x, right);
                    bottom = Math.max(pointF.y, bottom);
                }
            }
        }
        // True only if at least one point was visited; otherwise the bounding box keeps its null.
        if (top != Float.MAX_VALUE && bottom != Float.MIN_VALUE) {
            contourResult.boundingBox = new RectF(left, top, right, bottom);
        }

        contourResult.imageType = type;

        return contourResult;
    }

    /**
     * Copies the source into result, then sums the areas of at most max contours from the front.
     * The trimmed view is local, so the caller's list keeps every contour. A null source returns 0
     * and leaves result as it was.
     */
    private static double sumTopArea(@Nullable List<Contour> wmSource,
            @NonNull List<Contour> result, int max) {
        if (wmSource == null) {
            return 0;
        }
        result.clear();
        result.addAll(wmSource);
        if (result.size() > max) {
            result = result.subList(0, max);
        }
        double area = 0;
        for (Contour contour : result) {
            area += contour.getArea();
        }
        return area;
    }

    public String getImagePath() {
        return imagePath;
    }

    public @Nullable RectF getBoundingBox() {
        return boundingBox;
    }

    public List<Contour> getContours() {
        return contours;
    }
    @PaperImageType
    public int getImageType() {
        return imageType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
