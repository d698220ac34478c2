/*
 * Ordered, mutable list of plugin classes built by chained addPlugins calls; getPlugins returns
 * the list field itself rather than a copy.
 */
package com.uc.nezha.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginList {

    private List<Class<? extends AbstractWebPlugin>> plugins = new ArrayList<Class<? extends AbstractWebPlugin>>();

    public List<Class<? extends AbstractWebPlugin>> getPlugins() {
        return plugins;
    }

    public PluginList addPlugins(Class<? extends AbstractWebPlugin>... pluginClasses) {
        // A null varargs array adds nothing; duplicate and null elements are appended as given.
        if (pluginClasses == null) {
            return this;
        }

        for (Class<? extends  AbstractWebPlugin> pluginClass : pluginClasses) {
            plugins.add(pluginClass);
        }
        return this;
    }
}
