// Stand-in for the maker's QuarKit image library (its native part is not part of this program); only the perspective calculations are here.
package com.bririlin.quarkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Perspective correction of a four-corner quad (top-left, top-right, bottom-right, bottom-left):
 * the size of the corrected rectangle and the 3x3 transform (row-major, as Matrix.setValues takes
 * it) that maps the quad onto another one.
 */
public class QuarKitUtil {

    /**
     * The corrected width and height of the quad inside an image of the given size: the longer of
     * each pair of opposite edges. Null when the quad is not four points or has no area.
     */
    public static int[] calculateWHRatioNew(Point[] points, int imageWidth, int imageHeight) {
        if (points == null || points.length != 4 || imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        for (Point point : points) {
            if (point == null) {
                return null;
            }
        }
        double top = distance(points[0], points[1]);
        double bottom = distance(points[3], points[2]);
        double left = distance(points[0], points[3]);
        double right = distance(points[1], points[2]);
        int width = (int) Math.round(Math.max(top, bottom));
        int height = (int) Math.round(Math.max(left, right));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new int[]{width, height};
    }

    /**
     * The perspective transform that maps each src point onto the dst point of the same index, as
     * nine values with the last one 1. Null when the points are not four pairs or are degenerate.
     */
    public static double[] calculatePerspectiveTransformPoints(Point[] src, Point[] dst) {
        if (src == null || dst == null || src.length != 4 || dst.length != 4) {
            return null;
        }
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            if (src[i] == null || dst[i] == null) {
                return null;
            }
            double x = src[i].x;
            double y = src[i].y;
            double u = dst[i].x;
            double v = dst[i].y;
            double[] rowU = a[2 * i];
            rowU[0] = x;
            rowU[1] = y;
            rowU[2] = 1;
            rowU[6] = -x * u;
            rowU[7] = -y * u;
            rowU[8] = u;
            double[] rowV = a[2 * i + 1];
            rowV[3] = x;
            rowV[4] = y;
            rowV[5] = 1;
            rowV[6] = -x * v;
            rowV[7] = -y * v;
            rowV[8] = v;
        }
        double[] h = solve(a);
        if (h == null) {
            return null;
        }
        return new double[]{h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], 1.0};
    }

    /**
     * Perspective correction: maps the quad (pixel corners, top-left, top-right, bottom-right,
     * bottom-left) onto an upright rectangle of calculateWHRatioNew's size. A quad that cannot be
     * used gives the input back unchanged.
     */
    public static Bitmap imagePerspective(Bitmap input, Point[] points) {
        if (input == null) {
            return null;
        }
        int[] size = calculateWHRatioNew(points, input.getWidth(), input.getHeight());
        if (size == null) {
            return input;
        }
        float[] src = new float[]{
                points[0].x, points[0].y, points[1].x, points[1].y,
                points[2].x, points[2].y, points[3].x, points[3].y};
        float[] dst = new float[]{0, 0, size[0], 0, size[0], size[1], 0, size[1]};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return input;
        }
        Bitmap.Config config = input.getConfig() != null ? input.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap output = Bitmap.createBitmap(size[0], size[1], config);
        new Canvas(output).drawBitmap(input, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Page correction of the native library (perspective plus page-curl flattening, tuned by the
     * flags and the ratio). Only the perspective part is done here; the flags and ratio are not used.
     */
    public static Bitmap pageCorrect(Bitmap input, Point[] points, boolean curvature, float ratio, boolean flag) {
        return imagePerspective(input, points);
    }

    private static double distance(Point a, Point b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Gauss-Jordan elimination with partial pivoting of an n x (n+1) augmented matrix; null when singular. */
    private static double[] solve(double[][] m) {
        int n = m.length;
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(m[pivot][col]) < 1e-12) {
                return null;
            }
            double[] tmp = m[col];
            m[col] = m[pivot];
            m[pivot] = tmp;
            for (int row = 0; row < n; row++) {
                if (row == col) {
                    continue;
                }
                double factor = m[row][col] / m[col][col];
                if (factor == 0) {
                    continue;
                }
                for (int k = col; k <= n; k++) {
                    m[row][k] -= factor * m[col][k];
                }
            }
        }
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = m[i][n] / m[i][i];
        }
        return result;
    }

    /**
     * Native check that two crops show the same question (the topic prefetch's CV overlap check).
     * Not available in this stand-in: never confirmed, so the prefetched answer is not reused.
     */
    public static boolean CheckPaitiMatchResultNative(Bitmap cropBitmap, Bitmap detectBitmap, int mode) {
        return false;
    }
}
