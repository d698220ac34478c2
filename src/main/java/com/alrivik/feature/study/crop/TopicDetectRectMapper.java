/*
 * Maps an optional detection result to a DetectRect paired with the same bitmap, with the same
 * steps as StudyDetectRectMapper. Result code and both timings are copied. Each pair of points
 * forms one normalized rectangle inside 0..1, and the first rectangle becomes the request
 * rectangle. An empty Optional, fewer than two points, or a zero-area first rectangle each leave
 * success false.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import androidx.core.math.MathUtils;

import com.alrivik.feature.study.crop.TopicDetector.DetectResult;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager.DetectRect;

import io.reactivex.functions.Function;

import util.optional.Optional;

public final class TopicDetectRectMapper implements Function<Optional<DetectResult>, Pair<DetectRect, Bitmap>> {
    public final Bitmap bitmap;

    public TopicDetectRectMapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Pair<DetectRect, Bitmap> apply(Optional<DetectResult> result) {
        DetectRect detectRect = new DetectRect();
        detectRect.success = false;
        if (!result.isPresent()) {
            //没得到检测结果
            detectRect.subErrorCode = 100;
            // No result was emitted, so sub-error code 100 is recorded and the bitmap still goes
            // out with it.
            detectRect.success = false;
        } else {
            DetectResult detectResult = result.get();
            detectRect.subErrorCode = detectResult.resultCode;
            detectRect.detectTime = detectResult.totalTime;
            detectRect.includeFailDetectTime = detectResult.costTime;
            PointF[] pointFArray = detectResult.points;
            if (pointFArray != null && pointFArray.length >= 2) {
                detectRect.success = true;
                detectRect.all_detectRect_normalize = new RectF[pointFArray.length / 2];
                // Point i is the top-left corner and point i+1 the bottom-right; four points
                // therefore give two rectangles.
                for (int i = 0; i < pointFArray.length; i += 2) {
                    RectF rectF = new RectF();
                    rectF.left = pointFArray[i].x;
                    rectF.top = pointFArray[i].y;
                    rectF.right = pointFArray[i + 1].x;
                    rectF.bottom = pointFArray[i + 1].y;
                    // Right is clamped against the already clamped left, and bottom against top,
                    // so no rectangle is inverted; e.g. left 0.5 with right 0.3 gives right 0.5, a
                    // width of 0.
                    rectF.left = MathUtils.clamp(rectF.left, 0, 1);
                    rectF.right = MathUtils.clamp(rectF.right, rectF.left, 1);
                    rectF.top = MathUtils.clamp(rectF.top, 0, 1);
                    rectF.bottom = MathUtils.clamp(rectF.bottom, rectF.top, 1);
                    detectRect.all_detectRect_normalize[i / 2] = rectF;
                }
                detectRect.requestWithUserDirectionRect_normalize.set(detectRect.all_detectRect_normalize[0]);
                // Only the first rectangle decides this check; later zero-area rectangles stay in
                // the array without changing success.
                if (detectRect.requestWithUserDirectionRect_normalize.width() == 0 || detectRect.requestWithUserDirectionRect_normalize.height() == 0) {
                    detectRect.success = false;
                }
            } else {
                if (detectResult.resultCode == 0) {
                    // Code 0 without usable points is replaced by -21 so a pointless success code
                    // is not passed on.
                    detectRect.subErrorCode = -21;
                }
                detectRect.success = false;
            }
        }
        return new Pair<>(detectRect, bitmap);
    }
}
