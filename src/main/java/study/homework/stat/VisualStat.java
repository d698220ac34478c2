/*
 * Sends visual camera click statistics. Each method starts from the parameters StatParams builds
 * for the tab and window config, then adds the query source, the query origin and the screen
 * orientation. It fires a page_visual_camera event with its own event name and an SPM path built
 * by SpmUtils.joinWithDots.
 */
package study.homework.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;

import app.camera.stat2.StatParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class VisualStat {

    public static void trackAddClick(NorsaNixID tabId, StudyCameraWindowConfig windowConfig,
            String querySource, String queryFrom,int rotation) {
        HashMap<String, String> params = StatParams.buildParams(tabId, windowConfig);
        StatEvent statEvent = StatEvent.create("page_visual_camera",
                "navi_add_click",
                SpmUtils.joinWithDots("visual", "camera", "navi_add", "click"),
                "visual");
        params.put("query_source", querySource);
        params.put("query_from", queryFrom);
        // Rotations of 0 and 180 give portrait, while 90, 270 and -90 give landscape, because only
        // exact multiples of 180 leave no remainder.
        params.put("screen_orientation", rotation % 180 == 0 ? "portrait" : "landscape");
        StatAgent.onEvent(statEvent, params);
    }

    public static void trackSampleClick(NorsaNixID tabId, StudyCameraWindowConfig windowConfig,
            String querySource, String queryFrom,int rotation) {
        HashMap<String, String> params = StatParams.buildParams(tabId, windowConfig);
        StatEvent statEvent = StatEvent.create("page_visual_camera",
                "sample_click",
                SpmUtils.joinWithDots("visual", "camera", "sample", "click"),
                "visual");
        params.put("query_source", querySource);
        params.put("query_from", queryFrom);
        params.put("screen_orientation", rotation % 180 == 0 ? "portrait" : "landscape");
        StatAgent.onEvent(statEvent, params);
    }
}
