/*
 * Sends click statistics for four chat camera page buttons: history, expand all, photo import and
 * shoot. Each method starts from StatParams built from the tab id and window config, then merges
 * the stat params map a caller placed in extras. It creates the event with its page name, event
 * name and dotted SPM string, adds ev_ct and page_type, and tracks the event. The four methods
 * differ only in event name and the last SPM segment.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.stat2.StatParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class TakeMoreStatReporter {
    /**
     * Any exception while copying is swallowed, so a bad extras value never stops the event from
     * being sent.
     */
    private static void copyStatParams(Map<String, String> statParams, Map<String, Object> extras) {
        try {
            // instanceof is false for a missing key, so absent params add nothing.
            if (extras != null && (extras.get("key_take_more_stat_params") instanceof Map)) {
                statParams.putAll((Map) extras.get("key_take_more_stat_params"));
            }
        } catch (Exception unused) {
        }
    }

    public static void reportHistoryClick(NorsaNixID norsaNixID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> extras, boolean continuousMode) {
        HashMap<String, String> buildParams = StatParams.buildParams(norsaNixID, studyCameraWindowConfig);
        // The merge runs after buildParams, so a caller key overrides the same StatParams key.
        // ev_ct and page_type are put afterwards and override both.
        copyStatParams(buildParams, extras);
        StatEvent create = StatEvent.create("page_chat_camera", "chat_history_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera", "chat_history_button"), "visual");
        buildParams.put("ev_ct", "visual");
        // Example: continuousMode true gives page_type "2", and false gives "1".
        buildParams.put("page_type", continuousMode ? "2" : "1");
        StatAgent.track(create, buildParams);
    }

    /**
     * Same steps as reportHistoryClick, with the expand_all_click event and the expand_button SPM
     * segment.
     */
    public static void reportExpandAllClick(NorsaNixID norsaNixID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> extras, boolean continuousMode) {
        HashMap<String, String> buildParams = StatParams.buildParams(norsaNixID, studyCameraWindowConfig);
        copyStatParams(buildParams, extras);
        StatEvent create = StatEvent.create("page_chat_camera", "expand_all_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera", "expand_button"), "visual");
        buildParams.put("ev_ct", "visual");
        buildParams.put("page_type", continuousMode ? "2" : "1");
        StatAgent.track(create, buildParams);
    }

    /**
     * Same steps as reportHistoryClick, with the photo_import_click event and the
     * photo_import_button SPM segment.
     */
    public static void reportPhotoImportClick(NorsaNixID norsaNixID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> extras, boolean continuousMode) {
        HashMap<String, String> buildParams = StatParams.buildParams(norsaNixID, studyCameraWindowConfig);
        copyStatParams(buildParams, extras);
        StatEvent create = StatEvent.create("page_chat_camera", "photo_import_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera", "photo_import_button"), "visual");
        buildParams.put("ev_ct", "visual");
        buildParams.put("page_type", continuousMode ? "2" : "1");
        StatAgent.track(create, buildParams);
    }

    /**
     * Same steps as reportHistoryClick, with the shoot_click event.
     */
    public static void reportShootClick(NorsaNixID norsaNixID, StudyCameraWindowConfig studyCameraWindowConfig, Map<String, Object> extras, boolean continuousMode) {
        HashMap<String, String> buildParams = StatParams.buildParams(norsaNixID, studyCameraWindowConfig);
        copyStatParams(buildParams, extras);
        // The SPM segment reads shot_button, not shoot_button, so any query matching it must use
        // that exact spelling.
        StatEvent create = StatEvent.create("page_chat_camera", "shoot_click", SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera", "shot_button"), "visual");
        buildParams.put("ev_ct", "visual");
        buildParams.put("page_type", continuousMode ? "2" : "1");
        StatAgent.track(create, buildParams);
    }
}
