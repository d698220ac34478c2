/*
 * Shows or hides a menu row from a LiveData value: only Boolean.TRUE gives VISIBLE (0), and
 * anything else, false or null, gives GONE (8).
 */
package app.common.dialog;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

public final class VisibilityObserver implements Observer {
    public final LinearLayout container;

    public VisibilityObserver(LinearLayout container) {
        this.container = container;
    }

    @Override
    public final void onChanged(Object visible) {
        int visibility = (Boolean) visible == Boolean.TRUE ? 0 : 8;
        container.setVisibility(visibility);
    }
}
