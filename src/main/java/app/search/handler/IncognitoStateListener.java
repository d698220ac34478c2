/*
 * Window-stack interceptor that pushes one fixed incognito flag into every search web window it
 * visits, without intercepting anything.
 */
package app.search.handler;

import app.window.interceptor.WindowInterceptor;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class IncognitoStateListener implements WindowInterceptor {
    public final boolean incognito;

    public IncognitoStateListener(boolean windowState) {
        this.incognito = windowState;
    }

    @Override
    public boolean interceptSwitch(AbsWindow window, boolean flag) {
        return false;
    }

    @Override
    public final boolean interceptBack(AbsWindow window) {
        // Windows that are not BaseSearchWebWindow are left untouched; false is returned either
        // way.
        if (window instanceof BaseSearchWebWindow) {
            window.onIncognitoModeChanged(incognito);
        }
        return false;
    }
}
