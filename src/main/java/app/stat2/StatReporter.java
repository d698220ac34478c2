/*
 * Singleton statistics module. commit hands the custom event to ThreadManager.post instead of
 * calling StatAgent.onCustomEvent inline, passing all arguments through unchanged. The instance
 * comes from a holder class.
 */
package app.stat2;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.module2.StatModule2;

public class StatReporter implements StatModule2 {

    public static StatReporter getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void commit(String event, int type, String pageName, String arg1, String arg2, String arg3, Map<String, String> kv2) {
        ThreadManager.post(() -> StatAgent.onCustomEvent(event, type, pageName, arg1, arg2, arg3, kv2));
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so INSTANCE is created
     * lazily and only once, even across threads.
     */
    private static final class InstanceHolder {

        private static final StatReporter INSTANCE = new StatReporter();

        static StatReporter get() {
            return INSTANCE;
        }
    }
}
