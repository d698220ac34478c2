package app.camera2;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Reports one click on the camera entrance; run off the main thread by {@link CameraUrlHandler}
 * each time the camera page is asked for.
 */
final class StatReportTask implements Runnable {

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("entry", "default");
        StatEvent event = StatEvent.create("page_visual_camera", "entrance_click",
                SpmUtils.joinWithDots("visual", "camera", "entrance", "click"));
        StatAgent.statEvent(event, params);
    }
}
