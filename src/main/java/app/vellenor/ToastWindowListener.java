/*
 * Closes the resident toast on each window switch that has a previous window.
 */
package app.vellenor;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.toast.ToastManager;

public class ToastWindowListener implements WindowSwitchListener {
    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow beforeWindow, AbsWindow afterWindow, boolean hasAnimation) {
        // A switch with no previous window leaves the toast untouched, whatever the new window is.
        if (beforeWindow == null) {
            return;
        }
        ToastManager.getInstance().dismissResidentToast();
    }
}
