/*
 * Classifies a detected document quadrilateral for alignment tips: the four corners feed two
 * edge-angle checks and four span checks. A DuplicateFilter holding two entries makes the detector
 * answer only after two consecutive frames have nearly equal angles. The result is a bit set: 2
 * means an angle exceeds the threshold and 1 means some edge spans more than 0.97 on its axis, so
 * 3 means both. 0 means no tip, too little history, tips disabled or bad input.
 */
package app.camera6;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;

import app.cms.PelreTo;
import app.geometry.GeometryUtils;

public class DocAlignDetector {

    private float angleThreshold = 18f;
    private final boolean toastTipsEnabled = "1".equals(CMSService.getInstance().getParamConfig(
            "cms_doc_detect_enable_toast_tips", "1"));
    /**
     * Similarity needs both stored angles within 2 of the previous frame. For example, {10,5} then
     * {11,6} fills the filter, while {10,5} then {13,5} restarts the history.
     */
    private final DuplicateFilter<double[]> angleHistory;

    public DocAlignDetector() {
        angleThreshold = PelreTo.getInt("cms_doc_detect_not_align_angle_threshold", 18);
        DuplicateFilter.Builder2<double[]> builder = new DuplicateFilter.Builder2<>();
        builder.setMaxSize(2);
        builder.setChecker(new DuplicateFilter.Checker<double[]>() {
            @Override
            public boolean isInvalid(@Nullable double[] value) {
                return value == null || value.length < 2;
            }

            @Override
            public boolean isSimilar(@NonNull double[] bot, @NonNull double[] top) {
                return Math.abs(bot[0] - top[0]) <= 2
                        && Math.abs(bot[1] - top[1]) <= 2;
            }
        });
        angleHistory = builder.build();
    }


    public int checkAlignment(@Nullable PointF[] pa) {
        if (!toastTipsEnabled) {
            return 0;
        }
        DuplicateFilter<double[]> filter = angleHistory;
        if (pa == null || pa.length < 4) {
            // A missing or short quad clears the history, so two new matching frames are needed
            // before any tip is returned.
            filter.offer(null);
            return 0;
        }
        try {
            // 计算上下两边的夹角
            double angleLeft = GeometryUtils.angleBetweenLines(pa[0], pa[1], pa[3], pa[2]);
            // 计算左右两边的夹角
            double angleBottom = GeometryUtils.angleBetweenLines(pa[3], pa[0], pa[2], pa[1]);

            filter.offer(new double[]{angleLeft, angleBottom});
            if (!filter.isFull()) {
                return 0;
            }

            int state = 0;
            if (angleLeft > angleThreshold || angleBottom > angleThreshold) {
                state = 2;
            }

            float topSpan = Math.abs(pa[1].x - pa[0].x);  // 上边
            float bottomSpan = Math.abs(pa[2].x - pa[3].x);  // 下边
            float leftSpan = Math.abs(pa[3].y - pa[0].y);  // 左边
            float rightSpan = Math.abs(pa[2].y - pa[1].y);  // 右边
            // 任一边长超过预览区域宽或高的 97%
            if (topSpan > 0.97f || bottomSpan > 0.97f || leftSpan > 0.97f || rightSpan > 0.97f) {
                state = state | 1;
            }
            return state;
        } catch (ArithmeticException e) {
            return 0;
        }
    }

    public boolean isToastTipsEnabled() {
        return toastTipsEnabled;
    }

}
