/*
 * Process-wide singleton that caches one PreferencesGroup per id. init stores the context and
 * schedules a CommonTask to preload the default and swiper-index groups. get returns null until
 * init has set a context. Otherwise it runs the same preload on the caller's thread if that has
 * not finished, then returns the cached group or creates and caches one under the groups lock.
 */
package com.uc.compass.base.preferences;

import android.content.Context;

import com.uc.compass.base.task.CommonTask;
import com.uc.compass.base.trace.TraceEvent;

import java.util.HashMap;

public class PreferencesManager {
    private final HashMap<String, PreferencesGroup> groups = new HashMap<>();
    private Context context;
    private volatile boolean initialized;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final PreferencesManager instance = new PreferencesManager();
    }

    public static PreferencesManager getInstance() {
        return Holder.instance;
    }

    private void preloadDefaultGroups() {
        // The volatile flag lets later calls skip the lock, and the recheck inside the lock stops
        // two threads from preloading twice.
        if (initialized) {
            return;
        }
        synchronized (groups) {
            if (initialized) {
                return;
            }
            for (String id : new String[] { PreferencesKeys.GROUP_ID_DEFAULT, PreferencesKeys.GROUP_ID_SWIPER_INDEX }) {
                if (groups.get(id) == null) {
                    // A null result from create is stored as well. Because get only tests for
                    // null, that id is retried on later lookups.
                    groups.put(id, PreferencesGroup.create(context, id));
                }
            }
            initialized = true;
        }
    }

    public void init(Context context) {
        this.context = context;
        new CommonTask("PreferencesManager.load", () -> {
            preloadDefaultGroups();
        }).schedule();
    }

    public PreferencesGroup get(String groupId) {
        try (TraceEvent trace = TraceEvent.scoped("PreferencesManager@" + groupId)) {

            // Before init, get returns null rather than creating stores without a context.
            if (context == null) {
                return null;
            }

            preloadDefaultGroups();

            PreferencesGroup group;
            synchronized (groups) {
                group = groups.get(groupId);
                if (group == null) {
                    // Creating the group inside the lock makes concurrent get calls for the same
                    // id share one group.
                    group = PreferencesGroup.create(context, groupId);
                    groups.put(groupId, group);
                }
            }
            return group;
        }
    }
}
