package rotation;

import android.view.View;

/**
 * Applies some view state (here: the screen rotation) to a view and keeps it applied.
 */
public interface ViewUpdater<V extends View> {

    void apply(V view);
}
