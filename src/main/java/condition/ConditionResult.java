package condition;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Lifecycle owner a window drives by hand: create at construction, start/stop as the window comes
 * to the front or goes behind, destroy when it is closed; clear drops the window's view models.
 */
public class ConditionResult implements LifecycleOwner, ViewModelStoreOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private final ViewModelStore viewModelStore = new ViewModelStore();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void dispatchCreate() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void dispatchStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public void dispatchStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void dispatchDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void clear() {
        viewModelStore.clear();
    }
}
