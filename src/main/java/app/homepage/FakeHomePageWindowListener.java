/*
 * Window interceptor for the fake home page. A back press counts as intercepted exactly when
 * FakeHomePageController.notifyWindowThemeChanged returns true, and window switches are never
 * intercepted.
 */
package app.homepage;

import app.window.interceptor.WindowInterceptor;

import com.alrivik.feature.airship.business.homepage.FakeHomePageController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class FakeHomePageWindowListener implements WindowInterceptor {
    @Override
    public final boolean interceptBack(AbsWindow window) {
        return FakeHomePageController.notifyWindowThemeChanged(window);
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean animation) {
        return false;
    }
}
