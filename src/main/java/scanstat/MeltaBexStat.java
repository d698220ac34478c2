package scanstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** Statistics of the page picture detector: counted once when a window first creates it. */
public final class MeltaBexStat {
    private MeltaBexStat() {
    }

    public static void onDetectorCreated(String scene) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene == null ? "" : scene);
        StatAgent.onCustomEvent("meltabex_detector_create", params);
    }
}
