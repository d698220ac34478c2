// Stand-in for the maker's user-tracking SDK (not served by any registry): the registered plugins and the dispatch of hits to them.
package com.ut.mini.module.plugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {
    private static final UTPluginMgr INSTANCE = new UTPluginMgr();
    private final List<UTPlugin> mPlugins = new CopyOnWriteArrayList<>();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    /** Registers the plugin; the process flag and the last two arguments narrow where it runs and are kept as given. */
    public void registerPlugin(UTPlugin plugin, boolean mainProcessOnly, Map<String, String> config, List<String> processes) {
        if (plugin != null && !mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    /** Gives the hit to each plugin attending to its event id and merges what they add. */
    public void dispatch(Map<String, String> hit) {
        int eventId;
        try {
            eventId = Integer.parseInt(hit.get("EVENTID"));
        } catch (RuntimeException e) {
            return;
        }
        for (UTPlugin p : mPlugins) {
            int[] ids = p.getAttentionEventIds();
            boolean attends = ids == null;
            if (ids != null) {
                for (int id : ids) {
                    if (id == eventId) {
                        attends = true;
                        break;
                    }
                }
            }
            if (!attends) {
                continue;
            }
            Map<String, String> extra = p.onEventDispatch(hit.get("PAGE"), eventId, hit.get("ARG1"), hit.get("ARG2"), hit.get("ARG3"), hit);
            if (extra != null) {
                hit.putAll(extra);
            }
            p.forwardEvent(hit.get("PAGE"), eventId, hit.get("ARG1"), hit.get("ARG2"), hit.get("ARG3"), hit);
        }
    }
}
