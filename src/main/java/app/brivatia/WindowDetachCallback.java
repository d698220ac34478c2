/*
 * Used when banners are suppressed, with the same filtering as the attach callback: each search or
 * web window from the traversal goes to PopupBannerManager2.onWindowChanged, and other windows are
 * skipped.
 */
package app.brivatia;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowDetachCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow abswindow = (AbsWindow) value;
        if ((abswindow instanceof BaseSearchWebWindow) || (abswindow instanceof WebWindow)) {
            PopupBannerManager2.onWindowChanged(abswindow);
        }
    }
}
