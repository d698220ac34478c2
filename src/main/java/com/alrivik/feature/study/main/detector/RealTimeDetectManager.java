/*
 * Creates and owns the camera's realtime detectors, all sharing one ElveLiaRenderer and kept by
 * class in a concurrent map. A cached CMS switch for the system YUV stream decides whether a
 * DetectorManager on a single-thread executor exists. It also decides whether SkCameraDetector is
 * registered, which in turn sets the preferred detector class callers get. A render detector can
 * be given the shared renderer when another CMS flag allows it. releaseAll releases each detector
 * and shuts the executor down.
 */
package com.alrivik.feature.study.main.detector;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.skcamera.analysis.Analyzer;
import com.bririlin.skcamera.analysis.DetectorManager;
import com.bririlin.skcamera.render.detector.RenderDetector;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.CameraController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.render.ElveLiaRenderer;

/**
 * 管理相机实时检测器
 */
public class RealTimeDetectManager implements DetectorProvider {
    /**
     * Cached lazily from CMS; an empty value counts as unread and is fetched again, otherwise
     * later CMS changes are not seen.
     */
    private static String systemYuvStreamConfig;
    private static String qrcodeTabSystemStreamConfig = null;

    /**
     * For models in this set, "0" is passed as the default for the system YUV switch.
     */
    private static final Set<String> unsupportedModels = new HashSet<String>() {
        {
            add("2211133C");
        }
    };

    /**
     * Only the exact string "1" enables the stream.
     */
    private static boolean isSystemYuvStreamEnabled() {
        if (TextUtils.isEmpty(systemYuvStreamConfig)) {
            final String defaultOpenConfig = unsupportedModels.contains(Build.MODEL) ? "0" : "1";
            systemYuvStreamConfig = CMSService.getInstance().getParamConfig("cd_camera_enable_system_yuv_stream", defaultOpenConfig);
        }
        // 结果取自 systemYuvStreamConfig
        return "1".equals(systemYuvStreamConfig);
    }

    /**
     * The QR tab switch is read only when the system YUV stream is on; its default is "1".
     */
    public static boolean isQrcodeTabSystemStreamEnabled() {
        if (!isSystemYuvStreamEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(qrcodeTabSystemStreamConfig)) {
            qrcodeTabSystemStreamConfig = CMSService.getInstance().getParamConfig("cd_camera_qrcode_tab_system_stream", "1");
        }
        return "1".equals(qrcodeTabSystemStreamConfig);
    }

    private final Map<Class<? extends ICameraRTDetector>, ICameraRTDetector> detectors = new ConcurrentHashMap<>();

    private final ElveLiaRenderer sharedState;
    private final SingleThreadExecutor executor = new SingleThreadExecutor();

    @Nullable
    private final DetectorManager analysisProcessor;

    /**
     * analysisProcessor and SkCameraDetector exist only when the YUV stream is enabled at
     * construction. The other seven detectors are always registered.
     */
    public RealTimeDetectManager(Context context, CameraController controller, LifecycleOwner lifecycleOwner) {
        if (isSystemYuvStreamEnabled()) {
            analysisProcessor = new DetectorManager(executor);
        } else {
            analysisProcessor = null;
        }
        sharedState = new ElveLiaRenderer();
        detectors.put(AutoZoomDetector.class, new AutoZoomDetector(sharedState, controller, lifecycleOwner));
        detectors.put(CameraQSRealTimeDetector.class, new CameraQSRealTimeDetector(sharedState, controller, lifecycleOwner));
        detectors.put(ClassifyRealTimeDetector.class, new ClassifyRealTimeDetector(sharedState));
        detectors.put(BrightnessRealTimeDetector.class, new BrightnessRealTimeDetector(sharedState));
        detectors.put(OcrRealTimeDetector.class, new OcrRealTimeDetector(sharedState));
        detectors.put(ExtendedQSDetector.class, new ExtendedQSDetector(sharedState));
        detectors.put(LegacyStreamDetector.class, new LegacyStreamDetector(sharedState));
        if (analysisProcessor != null) {
            detectors.put(SkCameraDetector.class, new SkCameraDetector(analysisProcessor));
        }
    }

    @Override
    public ElveLiaRenderer getHost() {
        return sharedState;
    }

    @Override
    public <T extends ICameraRTDetector> T getDetector(Class<T> clz) {
        return (T) detectors.get(clz);
    }

    private RenderDetector renderDetector;

    /**
     * Passing the same instance again returns early, so the renderer is not registered twice. The
     * elvelia flag is read on every new detector, and a null detector fails when that flag is "1".
     */
    public void setRenderDetector(RenderDetector renderDetector) {
        if (this.renderDetector == renderDetector) {
            return;
        }
        this.renderDetector = renderDetector;
        boolean enableElveLia = "1".equals(CMSService.getInstance()
                .getParamConfig("cd_camera_enable_elvelia", "1"));
        if (enableElveLia) {
            this.renderDetector.register(ElveLiaRenderer.class, sharedState);
        }
    }

    @Nullable
    public Analyzer getAnalysisProcessor() {
        return analysisProcessor;
    }

    /**
     * Follows the constructor's YUV decision, since SkCameraDetector is present only when
     * analysisProcessor was built.
     */
    public Class<? extends ExtendedDetector> getPreferredDetectorClass() {
        if (detectors.containsKey(SkCameraDetector.class)) {
            return SkCameraDetector.class;
        }
        return LegacyStreamDetector.class;
    }

    /**
     * After shutdown the executor rejects new tasks, so the manager cannot be reused.
     */
    public void releaseAll() {
        for (ICameraRTDetector detector : detectors.values()) {
            detector.release();
        }
        executor.executorService.shutdown();
    }

    public boolean hasDetector(Class<? extends ICameraRTDetector> clz) {
        if (clz == null) {
            return false;
        }
        return detectors.containsKey(clz);
    }

    /**
     * Runs analysis tasks one at a time in submit order; executorService is left package-visible
     * so releaseAll can shut it down.
     */
    private static class SingleThreadExecutor implements Executor {

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        @Override
        public void execute(Runnable command) {
            executorService.execute(command);
        }
    }
}
