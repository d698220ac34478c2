/*
 * Decides whether an automatic crop and an algorithm's normalised detection rectangle agree
 * closely enough, and can confirm a near match with a native image comparison. Thresholds and the
 * CV switch are read from CMS once, in the constructor, and stay fixed for the instance's
 * lifetime. checkCvMatch reads the ratios that checkRectOverlap writes into a two-element array,
 * so the overlap check has to run first for the CV check to see current values.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;

import com.bririlin.quarkit.QuarKitUtil;
import com.uc.sdk.cms.CMSService;

import io.reactivex.annotations.NonNull;

import app.image.callback.ImageResultListener;
import app.util5.StringUtils2;

/**
 * 题目重叠区域校验器
 *
 * 核心职责：
 * 1. 计算题目重叠区域的面积比例
 * 2. 基于预设阈值判断题目定位是否可靠
 * 3. 可选地通过CV算法进一步确认匹配结果
 */
class TopicOverlapChecker {
    /**
     * 用户意图区域与算法识别区域的重叠比例阈值
     * 用于评估用户标记的题目区域是否被算法准确识别
     */
    private final double userOverlapThreshold;

    /**
     * 算法识别区域与用户意图区域的重叠比例阈值
     * 用于评估算法识别结果是否符合用户预期
     */
    private final double algOverlapThreshold;

    /**
     * 构造函数 - 初始化题目重叠校验器
     *
     * 从CMS配置中读取重叠检测的阈值参数，设置合理的默认值
     */
    public TopicOverlapChecker() {
        // Both keys are read with a null default, so an unset key reaches the parser as null.
        String sw1 = CMSService.getInstance().getParamConfig("topic_detect_user_overlap_percent", null);
        String sw2 = CMSService.getInstance().getParamConfig("topic_detect_alg_overlap_percent", null);
        // The thresholds are fractions of area: 0.95 means the overlap must cover more than 95% of
        // the crop rectangle.
        userOverlapThreshold = StringUtils2.parseDoubleOrDefault(sw1, 0.95);
        algOverlapThreshold = StringUtils2.parseDoubleOrDefault(sw2, 0.90);
        // Only the exact value "1" turns the check on; under the default "0", checkCvMatch always
        // returns false.
        cvCheckEnabled = "1".equals(CMSService.getInstance().getParamConfig("topic_detect_enable_cv_check", "0"));
    }

    /**
     * 是否启用CV算法对重叠结果做进一步确认
     */
    private final boolean cvCheckEnabled;

    /**
     * CV算法方式的题目重叠区域判定
     *
     * @param positionRatio 位置比例数组 [用户重叠比例, 算法重叠比例]
     * @return 是否通过CV算法方式的重叠区域判定
     */
    public boolean checkCvMatch(double[] positionRatio, Bitmap cropBitmap, Bitmap detectBitmap) {
        boolean cvCheckResult = false;
        // 判断重叠率是否进一步通过cv算法确认
        if (cvCheckEnabled && positionRatio[0] > 0.8 && positionRatio[1] > 0.8) {
            // If either bitmap is null the result is false and the native check is not called.
            if (cropBitmap != null && detectBitmap != null) {
                SystemClock.uptimeMillis();
                cvCheckResult = QuarKitUtil.CheckPaitiMatchResultNative(cropBitmap, detectBitmap, -1);
                SystemClock.uptimeMillis();
            }
        }
        return cvCheckResult;
    }

    /**
     * 验证题目定位的可靠性
     * 通过比较用户意图区域与算法识别区域的重叠比例，
     * 判断题目定位是否同时满足用户和算法的要求
     *
     * @param autoCrop 题目区域识别结果
     * @param detectRect 算法识别的题目区域
     * @param positionRatio 输出参数，存储计算的重叠比例 [用户重叠比例, 算法重叠比例]
     * @return true表示重叠比例满足阈值要求，false表示不满足
     */
    public boolean checkRectOverlap(
            @NonNull ImageResultListener.Result2 autoCrop,
            @NonNull TopicPrefetchManager.DetectRect detectRect,
            @NonNull double[] positionRatio
            ) {
        // 如果题目区域未成功识别，直接返回false
        if (!autoCrop.isAutoCrop() || autoCrop.getRect() == null) {
            // positionRatio is left as it was on this early return, so values from an earlier call
            // stay in place for checkCvMatch.
            return false;
        }
        // Stays 0 when the rectangles do not touch, giving both ratios 0; a null dr1 returns
        // false below before any area is read.
        double overlapArea = 0;

        // 获取标准化后的检测区域矩形
        RectF dr1 = detectRect.detectRect_normalize;
        // 获取自动裁剪结果的题目区域矩形
        RectF dr2 = autoCrop.getRect();

        // 检查两个矩形是否有重叠
        if (dr1 != null && dr2 != null
                && dr1.right >= dr2.left && dr1.bottom >= dr2.top
                && dr2.bottom >= dr1.top && dr2.right >= dr1.left) {
            // 计算两个矩形的重叠区域
            overlapArea = (Math.min(dr1.right, dr2.right) - Math.max(dr1.left, dr2.left))
                    * (Math.min(dr1.bottom, dr2.bottom) - Math.max(dr1.top, dr2.top));
            // With dr1 = (0.1, 0.1, 0.5, 0.5) and dr2 = (0.3, 0.2, 0.9, 0.8), the overlap is (0.5
            // - 0.3) * (0.5 - 0.2) = 0.06; touching edges pass the test above but give 0.
            if (overlapArea < 0) {
                // 如果计算结果为负，说明无重叠，置为0
                overlapArea = 0;
            }
        }

        // dr1 is checked only here, after the overlap block already allowed for null, while dr2
        // came from getRect(), which was checked above. Continuing the example, area2 = 0.36 and
        // area1 = 0.16, so the ratios are about 0.167 and 0.375. A zero-area rectangle gives 0/0 =
        // NaN, which fails both comparisons.
        if (dr1 == null) {
            return false;
        }
        // 计算自动裁剪区域的面积
        double area2 = dr2.height() * dr2.width();
        // 计算检测区域的面积
        double area1 = dr1.height() * dr1.width();

        // 计算重叠面积占自动裁剪区域的比例
        positionRatio[0] = overlapArea / area2;
        // 计算重叠面积占检测区域的比例
        positionRatio[1] = overlapArea / area1;

        // Both comparisons below are strict, so a ratio exactly equal to its threshold fails.
        String.format("user overlap area percent %.3f , detect overlap area percent %.3f"
                , positionRatio[0] , positionRatio[1]);

        // 判断两个重叠比例是否都大于对应的阈值
        return positionRatio[0] > userOverlapThreshold && positionRatio[1] > algOverlapThreshold;
    }
}
