package app.camera.stat2;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

/**
 * Click and end reports for the new-user guide overlay of a camera tab (UniversalGuideTabEffect):
 * close, the two shortcuts (question / word translation) and the end of the guide when the camera
 * is left. Parameters are the tab's common camera parameters from {@link StatParams}.
 */
public final class GuideStatistics {

    private GuideStatistics() {
    }

    public static void closeGuide(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "close", true);
    }

    public static void paitiGuide(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "paiti", true);
    }

    public static void scanGuide(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "scan", true);
    }

    public static void endGuide(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "end", false);
    }

    /** Take click of the camera tips card (CameraTipsDialogListener); the tab comes as its unique tab id. */
    public static void statTakeClick(@Nullable String uniqueTabId, @Nullable StudyCameraWindowConfig config) {
        report(NorsaNixID.get(uniqueTabId), config, "tips_dialog", "take", true);
    }

    public static void statCloseClick(@Nullable String uniqueTabId, @Nullable StudyCameraWindowConfig config) {
        report(NorsaNixID.get(uniqueTabId), config, "tips_dialog", "close", true);
    }

    public static void statSampleClick(@Nullable String uniqueTabId, @Nullable StudyCameraWindowConfig config) {
        report(NorsaNixID.get(uniqueTabId), config, "tips_dialog", "sample", true);
    }

    /** The help entry of a camera tab (TestPaperEffect): its click, the help dialog it opens, the tips button, the entry itself. */
    public static void onHelpClick(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "help", "entry", true);
    }

    public static void onHelpDialogShow(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "help", "dialog", false);
    }

    public static void onTipsButtonShow(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "help", "tips_btn", false);
    }

    public static void onHelpEntryShow(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config) {
        report(tab, config, "help", "entry", false);
    }

    /** Like the guide reports, for another module of the camera page: "<module>_<action>_click" or "<module>_<action>_show". */
    private static void report(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config,
                               String module, String action, boolean click) {
        String eventName = module + "_" + action + (click ? "_click" : "_show");
        StatEvent event = StatEvent.create("page_visual_camera", eventName,
                SpmUtils.joinWithDots("visual", "camera", module, action));
        HashMap<String, String> params = StatParams.buildParams(tab, config);
        if (click) {
            StatAgent.onClick(event, params);
        } else {
            StatAgent.onExposure(event, params);
        }
    }

    private static void report(@Nullable NorsaNixID tab, @Nullable StudyCameraWindowConfig config,
                               String action, boolean click) {
        String eventName = "nu_guide_" + action + (click ? "_click" : "");
        StatEvent event = StatEvent.create("page_visual_camera", eventName,
                SpmUtils.joinWithDots("visual", "camera", "nu_guide", action));
        HashMap<String, String> params = StatParams.buildParams(tab, config);
        params.put("ev_ct", "visual");
        if (click) {
            StatAgent.onClick(event, params);
        } else {
            StatAgent.onExposure(event, params);
        }
    }
}
