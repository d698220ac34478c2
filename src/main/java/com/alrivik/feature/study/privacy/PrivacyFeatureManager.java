/*
 * A process-wide registry that maps feature ids to PrivacyModeController instances, with one entry
 * for document scanning. Most methods look up the controller by id and forward to it; an unknown
 * id makes each of them a no-op or return false. The authorization and local-mode methods bypass
 * the map and use CameraSettings instead.
 */
package com.alrivik.feature.study.privacy;

import android.webkit.ValueCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class PrivacyFeatureManager {

    private HashMap<String, PrivacyModeController> features;

    private PrivacyFeatureManager() {
        // The controller receives the list of module ids and the list of flow ids for this
        // feature.
        features = new HashMap<>();
        // 文档扫描的离线模块相关信息
        features.put(
                "scan_document",
                new PrivacyModeController("scan_document", Arrays.asList(new String[]{"common_multi_detect", "baizheng", "edge_snapping"}), Collections.singletonList("scan_file_flow"))
        );
    }

    public static PrivacyFeatureManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Asks the controller to compute the download size and report it through the callback. With an
     * unknown id the callback is never invoked, so callers must not wait on it.
     */
    public void preload(String featureId, ValueCallback<Long> downloadListener) {
        PrivacyModeController controller = features.get(featureId);
        if (controller != null) {
            controller.calculateDownloadSize(
                    downloadListener
            );
        }
    }

    public boolean isReady(String featureId) {
        PrivacyModeController controller = features.get(featureId);
        if (controller != null) {
            return controller.areModulesReady();
        }
        return false;
    }

    /** Whether the feature's modules are downloaded and ready; same as {@link #isReady}. */
    public boolean isDownloaded(String featureId) {
        return isReady(featureId);
    }

    /** Whether the camera runs in local (offline privacy) mode; the flag CameraSettings keeps. */
    public boolean isLocalMode() {
        return com.alrivik.feature.study.main.camera.CameraSettings.isLocalMode();
    }

    /**
     * Records that the user has authorized the privacy feature of the given tab; kept in the camera
     * settings store so it holds across sessions.
     */
    public void markAuthorized(String tabId) {
        new com.alrivik.feature.study.main.camera.CameraSettings(app.context2.AppContextHolder.getContext()).putFlag("key_privacy_authorized_" + tabId, true);
    }

    /**
     * Reads the key that markAuthorized writes, the prefix plus tabId; it is false until that tab
     * has been marked.
     */
    public boolean isAuthorized(String tabId) {
        return new com.alrivik.feature.study.main.camera.CameraSettings(app.context2.AppContextHolder.getContext()).getFlag("key_privacy_authorized_" + tabId, false);
    }

    public boolean isStarting(String featureId) {
        PrivacyModeController controller = features.get(featureId);
        // True only while the controller reports STARTING.
        return controller != null && controller.getStatus() == CameraPrivacyStatus.STARTING;
    }

    public void stopFeature(String featureId) {

        PrivacyModeController controller = features.get(featureId);
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Starts the controller and passes it the listener for preparation callbacks; unknown ids are
     * skipped.
     */
    public void addListener(String featureId, PrivacyPrepareListener logicProcessor) {
        if (features.containsKey(featureId)) {
            PrivacyModeController controller = features.get(featureId);
            if (controller != null) {
                controller.start(logicProcessor);
            }
        }
    }

    /**
     * The start stat is reported only for known ids, before turnOn runs.
     */
    public void startFeature(String featureId) {
        if (features.containsKey(featureId)) {
            PrivacyStatReporter.reportStartNoPrepare();
            PrivacyModeController controller = features.get(featureId);
            if (controller != null) {
                controller.turnOn();
            }
        }
    }

    // 内部单例类
    static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static PrivacyFeatureManager instance = new PrivacyFeatureManager();

        static PrivacyFeatureManager getInstance() {
            return instance;
        }
    }
}
