/*
 * Opens the sniffer panel, tagged as coming from the toolbox sniff icon, when the received window
 * is a web window; any other window gets a no-sniff-resource toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

public final class SniffIconOpener implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow)value;
        if (window instanceof WebWindow)
            ((WebWindow)window).openSnifferPanel("sniff_toolbox_sniff_icon");
        else
            ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0);
    }
}
