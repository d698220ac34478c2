/*
 * Puts the received web window into mark-ad mode from the toolbox when AutoMarkAdManager allows it
 * for the page URL, starts automatic marking when that is enabled, and saves a recent-tools entry;
 * any other window or URL gets an unsupported toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.adblock.AutoMarkAdManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import sniffer.recenttools.RecentToolsManager;

public final class MarkAdModeToggle implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        if (window instanceof WebWindow && AutoMarkAdManager.getInstance().shouldMarkAd(((WebWindow)window).getUrl())) {
            ((WebWindow)window).enterMarkAdMode(MarkAdModeEntry.TOOLBOX);
            // Automatic marking starts only after entering the mode.
            if (AutoMarkAdManager.getInstance().isAutoMarkAdEnabled())
                ((WebWindow)window).startAutoMarkAd(0, 0, 0, 0);

            RecentToolsManager.saveRaldeTec(69);
        }
        else
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_mark_ad, 0);
    }
}
