/*
 * Sends two statistic events for the share-to-app entry: reportOpen for the open event and
 * reportImageCap after a tool has handled images. Both read the tool alias from the bundle and
 * turn it into tab fields through SubTabMapper, using empty strings when the alias is unmapped.
 * Both also attach the referrer from IntentHandler. reportImageCap adds the image count, a success
 * flag and an ad flag.
 */
package app.share;

import android.content.Intent;
import android.os.Bundle;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.main.IntentHandler;

import app.scan.vmodel.CameraConfigFlags;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import lormenix.CameraTabConfig;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class ShareStatReporter {
    /**
     * Marks whether CameraTabConfig.getTabList has been called from reportOpen.
     */
    private static AtomicBoolean reported = new AtomicBoolean(false);
    public static final int STATUS_OK = 0;

    ShareStatReporter() {
    }

    public static void reportOpen(Bundle bundle) {
        StatEvent statEventH;
        // After the first reportOpen sets the flag, later calls skip getTabList.
        if (!reported.get()) {
            CameraTabConfig.getTabList();
            reported.getAndSet(true);
        }
        statEventH = StatEvent.create("scanpic_open_app", "pic_open_app_success", SpmUtils.joinWithDots("visual", "open_app", "firing", "success"), "visual");
        HashMap<String, String> map = new HashMap<>();
        map.put("entry", "scanpic_open_app");
        // A missing alias becomes "", which SubTabMapper maps to null, so sub_tab and tab_type are
        // recorded as empty strings.
        String string = bundle.getString("alias", "");
        NorsaNixID subTab = SubTabMapper.toSubTab(string);
        map.put("sub_tab", subTab == null ? "" : subTab.getSubTab());
        NorsaNixID subTab2 = SubTabMapper.toSubTab(string);
        map.put("tab_type", subTab2 == null ? "" : subTab2.getTab());
        map.put("tool_name", string);
        map.put("referrer", IntentHandler.getReferrer());
        StatAgent.onEvent(statEventH, map);
    }

    static void reportImageCap(Bundle bundle, Intent intent, String imageNumber, ActionResult actionResult) {
        StatEvent statEventH;
        statEventH = StatEvent.create("scanpic_open_app", "image_cap", SpmUtils.joinWithDots("visual", "open_app", "image_cap", "success"), "visual");
        HashMap<String, String> map = new HashMap<>();
        map.put("entry", "scanpic_open_app");
        String string = bundle.getString("alias", "");
        NorsaNixID subTab = SubTabMapper.toSubTab(string);
        map.put("sub_tab", subTab == null ? "" : subTab.getSubTab());
        NorsaNixID subTab2 = SubTabMapper.toSubTab(string);
        map.put("tab_type", subTab2 == null ? "" : subTab2.getTab());
        map.put("referrer", IntentHandler.getReferrer());
        map.put("image_number", imageNumber);
        // "1" only when actionResult.code equals STATUS_OK (0); for example, the eraser's GIF
        // refusal with code -3 records "0".
        map.put("success", STATUS_OK == actionResult.code ? "1" : "0");
        map.put("tool_name", string);
        // Records CameraConfigFlags.enabled as it stands when the event is sent.
        map.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        StatAgent.onEvent(statEventH, map);
    }
}
