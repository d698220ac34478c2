// Stand-in for CameraX (androidx.camera; not served to this build): an option set backed by a map.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class OptionsBundle implements Config {
    protected final Map<Option<?>, Object> options;

    protected OptionsBundle(Map<Option<?>, Object> options) {
        this.options = options;
    }

    public static OptionsBundle from(Config config) {
        Map<Option<?>, Object> copy = new LinkedHashMap<>();
        for (Option<?> option : config.listOptions()) {
            copy.put(option, config.retrieveOption(option));
        }
        return new OptionsBundle(copy);
    }

    @Override
    public Set<Option<?>> listOptions() {
        return new LinkedHashSet<>(options.keySet());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T retrieveOption(Option<T> option) {
        return (T) options.get(option);
    }
}
