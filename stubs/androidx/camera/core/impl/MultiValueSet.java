// Stand-in for CameraX (androidx.camera; not served to this build): a list of values that clones itself.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MultiValueSet<C> {
    private final List<C> items = new ArrayList<>();

    public void addAll(List<C> values) {
        items.addAll(values);
    }

    public List<C> getAllItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public abstract MultiValueSet<C> clone();
}
