/*
 * Copies the extras into a fresh map and tags it with ev_ct=visual. It then sends the map through
 * StatAgent as the camera_capture_performance event, with id 19999.
 */
package app.trace3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报拍照性能统计
 */
public final class CaptureStatReportTask implements Runnable {

    public final Map extras;

    public CaptureStatReportTask(Map extras) {
        this.extras = extras;
    }

    @Override
    public final void run() {
        // Building a new map leaves the caller's extras unchanged. Because ev_ct is put after the
        // copy, it overrides any ev_ct entry that came in with the extras.
        HashMap map = new HashMap();
        if (extras != null) {
            map.putAll(extras);
        }
        map.put("ev_ct", "visual");
        StatAgent.onEvent(null, 19999, "camera_capture_performance", null, null, null, map);
    }
}
