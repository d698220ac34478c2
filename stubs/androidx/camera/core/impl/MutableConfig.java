// Stand-in for CameraX (androidx.camera; not served to this build): an option set that can be written.
package androidx.camera.core.impl;

public interface MutableConfig extends Config {
    <T> void insertOption(Option<T> option, T value);

    <T> void insertOption(Option<T> option, OptionPriority priority, T value);
}
