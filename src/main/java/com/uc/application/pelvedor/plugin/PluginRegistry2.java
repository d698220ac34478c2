/*
 * Static registry that maps group ids to plugin factories and builds plugin instances for worker
 * instances. register stores one factory per group id. createPlugins later instantiates every
 * factory whose key equals the instance's group or "All" and records the results per worker id.
 * destroyGroup removes one entry from the instance map and destroys its plugins. Both maps are
 * concurrent and shared process-wide.
 */
package com.uc.application.pelvedor.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.framework.event.AppWorkerEventPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.plugin.PluginFactory;
import worker.WorkerPlugin;

public class PluginRegistry2 {

    /**
     * Keyed by group id; registering another class for a group that is already present replaces
     * its factory.
     */
    private static volatile ConcurrentMap<String, PluginFactory> pluginClasses = new ConcurrentHashMap();
    /**
     * Outer key is the worker id from createPlugins and the inner key is the plugin name, so a
     * later plugin with the same name replaces the earlier one for that worker.
     */
    private static Map<String, Map<String, InstancePlugin>> pluginInstances = new ConcurrentHashMap();

    public static void destroyGroup(String groupStr) {
        Map<String, InstancePlugin> removedPlugins = (Map) pluginInstances.remove(groupStr);
        if (removedPlugins != null && removedPlugins.size() >= 1) {
            for (Map.Entry<String, InstancePlugin> entry : removedPlugins.entrySet()) {
                InstancePlugin removedPlugin = entry.getValue();
                if (removedPlugin instanceof WorkerPlugin) {
                    ((AppWorkerEventPlugin) removedPlugin).destroy();
                }
            }
        }
    }

    public static void createPlugins(PLWInstance plwInstance, String groupId) {
        String workerId;
        if (plwInstance != null && !TextUtils.isEmpty(groupId)) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            workerId = plwInstance.getWorkerId();
            if (pluginClasses != null && !pluginClasses.isEmpty()) {
                for (String it : pluginClasses.keySet()) {
                    // For example, with factories under "video" and "All", a call with groupId
                    // "video" builds both, while "news" builds only the "All" one.
                    if (TextUtils.equals(groupId, it) || TextUtils.equals(it, "All")) {
                        PluginFactory pluginFactory = pluginClasses.get(it);
                        try {
                            InstancePlugin instancePlugin = pluginFactory.create();
                            instancePlugin.bindInstance(plwInstance, bundle);
                            Map<String, InstancePlugin> map = (Map) pluginInstances.get(workerId);
                            if (map == null) {
                                map = new ConcurrentHashMap();
                                pluginInstances.put(workerId, map);
                            }
                            map.put(instancePlugin.getName(), instancePlugin);
                        } catch (Exception e) {
                            PelveDorLog.logException(groupId + " plugin build instance failed.", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or empty group ids and a null class are skipped without error.
     */
    public static void register(Class<? extends InstancePlugin> clzz, String... groupIds) {
        if (groupIds != null && groupIds.length > 0) {
            for (String groupId : groupIds) {
                if (!TextUtils.isEmpty(groupId) && clzz != null) {
                    pluginClasses.put(groupId, new PluginFactory<>(clzz));
                }
            }
        }
    }
}
