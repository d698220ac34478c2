/*
 * Adapts StatAgent tracking to IStatModule; AcsInitializer registers one shared instance.
 */
package app.stat8;

import cn.cytetor.acs.module.IStatModule;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

public class StatModule implements IStatModule {

    public static final int DEFAULT_LEVEL = 0;

    @Override
    public String getName() {
        return "c";
    }

    @Override
    public void commit(final String type, final int level, final String eventId, final String page, final String extra1, final String extra2, Map<String, String> args) {
        // The lambda captures args itself, not a copy, and tracking happens in the task given to
        // ThreadManager.execute.
        ThreadManager.execute(() -> StatAgent.trackCustomEvent(type, level, eventId, page, extra1, extra2, args));
    }

    @Override
    public Map<String, String> getPublicArgs() {
        return StatAgent2.getPublicArgs();
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call.
     */
    static final class InstanceHolder {
        private static final StatModule INSTANCE = new StatModule();

        static StatModule getInstance() {
            return INSTANCE;
        }
    }
}
