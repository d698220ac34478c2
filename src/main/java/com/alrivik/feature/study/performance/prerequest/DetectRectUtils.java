/*
 * Helpers that widen an algorithm's detection rectangle by a pixel margin, keep it inside an outer
 * bounding rectangle, and write the normalised result back. Widening runs only when the CMS switch
 * "cd_enable_increase_detect_box" reads "1". Its default is "1" on dev releases and "0" otherwise.
 * Both algRect and detectRect are changed in place.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;

public class DetectRectUtils {
    /**
     * Set once when the class loads; when true, copies of the rectangles are taken before editing
     * so before and after values can be formatted.
     */
    private static final boolean debugLogEnabled = ReleaseConfig.isDevRelease();
    private static final boolean devReleaseDefault = ReleaseConfig.isDevRelease();


    /**
     * The arguments run (max, min, value): clamp(1, 0, 1.2f) returns 1 and clamp(1, 0, -0.1f)
     * returns 0. If min is above max, min is returned.
     */
    public static float clamp(float max, float min, float value) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 校验算法识别框结果，必要时在外部边界范围内适当扩大识别框
     *
     * @param boundingRect  外部边界矩形
     * @param algRect       算法检测出的框
     * @param detectRect    对外数据返回
     * @param offset        扩张像素
     */
    public static void increaseDetectRect(RectF boundingRect, RectF algRect, TopicPrefetchManager.DetectRect detectRect, int offset) {
        if ("1".equals(CMSService.getInstance().getParamConfig("cd_enable_increase_detect_box"
                , devReleaseDefault ? "1" : "0"))) {
            RectF rr1 = debugLogEnabled ? new RectF(algRect) : null;
            // Each edge moves outward by offset and is then held inside the bounds. With bounds
            // 0..1000 and offset 50, a left of 30 becomes max(0, -20) = 0, and a right of 980
            // becomes min(1000, 1030) = 1000.
            algRect.left = clamp(boundingRect.right, boundingRect.left, algRect.left - offset);
            algRect.right = clamp(boundingRect.right, boundingRect.left, algRect.right + offset);
            algRect.top = clamp(boundingRect.bottom, boundingRect.top, algRect.top - offset);
            algRect.bottom = clamp(boundingRect.bottom, boundingRect.top, algRect.bottom + offset);
            if (debugLogEnabled && rr1 != null) {
                String.format("increase alg detect rect (left:%.1f->%.1f ,top:%.1f->%.1f ,right:%.1f->%.1f ,bottom:%.1f->%.1f )",
                        rr1.left, algRect.left,
                        rr1.top, algRect.top,
                        rr1.right, algRect.right,
                        rr1.bottom, algRect.bottom);
            }
            RectF rr2 = debugLogEnabled ? new RectF(detectRect.detectRect_normalize) : null;
            // Coordinates are divided by the bounding width and height as they stand, so the
            // result spans [0, 1] when the bounds start at the origin; a right of 800 in a
            // 1000-wide bound gives 0.8.
            detectRect.detectRect_normalize.left = clamp(1, 0, algRect.left / boundingRect.width());
            detectRect.detectRect_normalize.right = clamp(1, 0, algRect.right / boundingRect.width());
            detectRect.detectRect_normalize.top = clamp(1, 0, algRect.top / boundingRect.height());
            detectRect.detectRect_normalize.bottom = clamp(1, 0, algRect.bottom / boundingRect.height());
            if (debugLogEnabled) {
                String.format("increase alg detect rect (left:%.3f->%.3f ,top:%.3f->%.3f ,right:%.3f->%.3f ,bottom:%.3f->%.3f )",
                        rr2.left, detectRect.detectRect_normalize.left,
                        rr2.top, detectRect.detectRect_normalize.top,
                        rr2.right, detectRect.detectRect_normalize.right,
                        rr2.bottom, detectRect.detectRect_normalize.bottom);
            }
        }
    }
}
