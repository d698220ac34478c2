package flutterlog;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports how long warming up the Flutter engine took.
 */
public class WarmupTask implements Runnable {

    private final long warmupMillis;

    public WarmupTask(long warmupMillis) {
        this.warmupMillis = warmupMillis;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(warmupMillis));
        StatAgent.sendEvent("page_flutter", "engine_warmup", params);
    }
}
