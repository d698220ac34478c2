/*
 * Toggles fit-screen mode for the page in the received window. The per-URL toast count in
 * FitScreenToast records the state, with 2 meaning on. Turning off reloads the page, turning on
 * broadcasts APPLY_FIT_SCREEN; both report the click and save a recent-tools entry.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.fitscreen.FitScreenStats;
import app.fitscreen.FitScreenToast;
import message.EventDispatcher;
import message.MessageIds;
import sniffer.recenttools.RecentToolsManager;

public final class FitScreenToggle implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow)window;
            // Delegate web pages get a toast that the feature is unsupported in this mode, and
            // nothing is changed.
            if (webWindow.isDelegateWebPage())
                ToastManager.getInstance().showToast("极简模式下不支持开启该功能", 0);
            else {
                // Any count other than 2 takes the on branch and stores 2, so repeated taps flip
                // the count 2, 1, 2 and so on.
                if (FitScreenToast.getInstance().getToastCount(webWindow.getUrl()) == 2) {
                    FitScreenToast.getInstance().setToastCount(webWindow.getUrl(), 1);
                    ToastManager.getInstance().showToast(R.string.toolbox_fit_screen_off_toast, 0);
                    webWindow.reloadPage(webWindow.getUrl());
                    FitScreenStats.reportFitScreenClick(false, webWindow.getUrl());
                }
                else {
                    FitScreenToast.getInstance().setToastCount(webWindow.getUrl(), 2);
                    ToastManager.getInstance().showToast(R.string.toolbox_fit_screen_on_toast, 0);
                    EventDispatcher.getInstance().notifyMessage(MessageIds.APPLY_FIT_SCREEN);
                    FitScreenStats.reportFitScreenClick(true, webWindow.getUrl());
                }

                RecentToolsManager.saveRaldeTec(71);
            }
        }
        else
            ToastManager.getInstance().showToast("当前网页不支持开启该功能", 0);

    }
}
