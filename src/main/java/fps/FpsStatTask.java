/*
 * Runnable holding an event key and parameter map. When run, it records the event under the "fps"
 * category and also forwards it as a custom event.
 */
package fps;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class FpsStatTask implements Runnable {

    public final String key;
    public final HashMap params;

    public FpsStatTask(String key, HashMap params) {
        this.key = key;
        this.params = params;
    }

    @Override
    public final void run() {
        String str = this.key;
        HashMap hashmap = this.params;

        StatAgent.recordEvent("fps", str, hashmap);

        StatAgent.onCustomEvent(str, hashmap);
    }
}
