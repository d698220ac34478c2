/*
 * Turns a stream of detected document corners into an autofocus target for the study camera.
 * onPointsDetected flattens each frame's corners and compares them with the previous frame. Once
 * two consecutive frames stay within a small total offset, createFocusTarget converts the corners
 * into a pixel point according to the focus mode chosen in the constructor, and getFocusTarget
 * reads the stored result. A tap-to-focus start from the camera controller suppresses targets
 * until resetState runs. Frames only seed the history until ON_RESUME makes the helper active,
 * ON_PAUSE and ON_DESTROY clear all state, and the shared state is guarded by the instance lock.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.geometry2.GeometryUtil;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.model.SettingFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import geometry.AngleUtils;

public class SmartFocusHelper implements LifecycleObserver {
    private static final String TAG = "doc_focus";
    private static final boolean ENABLE_LOG = true;
    /**
     * Recent frames as (time in ms, flattened corner array) pairs; while active it is trimmed to
     * STABLE_COUNT entries, and a jump past the offset limit empties it.
     */
    private final List<Pair<Long, float[]>> mStableDetectStack = new ArrayList<>();
    /**
     * The first frame seeds the history and the next close frame completes the pair.
     */
    private static final int STABLE_COUNT = 2;
    /**
     * Process-wide cache of the remote flag: -1 means not read yet, then 1 when the config is "1"
     * and 0 for anything else.
     */
    private static int sEnableFocusOffset = -1;
    /**
     * Applied to the absolute value of both edge angles in FOCUS_DETECT_TOP mode; when neither
     * exceeds it the plain document center is used.
     */
    private final float NOT_ALIGN_ANGLE_THRESHOLD = 15;
    private final Matrix mFlipYMatrix = new Matrix();
    /**
     * Resolved once per process and reused by later instances that have no valid local setting.
     */
    private static SMART_FOCUS_MODE sIssueFocusMode;
    public enum SMART_FOCUS_MODE {
        FOCUS_NULL("0"),
        FOCUS_SCREEN_CENTER("1"),
        FOCUS_DETECT_CENTER("2"),
        FOCUS_DETECT_TOP("3");

        private final String mValue;

        private SMART_FOCUS_MODE(String mValue) {
            this.mValue = mValue;
        }

        public String getValue() {
            return mValue;
        }
    }
    private final SMART_FOCUS_MODE mFocusMode;
    /**
     * While false, frames are only appended to the history and never produce a target.
     */
    private boolean mActive;
    private boolean mShouldFocusLoop = false;
    /**
     * Set on a tap-focus start and cleared only by resetState; while set, auto focus targets are
     * withheld.
     */
    private boolean mUserTapToFocusFlag = false;
    private boolean mEnableRealFocus = false;
    private float[] mLastFocusPoint;
    private long mLastFocusTime;
    /**
     * Latest target in canvas pixels; it keeps its old value when a stable frame arrives without
     * image parameters.
     */
    private FocusTarget mRequestFocusData;
    private MutableLiveData<Boolean> mTakingPhotoState;

    public SmartFocusHelper(LifecycleOwner lifecycleOwner, IStudyCameraSession studyCameraSession) {
        // Only the first instance in the process reads the remote flag.
        if (sEnableFocusOffset < 0) {
            String config = CMSService.getInstance().getParamConfig("cd_camera_focus_offset", "1");
            sEnableFocusOffset = TextUtils.equals(config, "1") ? 1 : 0;
        }
        // A local setting that matches a mode code wins; an empty or unmatched value leaves mode
        // null.
        String focus_mode_config = SettingFlags.getStringValue("camera_smart_focus_mode", null);
        SMART_FOCUS_MODE mode = null;
        if (!TextUtils.isEmpty(focus_mode_config)) {
            for (SMART_FOCUS_MODE tmpMode : SMART_FOCUS_MODE.values()) {
                if (tmpMode.getValue().equals(focus_mode_config)) {
                    mode = tmpMode;
                    break;
                }
            }
        }
        // no valid local setting: fall back to the remote config
        if (mode == null) {
            if (sIssueFocusMode == null) {
                sIssueFocusMode = SMART_FOCUS_MODE.FOCUS_DETECT_TOP;
                // FOCUS_DETECT_TOP is both the lookup default and the value kept when the returned
                // code matches no mode.
                String config = CMSService.getInstance().getParamConfig("cd_camera_doc_focus_mod", sIssueFocusMode.getValue());
                for (SMART_FOCUS_MODE tmpMode : SMART_FOCUS_MODE.values()) {
                    if (tmpMode.getValue().equals(config)) {
                        sIssueFocusMode = tmpMode;
                        break;
                    }
                }
            }
            mode = sIssueFocusMode;
        }
        mFocusMode = mode;
        ((StudyCameraController) studyCameraSession).getTapFocusStateLive()
                .observe(lifecycleOwner, (tapFocusState) -> {
                    // Only START is acted on, so the flag stays set until resetState.
                    if (tapFocusState == IStudyCameraSession.TapFocusState.START) {
                        mUserTapToFocusFlag = true;
                    }
                });
    }

    /**
     * Maps corners, given as fractions of the image in the order left-top, right-top,
     * right-bottom, left-bottom, to canvas pixels, or null for FOCUS_NULL or when the diagonals
     * give no usable center.
     */
    @Nullable
    private FocusTarget createFocusTarget(float[] last, int canvasW, int canvasH) {
        FocusTarget focusTarget = null;
        if (mFocusMode == SMART_FOCUS_MODE.FOCUS_NULL) {
            return null;
        }
        switch (mFocusMode) {
            case FOCUS_SCREEN_CENTER:
                // Ignores the corners; a 1080x1920 canvas gives (540, 960).
                float[] screenActionPoint = new float[]{canvasW / 2f, canvasH / 2f};
                return new FocusTarget(FOCUS_TYPE.TYPE_SCREEN_CENTER, screenActionPoint);

            case FOCUS_DETECT_CENTER:
                // Corners (0.2,0.2), (0.8,0.2), (0.8,0.8), (0.2,0.8) give center (0.5, 0.5), which
                // a 1080x1920 canvas turns into (540, 960).
                final float[] intersectPoint = computeFocusPoint(last);
                if (intersectPoint == null) {
                    return null;
                }
                float[] actionPoint = new float[]{intersectPoint[0] * canvasW, intersectPoint[1] * canvasH};
                return new FocusTarget(FOCUS_TYPE.TYPE_DOC_CENTER, actionPoint);

            case FOCUS_DETECT_TOP:
                final float[] smartPoint = computeFocusPoint(last);
                if (smartPoint != null) {
                    PointF[] rectPf = new PointF[4];
                    //left-top, right-top, right-bottom, left-bottom
                    rectPf[0] = new PointF(last[0], last[1]);
                    rectPf[1] = new PointF(last[2], last[3]);
                    rectPf[2] = new PointF(last[4], last[5]);
                    rectPf[3] = new PointF(last[6], last[7]);
                    // horizon_angle compares the top edge with the bottom edge and vertical_angle
                    // the left edge with the right edge, in AngleUtils' units.
                    double horizon_angle = AngleUtils.angleBetweenLines(rectPf[0], rectPf[1], rectPf[3], rectPf[2]);
                    double vertical_angle = AngleUtils.angleBetweenLines(rectPf[3], rectPf[0], rectPf[2], rectPf[1]);
                    double right_side_length = Math.sqrt((rectPf[1].x - rectPf[2].x) * (rectPf[1].x - rectPf[2].x) + (rectPf[1].y - rectPf[2].y) * (rectPf[1].y - rectPf[2].y));
                    double left_side_length = Math.sqrt((rectPf[0].x - rectPf[3].x) * (rectPf[0].x - rectPf[3].x) + (rectPf[0].y - rectPf[3].y) * (rectPf[0].y - rectPf[3].y));
                    if (ENABLE_LOG) {
                        Log.d(TAG, String.format(Locale.CHINA, "cal detect focus rect horizon_angle=%.2f, vertical_angle==%.2f, left_side_length=%.2f, left_side_length=%.2f" +
                                        "\n (point:(%.2f,%.2f) -> (%.2f,%.2f) -> (%.2f,%.2f) -> (%.2f,%.2f) )", horizon_angle, vertical_angle, left_side_length, right_side_length,
                                rectPf[0].x, rectPf[0].y, rectPf[1].x, rectPf[1].y, rectPf[2].x, rectPf[2].y, rectPf[3].x, rectPf[3].y));
                    }
                    if (!(Math.abs(horizon_angle) > NOT_ALIGN_ANGLE_THRESHOLD)
                            && !(Math.abs(vertical_angle) > NOT_ALIGN_ANGLE_THRESHOLD)) {
                        actionPoint = new float[]{smartPoint[0] * canvasW, smartPoint[1] * canvasH};
                        return new FocusTarget(FOCUS_TYPE.TYPE_DOC_CENTER, actionPoint);
                    }
                    // If the top and bottom edges diverge more than the sides by over 10, the
                    // point moves sideways toward the shorter vertical side; otherwise, including
                    // when vertical_angle is larger, it moves up toward the top edge.
                    if (horizon_angle - vertical_angle > 10.) {
                        if (right_side_length > left_side_length) {
                            float left_top = Math.min(rectPf[0].x, rectPf[3].x);
                            // Moves x 15% of the way toward the leftmost left corner: center x 0.5
                            // and corner x 0.2 give 0.5 - 0.3 * 0.15 = 0.455.
                            smartPoint[0] = smartPoint[0] - Math.abs(left_top - smartPoint[0]) * 0.15f;
                            actionPoint = new float[]{smartPoint[0] * canvasW, smartPoint[1] * canvasH};
                            return new FocusTarget(FOCUS_TYPE.TYPE_CENTER_LEFT, actionPoint);
                        } else {
                            float right_top = Math.max(rectPf[1].x, rectPf[2].x);
                            // Mirror of the left case: center x 0.5 and corner x 0.8 give 0.545.
                            smartPoint[0] = smartPoint[0] + Math.abs(right_top - smartPoint[0]) * 0.15f;
                            actionPoint = new float[]{smartPoint[0] * canvasW, smartPoint[1] * canvasH};
                            return new FocusTarget(FOCUS_TYPE.TYPE_CENTER_RIGHT, actionPoint);
                        }
                    } else {
                        // Moves y 15% toward the higher top corner: center y 0.5 and top y 0.1
                        // give 0.5 - 0.4 * 0.15 = 0.44.
                        float left_top = Math.min(rectPf[0].y, rectPf[1].y);
                        smartPoint[1] = smartPoint[1] - Math.abs(left_top - smartPoint[1]) * 0.15f;
                        actionPoint = new float[]{smartPoint[0] * canvasW, smartPoint[1] * canvasH};
                        return new FocusTarget(FOCUS_TYPE.TYPE_CENTER_TOP, actionPoint);
                    }
                }
                // Reached only when computeFocusPoint gave null, so the result is null.
                return focusTarget;
        }
        return null;
    }

    /**
     * Intersects the left-top to right-bottom diagonal with the right-top to left-bottom one;
     * needs at least eight values and keeps the crossing only when both coordinates lie strictly
     * between 0.1 and 0.9.
     */
    private float[] computeFocusPoint(float[] coordinates) {
        double[] ret = GeometryUtil.intersectSegments(
                new double[]{coordinates[0], coordinates[1]},
                new double[]{coordinates[4], coordinates[5]},
                new double[]{coordinates[2], coordinates[3]},
                new double[]{coordinates[6], coordinates[7]});
        // Diagonals that do not meet give an empty array and no focus point.
        if (ret.length < 2) {
            return null;
        }
        // A center in the outer 10% band on any side, such as x 0.05, gives null.
        boolean enableFocusPoint = ret[0] > 0.1f && ret[0] < 0.9f && ret[1] > 0.1f && ret[1] < 0.9f;
        if (!enableFocusPoint) {
            return null;
        }
        return new float[]{(float) ret[0], (float) ret[1]};
    }

    /**
     * Null before the first stable pair or after a tap-to-focus start.
     */
    public FocusTarget getFocusTarget() {
        return mUserTapToFocusFlag ? null : mRequestFocusData;
    }

    public void setTakingPhotoState(MutableLiveData<Boolean> isTakingPhoto) {
        mTakingPhotoState = isTakingPhoto;
    }

    /**
     * Clears the history, tap flag and pending target and makes the helper inactive, so frames
     * only seed the history until the next resume.
     */
    public synchronized void resetState() {
        mActive = false;
        mShouldFocusLoop = false;
        mStableDetectStack.clear();
        mUserTapToFocusFlag = false;
        mLastFocusTime = 0;
        mRequestFocusData = null;
    }

    /**
     * 接收识别结果，进行判断，达到对焦条件时，则发出对焦信号
     *
     * @param points 四个点的位置
     */
    public void onPointsDetected(PointF[] points, int[] imageParams) {
        if (points == null) {
            return;
        }
        // Flattened as x0,y0,x1,y1,... so the offset check and createFocusTarget can index
        // coordinates in pairs.
        float[] point = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            point[2 * i] = points[i].x;
            point[2 * i + 1] = points[i].y;
        }
        // Mapped before any comparison, so the history holds mapped coordinates.
        mFlipYMatrix.mapPoints(point);
        final boolean shouldFocus;
        synchronized (this) {
            // An empty history or inactive helper only records the frame for the next one to be
            // compared against.
            if (mStableDetectStack.isEmpty() || !mActive) {
                mStableDetectStack.add(new Pair<>(System.currentTimeMillis(), point));
                shouldFocus = false;
                return;
            }
            Pair<Long, float[]> lastPoint = mStableDetectStack.get(mStableDetectStack.size() - 1);
            // Sum of absolute differences over every coordinate: eight values each off by 0.02
            // give 0.16 and count as stable, while 0.03 each gives 0.24 and does not.
            float lastPointOffset = 0f;
            for (int i = 0; i < lastPoint.second.length; i++) {
                lastPointOffset += Math.abs(lastPoint.second[i] - point[i]);
            }
            boolean isStable = !(lastPointOffset > 0.2f);
            if (!isStable) {
                // A jump discards the whole history, so the next frame starts a fresh seed.
                mStableDetectStack.clear();
                shouldFocus = false;
                return;
            } else {
                mStableDetectStack.add(new Pair<>(System.currentTimeMillis(), point));
                if (mStableDetectStack.size() > STABLE_COUNT) {
                    mStableDetectStack.remove(0);
                }
            }
            // With STABLE_COUNT of 2, the second consecutive stable frame triggers focus, and each
            // further stable frame keeps it true because the history stays at STABLE_COUNT entries
            // until a jump clears it.
            shouldFocus = mStableDetectStack.size() >= STABLE_COUNT;
            if (shouldFocus) {
                // The target uses the previous frame's corners, the ones this frame matched, not
                // the current frame.
                point = lastPoint.second;
            }
            //用户轻点对焦之后，不再响应自动对焦
            if (mUserTapToFocusFlag) {
                // The pending target is dropped here too, not only hidden by getFocusTarget.
                mRequestFocusData = null;
                return;
            }
            // imageParams indices 2 and 3 are used as canvas width and height.
            if (shouldFocus && imageParams != null) {
                mRequestFocusData = createFocusTarget(point, imageParams[2], imageParams[3]);
            }
        }
    }

    /**
     * point is in canvas pixels and type names the rule that chose it.
     */
    public static class FocusTarget {
        @FOCUS_TYPE
        public final String type;
        public final float[] point;

        public FocusTarget(@FOCUS_TYPE String type, float[] point) {
            this.type = type;
            this.point = point;
        }
    }

    @StringDef({
            FOCUS_TYPE.TYPE_DOC_CENTER,
            FOCUS_TYPE.TYPE_CENTER_LEFT,
            FOCUS_TYPE.TYPE_CENTER_TOP,
            FOCUS_TYPE.TYPE_CENTER_RIGHT,
            FOCUS_TYPE.TYPE_SCREEN_CENTER
    })
    public @interface FOCUS_TYPE {
        String TYPE_SCREEN_CENTER = "screen_center";
        String TYPE_DOC_CENTER = "center";
        String TYPE_CENTER_LEFT = "center_left";
        String TYPE_CENTER_TOP = "center_top";
        String TYPE_CENTER_RIGHT = "center_right";
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void lifeCycleDoPause() {
        resetState();
    }

    /**
     * Only resume enables target computation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public synchronized void lifeCycleDoResume() {
        mActive = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.e(TAG, "tab on destroy");
        // resetState takes the same monitor again; Java monitors are reentrant, so the nesting
        // does not block.
        synchronized (this) {
            resetState();
        }
    }
}
