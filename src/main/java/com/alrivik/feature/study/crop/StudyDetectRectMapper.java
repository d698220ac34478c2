/*
 * Converts an optional detection result into a DetectRect paired with the unchanged source bitmap.
 * Timing and result codes are carried over. Consecutive points become rectangles clamped to the
 * unit square, and the first rectangle is copied as the request rectangle. Success ends true only
 * when at least two points exist and that first rectangle has nonzero width and height.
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

public final class StudyDetectRectMapper implements Function<Optional<DetectResult>, Pair<DetectRect, Bitmap>> {
    public final Bitmap bitmap;

    public StudyDetectRectMapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Pair<DetectRect, Bitmap> apply(Optional<DetectResult> result) {
        DetectRect detectRect = new DetectRect();
        detectRect.success = false;
        if (!result.isPresent()) {
            //没得到检测结果
            detectRect.subErrorCode = 100;
            // With no result at all, sub-error code 100 is set and the bitmap is still returned.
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
                // Points are taken in pairs, the first as top-left and the second as bottom-right,
                // so rectangle i/2 comes from points i and i+1.
                for (int i = 0; i < pointFArray.length; i += 2) {
                    RectF rectF = new RectF();
                    rectF.left = pointFArray[i].x;
                    rectF.top = pointFArray[i].y;
                    rectF.right = pointFArray[i + 1].x;
                    rectF.bottom = pointFArray[i + 1].y;
                    // Clamping left before right and top before bottom keeps right >= left and
                    // bottom >= top; e.g. points (0.1, 0.2) and (1.3, 0.1) give left 0.1, right 1,
                    // top 0.2, bottom 0.2.
                    rectF.left = MathUtils.clamp(rectF.left, 0, 1);
                    rectF.right = MathUtils.clamp(rectF.right, rectF.left, 1);
                    rectF.top = MathUtils.clamp(rectF.top, 0, 1);
                    rectF.bottom = MathUtils.clamp(rectF.bottom, rectF.top, 1);
                    detectRect.all_detectRect_normalize[i / 2] = rectF;
                }
                detectRect.requestWithUserDirectionRect_normalize.set(detectRect.all_detectRect_normalize[0]);
                // A zero-area first rectangle, as in that example, turns success back off even
                // though rectangles were built.
                if (detectRect.requestWithUserDirectionRect_normalize.width() == 0 || detectRect.requestWithUserDirectionRect_normalize.height() == 0) {
                    detectRect.success = false;
                }
            } else {
                if (detectResult.resultCode == 0) {
                    // A result that reports code 0 but has no usable points gets sub-error code
                    // -21, so it is not recorded as 0.
                    detectRect.subErrorCode = -21;
                }
                detectRect.success = false;
            }
        }
        return new Pair<>(detectRect, bitmap);
    }
}
