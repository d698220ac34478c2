/*
 * Reports shooting clicks on the visual camera page. A static block builds fixed events whose spm
 * is visual.camera.<module>.<action>. Each report method starts from the shared map that
 * buildParams returns, adds its own keys, then sends a click through StatAgent. Later puts
 * overwrite earlier ones, so a key written after buildParams, such as a given sub-tab, replaces
 * its default.
 */
package app.camera.stat2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.startup.task.CameraPreloadTask;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.camera6.RaldeTecReporter;
import app.scan.vmodel.CameraConfigFlags;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

public class CameraShootStat {

    private static final StatEvent multipleShootOnEvent;       // 连续拍照模式：打开
    private static final StatEvent multipleShootOffEvent;      // 连续拍照模式：关闭
    private static final StatEvent imageCapEvent;              // 拍照
    private static final StatEvent imageCompleteEvent;         // 完成操作

    static {
        multipleShootOnEvent = createEvent("multiple_shoot_on", "multiple_shoot", "on");
        multipleShootOffEvent = createEvent("multiple_shoot_off", "multiple_shoot", "off");
        imageCapEvent = createEvent("image_cap", "image", "cap");
        createEvent("image_confirm", "image", "confirm");
        createEvent("image_cancel", "image", "cancel");
        imageCompleteEvent = createEvent("image_complete", "image", "complete");
    }

    /**
     * Holds the base parameters for every report here. Entry and qc_mode come from the window
     * config with null defaults, and the tab keys default to the paper-scan sub-tab. mi_state is
     * read from the preload task's static field at call time. config must not be null, because
     * getValue is called on it directly.
     */
    private static Map<String, String> buildParams(StudyCameraWindowConfig config) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", config.getValue(RenneToKeys.DEFAULT_VALUE, null));
        params.put("qc_mode", config.getValue(StudyCameraWindowConfig.QC_MODE, null));
        params.put("qc_type", "native");
        NorsaNixID paperSubTab = NorsaNixID.PAPER_SCAN;
        params.put("tab_type", paperSubTab.getTab());
        params.put("sub_tab", paperSubTab.getSubTab());
        params.put("ev_ct", "visual");
        params.put("mi_state", CameraPreloadTask.sMiCameraState);
        return params;
    }

    /**
     * Builds an event on page_visual_camera whose spm joins visual, camera, module and action with
     * dots.
     */
    private static StatEvent createEvent(String eventName, String module, String action) {
        return StatEvent.create("page_visual_camera", eventName, SpmUtils.joinWithDots("visual", "camera", module, action));
    }

    public static void reportCapture(StudyCameraWindowConfig config, String queryFrom, boolean isLandscape, boolean isMultipleShoot, NorsaNixID subTabId, boolean isMultiCombine) {
        Map<String, String> params = buildParams(config);
        params.put("query_from", queryFrom);
        params.put("screen_orientation", isLandscape ? "landscape" : "portrait");
        params.put("multiple_shoot", isMultipleShoot ? "on" : "off");
        params.put("ev_ct", "visual");
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");
        // The settings parameters are merged after the fixed keys, so any same-named key from the
        // reporter replaces them. The keys put after this line take priority in turn.
        params.putAll(RaldeTecReporter.buildSettingsParams());
        PrivacyFeatureManager.getInstance();
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        // A non-null sub-tab replaces the paper-scan tab keys set by buildParams; with null, those
        // defaults stay.
        if (subTabId != null) {
            params.put("tab_type", subTabId.getTab());
            params.put("sub_tab", subTabId.getSubTab());
        }
        params.put("multi_combine", isMultiCombine ? "1" : "0");
        StatAgent.onClick(imageCapEvent, params);
    }

    public static void reportImageComplete(StudyCameraWindowConfig config, int imageCount) {
        Map<String, String> params = buildParams(config);
        // Flags batches of ten or more images: 9 gives 0 and 10 gives 1.
        params.put("size_large_ten", imageCount >= 10 ? "1" : "0");
        StatAgent.onClick(imageCompleteEvent, params);
    }

    /**
     * Sends only the base parameters; the on or off state is carried by the event itself.
     */
    public static void reportMultipleShootOff(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        StatAgent.onClick(multipleShootOffEvent, params);
    }

    public static void reportMultipleShootOn(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        StatAgent.onClick(multipleShootOnEvent, params);
    }
}
