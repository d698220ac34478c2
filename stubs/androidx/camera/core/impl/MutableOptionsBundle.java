// Stand-in for CameraX (androidx.camera; not served to this build): a writable option set.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;

public class MutableOptionsBundle extends OptionsBundle implements MutableConfig {
    private MutableOptionsBundle() {
        super(new LinkedHashMap<Option<?>, Object>());
    }

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle();
    }

    @Override
    public <T> void insertOption(Option<T> option, T value) {
        options.put(option, value);
    }

    @Override
    public <T> void insertOption(Option<T> option, OptionPriority priority, T value) {
        if (priority == OptionPriority.OPTIONAL && options.containsKey(option)) {
            return;
        }
        options.put(option, value);
    }
}
