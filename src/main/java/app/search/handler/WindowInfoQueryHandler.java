/*
 * Answers a request for information about the current window by passing a string map to the
 * ValueCallback in the first slot of an Object[] argument.
 */
package app.search.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

public class WindowInfoQueryHandler extends SearchWindowHandler {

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
        // The callback always receives a map. It is empty unless the current window is an
        // SGIWebWindow, in which case "OriginLoadUrl" is always set and "qtab" only when isQTab is
        // true.
        HashMap<String, String> info = new HashMap<>();
        if (curWindow instanceof SGIWebWindow) {
            SGIWebWindow webWindow = (SGIWebWindow) curWindow;
            if (webWindow.isQTab()) {
                info.put("qtab", webWindow.getQTab());
            }
            info.put("OriginLoadUrl", webWindow.getOriginLoadUrl());
        }
        ((ValueCallback) (args[0])).onReceiveValue(info);
    }

}
