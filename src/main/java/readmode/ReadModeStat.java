package readmode;

import java.util.HashMap;

import com.alrivik.business.stat.StatAgent;

/** Statistics of the reading mode: one custom event per entry, carrying where it came from. */
public final class ReadModeStat {
    private ReadModeStat() {
    }

    public static void record(int entry) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", String.valueOf(entry));
        StatAgent.onCustomEvent("read_mode_enter", params);
    }
}
