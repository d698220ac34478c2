package webclient;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

/**
 * Runnable that sends one statistics event telling whether a bundled script was served from
 * assets; it is queued from the request path and run on another thread so reporting does not delay
 * the response.
 */
public final class ResourceStatTask implements Runnable {
    public final String resourceName;
    public final boolean hitSuccess;

    public ResourceStatTask(String resourceName, boolean hitSuccess) {
        this.resourceName = resourceName;
        this.hitSuccess = hitSuccess;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "ai_search");
        hashMap.put("res_n", this.resourceName);
        // Success is sent as "1", failure as "0".
        hashMap.put("res_stat", this.hitSuccess ? "1" : "0");
        StatAgent2.onEvent(null, 19999, "ai_search_resource", null, hashMap);
    }
}
