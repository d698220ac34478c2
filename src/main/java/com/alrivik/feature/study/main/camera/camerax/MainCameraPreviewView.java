/*
 * Preview for the main camera screen. It extends the gesture preview with a one-time launch-timing
 * report on the first preview frame, a zoom layout chosen from a setting flag or remote config,
 * and swipe detection. The constructor passes true for hasOriginalCameraBar only when the host's
 * QC mode is "add_more". It then calls initViews, which calls this class's createZoomLayout and
 * initPreviewGesture overrides. Swipes are tracked from a copied single-finger down event and
 * published once per gesture as 0 to 3 on the ZoomViewModel swipe LiveData; a second finger
 * cancels tracking.
 */
package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.camera.stat2.CameraLaunchTracker;
import app.camerapermission.CameraPermTracer;
import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.bririlin.skcamera.render.RenderProfile;
import com.bririlin.skcamera.render.view.RenderStrategy;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.widget.AbsCameraZoomLayout;
import com.alrivik.feature.study.main.camera.widget.CameraZoomBottomLayout;
import com.alrivik.feature.study.main.camera.widget.CameraZoomLayout;
import com.alrivik.model.SettingFlags;

import zoom.ZoomViewModel;

import java.util.HashMap;

public class MainCameraPreviewView extends GestureCameraPreviewView {

    /**
     * Cleared in the first frame callback, so the launch report and the permission session finish
     * happen at most once per view.
     */
    private boolean firstFramePending = true;
    private final ExtendedViewModelHub viewModelStore;
    /**
     * Copy of the single-finger ACTION_DOWN that began the current gesture. This view owns it and
     * recycles it when the gesture ends, is cancelled, or a second finger lands.
     */
    private MotionEvent pendingDownEvent;
    private final EventLiveData<Integer> swipeEvents;
    /**
     * Latches after one swipe is published, so one drag emits one swipe event.
     */
    private boolean swipeTriggered = false;
    private CameraPermTracer cameraPermHelper;
    private int maxRenderFrameRate;
    private boolean devMode;
    private RenderProfile.ProfileDetector profileDetector;

    public MainCameraPreviewView(@NonNull Context context, @NonNull ExtendedViewModelHub viewModelStore,
                                 @NonNull LifecycleOwner lifecycleOwner) {
        super(context, new CameraControlProviderImpl(viewModelStore), lifecycleOwner,
                "add_more".equals(viewModelStore.getHost().getValue(StudyCameraWindowConfig.QC_MODE, null)), RenderStrategy.DIRTY_UPDATE);
        this.viewModelStore = viewModelStore;
        swipeEvents = viewModelStore.getViewModel(ZoomViewModel.class).getSwipeEvents();
        // Must run after viewModelStore and swipeEvents are assigned, because the createZoomLayout
        // override that initViews calls reads viewModelStore.
        initViews();
        setCameraFrameAvailableListener(() -> {
            // record time for the moment first preview frame available and report launch timings
            if (firstFramePending) {
                firstFramePending = false;
                // The returned time is stored in the shared tracker field and also kept locally
                // for the check below.
                long firstFrameTime = CameraLaunchTracker.previewFirstFrameTime = CameraLaunchTracker.recordTime(
                        CameraLaunchTracker.previewFirstFrameTime, "sPreivewFirstFrameTime");
                // The report needs positive click, effect-draw and first-frame times. Without them
                // it is skipped, but the permission session is still finished below.
                if (CameraLaunchTracker.clickTime > 0L && CameraLaunchTracker.effectDrawTime > 0L && firstFrameTime > 0L) {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("first", String.valueOf(CameraLaunchTracker.isFirst));
                        map.put("preloaded", String.valueOf(CameraLaunchTracker.isPreloaded));
                        map.put("tab", CameraLaunchTracker.tab);
                        map.put("granted", String.valueOf(CameraLaunchTracker.isGranted));
                        // Absolute times are sent relative to
                        // RuntimeSettings.sFirstDrawTimeMillis. For example, a click at 5300 with
                        // first draw at 5000 is reported as 300.
                        map.put("click_time", String.valueOf(CameraLaunchTracker.clickTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("receive_msg_time", String.valueOf(CameraLaunchTracker.receiveMsgTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("pre_vm_time", String.valueOf(CameraLaunchTracker.preVmTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("vm_create_time", String.valueOf(CameraLaunchTracker.vmCreateTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("wm_create_time", String.valueOf(CameraLaunchTracker.wmCreateTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("win_create_time", String.valueOf(CameraLaunchTracker.winCreateTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("push_win_time", String.valueOf(CameraLaunchTracker.pushWinTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("win_draw_time", String.valueOf(CameraLaunchTracker.winDrawTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("effect_draw_time", String.valueOf(CameraLaunchTracker.effectDrawTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("pre_camerax_time", String.valueOf(CameraLaunchTracker.preCameraxTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("camerax_call_time", String.valueOf(CameraLaunchTracker.cameraxCallTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("start_camera_time", String.valueOf(CameraLaunchTracker.startCameraTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("camera_state_time", String.valueOf(CameraLaunchTracker.cameraStateTime - RuntimeSettings.sFirstDrawTimeMillis));
                        map.put("surface_create_time", String.valueOf(CameraLaunchTracker.surfaceCreateTime - RuntimeSettings.sFirstDrawTimeMillis));
                        // Cost entries are differences between phases, mostly measured from the
                        // click. camerax_instance_cost and camera_create_cost are measured from
                        // preCameraxTime instead.
                        map.put("msg_cost", String.valueOf(CameraLaunchTracker.receiveMsgTime - CameraLaunchTracker.clickTime));
                        map.put("win_first_draw_cost", String.valueOf(CameraLaunchTracker.winDrawTime - CameraLaunchTracker.clickTime));
                        map.put("effect_first_draw_cost", String.valueOf(CameraLaunchTracker.effectDrawTime - CameraLaunchTracker.clickTime));
                        map.put("pre_camerax_cost", String.valueOf(CameraLaunchTracker.preCameraxTime - CameraLaunchTracker.clickTime));
                        map.put("camerax_instance_cost", String.valueOf(CameraLaunchTracker.cameraxCallTime - CameraLaunchTracker.preCameraxTime));
                        map.put("camera_create_cost", String.valueOf(CameraLaunchTracker.previewFirstFrameTime - CameraLaunchTracker.preCameraxTime));
                        map.put("preview_first_frame_cost", String.valueOf(CameraLaunchTracker.previewFirstFrameTime - CameraLaunchTracker.clickTime));
                        StatAgent.onEvent(19999, StatEvent.create("", "camera_benchmark", SpmUtils.build("0", "0", "0"), "camera_perf"), map);
                        CameraLaunchTracker.log(map.toString());
                    } catch (Exception e) {
                        // launch statistics are best effort
                    }
                }

                // Runs on the first frame whether or not the report was sent. The helper is null
                // if setCameraPermHelper has not been called yet.
                if (cameraPermHelper != null) {
                    cameraPermHelper.finishSession();
                }
            }
        });
    }

    /**
     * The layout type comes from the local setting flag, then from remote config, then defaults to
     * "1"; an empty value at either step falls through to the next. Type "1" builds the bottom
     * layout and attaches three observers. Any other value gives the plain CameraZoomLayout.
     */
    @NonNull
    @Override
    protected AbsCameraZoomLayout createZoomLayout() {
        String type = SettingFlags.getStringFlag("cd_screen_zoom_ux_type", null);
        if (TextUtils.isEmpty(type)) {
            type = CMSService.getInstance().getParamConfig("cd_screen_zoom_ux_type", "1");
            if (TextUtils.isEmpty(type)) {
                type = "1";
            }
        }
        if (TextUtils.equals(type, "1")) {
            zoomLayout = new CameraZoomBottomLayout(getContext());
            viewModelStore.getViewModel(CameraControlVModel.class)
                    .getZoomAllowed()
                    .observe(lifecycleOwner, (Observer<Boolean>) zoomAllowed -> {
                        // Only an explicit true keeps the bar always visible. False or null turns
                        // that off and resets the orientation to 0.
                        if (zoomAllowed == Boolean.TRUE) {
                            zoomLayout.setVisibleAllTheTime(true);
                        } else {
                            zoomLayout.setVisibleAllTheTime(false);
                            zoomLayout.setOrientation(0);
                        }
                    });
            viewModelStore.getViewModel(CameraControlVModel.class)
                    .getPreviewRatios()
                    .observe(lifecycleOwner, fs -> {
                        // Orientation updates apply only while the bar is set to stay visible and
                        // is currently VISIBLE.
                        if (!zoomLayout.getVisibleAllTheTime()
                                || zoomLayout.getVisibility() != View.VISIBLE
                        ) {
                            return;
                        }
                        // When |x| is under 30 and |y| is over 60, orientation is 1 for negative y
                        // and 2 for positive y; anything else is 0. For example, (10, -75) gives 1
                        // and (10, 45) gives 0.
                        if (fs != null && fs.length == 3) {
                            float x = fs[0];
                            float y = fs[1];
                            float z = fs[2];
                            int orientation;
                            if (Math.abs(x) < 30 && Math.abs(y) > 60) {
                                if (y < 0) {
                                    orientation = 1;
                                } else {
                                    orientation = 2;
                                }
                            } else {
                                orientation = 0;
                            }
                            // A non-zero orientation raises the orientation event. Zero, or an
                            // array that is null or not length 3, raises the reset event.
                            zoomLayout.setOrientation(orientation);
                            if (orientation != 0) {
                                viewModelStore.getViewModel(ZoomViewModel.class).getOrientationEvent().setValue(Boolean.TRUE);
                            } else {
                                viewModelStore.getViewModel(ZoomViewModel.class).getResetEvent().setValue(Boolean.TRUE);
                            }
                        } else {
                            zoomLayout.setOrientation(0);
                            viewModelStore.getViewModel(ZoomViewModel.class).getResetEvent().setValue(Boolean.TRUE);
                        }
                    });
            viewModelStore.getViewModel(ZoomViewModel.class)
                    .getExpandEvent()
                    .observe(
                            lifecycleOwner,
                            aBoolean -> {
                                // These are identity checks, so a null value leaves the expand
                                // state unchanged.
                                if (aBoolean == Boolean.TRUE) {
                                    zoomLayout.setExpand(true);
                                } else if (aBoolean == Boolean.FALSE) {
                                    zoomLayout.setExpand(false);
                                }
                            }
                    );
        } else {
            zoomLayout = new CameraZoomLayout(getContext());
        }
        return zoomLayout;
    }

    @Override
    protected void initPreviewGesture() {
        // The same two detectors as the base class are used, but taps and scrolls go through
        // MainScrollListener. The detectors see each event before pendingDownEvent is updated.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new MainScrollListener());
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new GestureScaleListener());
        setOnTouchListener((v, event) -> {
            boolean result = gestureDetector.onTouchEvent(event);
            result |= scaleGestureDetector.onTouchEvent(event);
            boolean isSingleTouchDown = event.getPointerCount() == 1;
            // Up and cancel end the gesture: the copied down event is recycled and the swipe latch
            // is cleared.
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (pendingDownEvent != null) {
                    pendingDownEvent.recycle();
                    pendingDownEvent = null;
                    swipeTriggered = false;
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (isSingleTouchDown) {
                    // MotionEvent.obtain makes a copy, since the framework reuses the original
                    // event after dispatch.
                    pendingDownEvent = MotionEvent.obtain(event);
                    swipeTriggered = false;
                } else if (pendingDownEvent != null) {
                    pendingDownEvent.recycle();
                    pendingDownEvent = null;
                    swipeTriggered = false;
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                if (pendingDownEvent != null) {
                    pendingDownEvent.recycle();
                    pendingDownEvent = null;
                    swipeTriggered = false;
                }
            }
            return result;
        });
    }

    public void setCameraPermHelper(CameraPermTracer cameraPermHelper) {
        this.cameraPermHelper = cameraPermHelper;
    }

    /** Upper bound of the preview render frame rate the window asks for. */
    public void setMaxRenderFrameRate(int maxRenderFrameRate) {
        this.maxRenderFrameRate = maxRenderFrameRate;
    }

    /** Developer builds may show render diagnostics. */
    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    /** Listener told of frame costs and of the finished render profile. */
    public void setProfileDetect(RenderProfile.ProfileDetector profileDetector) {
        this.profileDetector = profileDetector;
    }

    /**
     * Keeps the base tap-to-focus handling and adds swipe detection on scroll. handleSwipe
     * measures its offsets from pendingDownEvent rather than using the totals passed to it.
     */
    private class MainScrollListener extends GestureTapListener {
        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            // Tracks only while a single-finger down is pending, so scrolls after a second finger
            // lands are ignored.
            if (pendingDownEvent != null && e1 != null) {
                float totalDx = e2.getX() - e1.getX();
                float totalDy = e2.getY() - e1.getY();

                handleSwipe(pendingDownEvent, e2, totalDx, totalDy);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Publishes one swipe once the finger has moved more than 50 px from the down point on either
     * axis. The larger axis decides the direction: 0 left, 1 right, 2 up, 3 down. For example, dx2
     * -80 and dy2 20 gives 0, and dx2 30 and dy2 -60 gives 2. Equal magnitudes take the vertical
     * branch.
     */
    private void handleSwipe(
            MotionEvent down,
            MotionEvent current,
            float dx, float dy) {

        if (swipeTriggered) return;

        float dx2 = current.getX() - down.getX();
        float dy2 = current.getY() - down.getY();

        if (Math.abs(dy2) > 50 || Math.abs(dx2) > 50) {
            float ax = Math.abs(dx2);
            float ay = Math.abs(dy2);

            if (ax > ay) {
                if (dx2 < 0) {
                    swipeTriggered = true;
                    swipeEvents.setValue(0);
                } else if (dx2 > 0){
                    swipeTriggered = true;
                    swipeEvents.setValue(1);
                }
            } else {
                if (dy2 > 0) {
                    swipeTriggered = true;
                    swipeEvents.setValue(3);
                } else {
                    swipeTriggered = true;
                    swipeEvents.setValue(2);
                }
            }
        }
    }
}
