/*
 * Runnable that tells the page in a web window that the airship is closing. It runs a script that
 * dispatches a non-bubbling, cancelable custom DOM event with an empty detail and sets a flag on
 * the page's window object.
 */
package airship.util;

import android.text.TextUtils;

import app.context2.Logger2;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class AirShipExitCallback implements Runnable {
    public final AbsWindow window;

    public AirShipExitCallback(AbsWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        AbsWindow window = this.window;
        try {
            // 向页面派发飞船退出事件
            String format = String.format(
                    "javascript:var _ucEvent = new CustomEvent('%1$s', {detail:%2$s,bubbles:false,cancelable:true});if(document.dispatchEvent){document.dispatchEvent(_ucEvent)}else{document.fireEvent(_ucEvent)};window.qk_airship_on_exit=1",
                    "QKEVT_AirShip_onExit", "{}"
            );
            if (!TextUtils.isEmpty(format)) {
                ((WebWindow)  window).getWebView().evaluateJavascript(format, null);
            }
        } catch (Exception e) {
            // Any exception is caught and logged here, including the ClassCastException thrown
            // when window is not a WebWindow, so run never throws.
            Logger2.error("", e);
        }
    }
}
