/*
 * Starts page translation by posting OPEN_PAGE_TRANSLATE for a web window that is off the home
 * page and on a URL TranslateSupportChecker does not mark unsupported; every other case, non-web
 * windows included, shows the unsupported-translate toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.TranslateSupportChecker;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;

public final class TranslateAction implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow)window;
            // Unlike the search and sniffer actions, this path saves no recent-tools entry.
            if (!webWindow.isInHomePage() && !TranslateSupportChecker.isUnsupported(webWindow.getUrl()))
                EventDispatcher.getInstance().postMessage(MessageIds.OPEN_PAGE_TRANSLATE);
            else
                ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_translate_toast, 0);
        }
        else
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_translate_toast, 0);

    }
}
