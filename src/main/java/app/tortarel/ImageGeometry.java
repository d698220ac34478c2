/*
 * Static geometry helpers that share no state: segment lengths between three consecutive points,
 * an aspect-preserving fit of a size into a box, and conversion of an image pixel coordinate into
 * a centred, y-up coordinate scaled to a target size.
 */
package app.tortarel;

import android.graphics.PointF;

/**
 * 图形变换工具类（坐标变换、尺寸适配等）
 */
public class ImageGeometry {

    // 辅助：计算三个相邻点之间的两段距离
    public static float[] segmentLengths(float[] pts) {
        // pts holds at least three x,y pairs, and both segments share the middle point (pts[2],
        // pts[3]).
        float leftSeg = (float) Math.sqrt(Math.pow((pts[0] - pts[2]), 2) + Math.pow((pts[1] - pts[3]), 2));
        float rightSeg = (float) Math.sqrt(Math.pow((pts[2] - pts[4]), 2) + Math.pow((pts[3] - pts[5]), 2));
        return new float[]{leftSeg, rightSeg};
    }

    /**
     * Fills whichever side of dst is the binding one and truncates the other side to a whole
     * number; for example, src 400x200 (ratio 2) in dst 300x300 gives 300x150. result must hold at
     * least two values.
     */
    public static void fitInside(float[] src, float[] dst, float[] result) {
        float maxWidth = dst[0];
        float maxHeight = dst[1];
        float widthOverHeight = src[0] / src[1];

        if (widthOverHeight > maxWidth / maxHeight) {
            result[0] = maxWidth;
            result[1] = (int) (maxWidth / widthOverHeight);
        } else {
            result[0] = (int) (maxHeight * widthOverHeight);
            result[1] = maxHeight;
        }
    }

    // 辅助：坐标转中心点
    public static PointF toScaledCenterPoint(PointF coord, float w, float h, float[] imageSize) {
        PointF scaledCoord = new PointF();
        // Moves the origin to the image centre and flips y so that up is positive; for example,
        // imageSize 100x100 with coord (75,25) and w = h = 2 gives (0.5, 0.5).
        scaledCoord.x = (coord.x - imageSize[0] / 2) / imageSize[0] * w;
        scaledCoord.y = (imageSize[1] / 2 - coord.y) / imageSize[1] * h;
        return scaledCoord;
    }
}
