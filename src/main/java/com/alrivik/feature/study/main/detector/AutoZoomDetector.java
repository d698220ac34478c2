/*
 * Auto-zooms the camera toward a document or screen found by an EdgeDocDetector named
 * "screen_detect", registering itself as that detector's callback. Unless the user has zoomed by
 * hand, each onDetected result goes to a zoom strategy picked once in the constructor. Its
 * edge_points are forwarded to an optional ScoreListener. Zoom requests are posted through
 * ThreadManager and set the camera zoom there. A LiveData observer of camera zoom state spots
 * manual zooming; it is registered in start() and removed in stop() and release(). stop() restores
 * the zoom seen at start.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.qsdetector.EdgeDocDetector;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.camera6.DuplicateFilter;
import app.camera6.PointArrayParser;
import app.render.ElveLiaRenderer;
import app.support.MainThreadExecutor;
import ui.ZoomState;

import org.jetbrains.annotations.NotNull;

public class AutoZoomDetector extends AbstractRealTimeDetector implements DetectionListener {
    /**
     * Same object as cameraController; both are assigned from the constructor's camera argument.
     */
    private final CameraController camera;

    /**
     * Set by every zoom request and cleared only in start(). As a result, ZoomRatioStrategy
     * applies at most one zoom per start.
     */
    private boolean zoomPending = false;
    /**
     * True from a posted zoom until setZoom's future completes. While true, edge-based zooms are
     * blocked.
     */
    private boolean zooming;
    /**
     * 标识用户是否手动调整了 zoom
     * 考虑到用户可能会手动操作（缩放），当用户操作视焦时收集用户行为，并且不再自动缩放了
     */
    private boolean zoomActive = false;

    /**
     * 开始检测时的相机 zoom 状态 scale
     * 用于识别用户行为
     */
    private float startScale = -1;
    private float defaultZoom = 1;
    /**
     * Stays -1 until the first zoom request. The observer compares against it to tell this
     * detector's zooms from manual ones.
     */
    private float targetZoom = -1;

    private long lastZoomTime;
    /**
     * Together with lastZoomTime, limits edge-based zooms to one per start, at least 500 ms after
     * the last.
     */
    private int zoomCount = 0;

    private final CameraController cameraController;

    private final LifecycleOwner lifecycleOwner;

    /**
     * 由在线参数 cd_screen_auto_zoom_type 决定的缩放策略
     */
    private final ZoomStrategy zoomStrategy;

    /**
     * Frame borders inset 2% per side in normalized 0..1 coordinates. Edge points are projected
     * from center onto these lines.
     */
    private static final float TL = 0.02f, RB = 0.98f;
    private final PointF center = new PointF(0.5f, 0.5f);
    private final PointF topLeft = new PointF(TL, TL);
    private final PointF topRight = new PointF(RB, TL);
    private final PointF bottomLeft = new PointF(TL, RB);
    private final PointF bottomRight = new PointF(RB, RB);

    /**
     * Weak, so this detector does not keep the score listener alive.
     */
    private WeakReference<ScoreListener> callbackRef;

    // 缓存最近的边缘点，相邻帧结果相近时才认为稳定，减少抖动
    private final DuplicateFilter<PointF[]> edgeStabilizer;

    public AutoZoomDetector(@NonNull @NotNull ElveLiaRenderer runtime, CameraController camera,
                            LifecycleOwner owner) {
        super(runtime, null);
        this.cameraController = camera;
        this.lifecycleOwner = owner;
        this.camera = camera;

        DuplicateFilter.Builder2<PointF[]> builder = new DuplicateFilter.Builder2<>();
        builder.setMaxSize(2);
        builder.setChecker(new DuplicateFilter.Checker<PointF[]>() {
            @Override
            public boolean isInvalid(@Nullable PointF[] value) {
                // Fewer than four points cannot form the quadrilateral that isSimilar compares.
                return value == null || value.length < 4;
            }

            @Override
            public boolean isSimilar(@NonNull PointF[] current, @NonNull PointF[] next) {
                for (int i = 0; i < 4; i++) {
                    final PointF c = current[i];
                    final PointF n = next[i];
                    // The limit is 0.1 squared. Corners each moved by (0.05, 0.05) give 0.005,
                    // which counts as similar; an x shift of 0.11 gives 0.0121, which does not.
                    if (((c.x - n.x) * (c.x - n.x) + (c.y - n.y) * (c.y - n.y)) > (0.1f * 0.1)) {
                        return false;
                    }
                }
                return true;
            }
        });

        edgeStabilizer = builder.build();

        // The local setting wins, then the CMS config, then "1". Only "0" picks ZoomRatioStrategy;
        // any other value picks EdgePointsStrategy.
        String autoZoomStrategy = SettingFlags.getString("cd_screen_auto_zoom_type", null);
        if (TextUtils.isEmpty(autoZoomStrategy)) {
            autoZoomStrategy = CMSService.getInstance().getParamConfig("cd_screen_auto_zoom_type", null);
            if (TextUtils.isEmpty(autoZoomStrategy)) {
                autoZoomStrategy = "1";
            }
        }
        if (autoZoomStrategy.equals("0")) {
            zoomStrategy = new ZoomRatioStrategy();
        } else {
            zoomStrategy = new EdgePointsStrategy();
        }
    }

    public void setCallback(ScoreListener callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onDetected(Map<String, Object> extra) {
        // Once a manual zoom sets zoomActive, results stop driving zoom, but scores are still
        // forwarded.
        if (!zoomActive) {
            //先检测 端数据
            zoomStrategy.detect(extra);
        }
        if (callbackRef != null && callbackRef.get() != null) {
            final List<Double> points = (List<Double>) extra.get("edge_points");
            callbackRef.get().onScores(points);
        }
    }

    // 缩放策略，返回是否已处理该结果
    private interface ZoomStrategy {
        boolean /* handled */ detect(Map<String, Object> result);
    }

    private class ZoomRatioStrategy implements ZoomStrategy {
        @Override
        public boolean detect(Map<String, Object> result) {
            if (zoomPending) {
                return false;
            }
            final Object ratio = result.get("_adjust_zoom_ratio");
            if (ratio == null) {
                return false;
            }
            // Absolute zoom: the ratio becomes the camera zoom, not a multiplier. A ratio of
            // exactly 1.0, or a non-Double value, changes nothing but is still reported as
            // handled.
            if ((ratio instanceof Double) && ((Double) ratio) != 1.0d) {
                double zoom = ((Double) ratio).floatValue();
                zoomTo((float) zoom, true);
            }
            return true;
        }
    }

    private class EdgePointsStrategy implements ZoomStrategy {
        @Override
        public boolean detect(Map<String, Object> result) {
            float zoom = Float.MAX_VALUE;
            if (result.get("edge_points") instanceof List) {
                final PointF[] xxx = PointArrayParser.toPointArray((List<Double>) result.get("edge_points"));
                edgeStabilizer.offer(xxx);
                // Points are used only once edgeStabilizer reports full, which damps single-frame
                // jitter.
                if (xxx != null && edgeStabilizer.isFull()) {
                    PointF p = null;
                    for (PointF point : xxx) {
                        float zone;
                        // For each point, the ray from center through it meets each border line.
                        // The zone |p.x - center.x| / |point.x - center.x| says how many times
                        // farther the border is than the point. Example: (0.3, 0.5) meets the side
                        // lines at x 0.02 and 0.98, both 0.48 from center against 0.2, giving 2.4;
                        // the top and bottom lines are parallel and return null.
                        p = intersectLines(point, center, topLeft, topRight);
                        if (p != null) {
                            zone = Math.abs((p.x - center.x) / (point.x - center.x));
                        } else {
                            zone = Float.MAX_VALUE;
                        }

                        p = intersectLines(point, center, topRight, bottomRight);
                        if (p != null) {
                            zone = Math.min(Math.abs((p.x - center.x) / (point.x - center.x)), zone);
                        }
                        p = intersectLines(point, center, bottomRight, bottomLeft);
                        if (p != null) {
                            zone = Math.min(Math.abs((p.x - center.x) / (point.x - center.x)), zone);
                        }
                        p = intersectLines(point, center, bottomLeft, topLeft);
                        if (p != null) {
                            zone = Math.min(Math.abs((p.x - center.x) / (point.x - center.x)), zone);
                        }

                        // The minimum over all points is the largest scale that keeps every point
                        // within the borders.
                        zoom = Math.min(zoom, zone);
                    }
                }
            }
            if (zoom != Float.MAX_VALUE) {
                // Example: with zoom 2.4, no zoom running and none yet this start,
                // zoomByRatio(2.4) takes a camera at 1.5 to 3.6. A zoom of 1.05 is handled but not
                // applied.
                if (zoom > 1.1f && System.currentTimeMillis() - lastZoomTime > 500
                        && !zooming && zoomCount < 1) {
                    zoomCount++;
                    lastZoomTime = System.currentTimeMillis();
                    zoomByRatio(zoom, false);
                }
                return true;
            }
            return false;
        }
    }

    @Override
    protected void initDetector() {
        if (detector == null) {
            detector = new EdgeDocDetector("screen_detect", new CameraInfoProvider(cameraController),
                    lifecycleOwner);
            detector.addCallback(this);
        }
    }

    /**
     * Intersects the infinite line through p1 and p2 with the one through p3 and p4. Each is
     * written as a·x + b·y = c and solved by Cramer's rule. Example: (0.3,0.5)-(0.5,0.5) against
     * (0.98,0.02)-(0.98,0.98) gives delta 0.192 and the point (0.98, 0.5).
     */
    public static PointF intersectLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        double a1 = p1.y - p2.y;
        double b1 = p2.x - p1.x;
        double c1 = a1 * p1.x + b1 * p1.y;

        double a2 = p3.y - p4.y;
        double b2 = p4.x - p3.x;
        double c2 = a2 * p3.x + b2 * p3.y;

        double delta = a1 * b2 - a2 * b1;
        // Near-parallel lines return null, and EdgePointsStrategy then takes no limit from that
        // border.
        if (Math.abs(delta) < 0.00001) {
            return null;
        }

        float x = (float) ((b2 * c1 - b1 * c2) / delta);
        float y = (float) ((a1 * c2 - a2 * c1) / delta);
        return new PointF(x, y);
    }

    @Override
    public void release() {
        super.release();
        if (detector != null) {
            detector.removeCallback(this);
        }
        ThreadManager.post(2, () -> {
            LiveData<ZoomState> stateLiveData = camera.getCameraState();
            if (stateLiveData != null) {
                stateLiveData.removeObserver(zoomObserver);
            }
        });
    }

    @Override
    public void start() {
        initDetector();
        // Drops edge frames from a previous run, so stability is judged only on new ones.
        edgeStabilizer.clear();
        // Read before super.start(), so stop() can restore this zoom later.
        defaultZoom = camera.getCurrentZoom();
        super.start();

        zoomPending = false;
        zoomActive = false;
        lastZoomTime = 0;
        zoomCount = 0;
        ThreadManager.post(2,
                () -> {
                    zooming = false;
                    LiveData<ZoomState> stateLiveData = camera.getCameraState();
                    if (stateLiveData != null && stateLiveData.getValue() != null) {
                        startScale = stateLiveData.getValue().getZoomRatio();
                        // Removing before observeForever avoids registering the observer twice on
                        // repeated starts. observeForever has no lifecycle, so stop and release
                        // remove it.
                        stateLiveData.removeObserver(zoomObserver);
                        stateLiveData.observeForever(zoomObserver);
                    }
                });
    }

    @Override
    public synchronized void stop() {
        super.stop();
        ThreadManager.post(2, () -> {
            if (camera != null && zoomObserver != null && camera.getCameraState() != null) {
                camera.getCameraState().removeObserver(zoomObserver);
            }
            startScale = 1;
        });
        // targetZoom is never reset to -1. After one zoom has run, every later stop restores
        // defaultZoom.
        if (defaultZoom > 0 && targetZoom != -1) {
            zoomTo(defaultZoom, false);
        }
    }

    /**
     * Exact float compares. A ratio other than 1, the start ratio and the last target marks the
     * zoom as manual.
     */
    private final Observer<ZoomState> zoomObserver = (zoomState) ->
            zoomActive = zoomState.getZoomRatio() != 1 && startScale != zoomState.getZoomRatio()
                    && zoomState.getZoomRatio() != targetZoom;

    /**
     * Relative zoom: multiplies the camera's current zoom when the posted block runs. zooming is
     * cleared on the main thread when setZoom completes.
     */
    private void zoomByRatio(float ratio, boolean smooth) {
        zoomPending = true;
        ThreadManager.post(2, () -> {
            float zoomRatio = camera.getCurrentZoom() * ratio;
            targetZoom = zoomRatio;
            zooming = true;
            camera.setZoom(zoomRatio, smooth).addListener(() -> zooming = false,
                    MainThreadExecutor.getInstance());
        });
    }

    private void zoomTo(float zoomRatio, boolean smooth) {
        zoomPending = true;
        ThreadManager.post(2, () -> {
            targetZoom = zoomRatio;
            zooming = true;
            camera.setZoom(zoomRatio, smooth).addListener(() -> zooming = false,
                    MainThreadExecutor.getInstance());
        });
    }
}
