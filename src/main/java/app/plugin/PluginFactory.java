/*
 * Creates instances of one InstancePlugin subtype by reflection, using its accessible no-argument
 * constructor.
 */
package app.plugin;

import com.uc.application.pelvedor.plugin.InstancePlugin;

public class PluginFactory<T extends InstancePlugin> {
    Class<T> type;

    public PluginFactory(Class<T> type) {
        this.type = type;
    }

    public T create() throws IllegalAccessException, InstantiationException {
        return type.newInstance();
    }
}
