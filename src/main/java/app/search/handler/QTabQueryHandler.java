/*
 * Answers a request for the current window's QTab by passing it to the ValueCallback in the first
 * slot of an Object[] argument.
 */
package app.search.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 获取QTab
 */
public class QTabQueryHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!(data instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) data;
        if (!(args[0] instanceof ValueCallback)) {
            return;
        }
        AbsWindow curWindow = windowManager.getCurrentWindow();
        // The callback always receives a string, "" unless the current window is an SGIWebWindow
        // that reports isQTab.
        String qTab = "";
        if (curWindow != null && curWindow instanceof SGIWebWindow) {
            SGIWebWindow webWindow = (SGIWebWindow) curWindow;
            if (webWindow.isQTab()) {
                qTab = webWindow.getQTab();
            }
        }
        ((ValueCallback) (args[0])).onReceiveValue(qTab);
    }

}
