package com.alrivik.feature.webwindow.hide;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps biz web pages that asked to be hidden (HIDE_PAGE) off the window stack but alive, keyed
 * by their hide id, so that loading the same hide id again (or SHOW_HIDDEN_PAGE) brings the page
 * back as it was. REMOVE_HIDDEN_PAGE destroys it.
 */
public class WebWindowHideManager {
    private final WindowManager2 windowManager;
    private final Map<String, AbsWindow> hiddenPages = new HashMap<>();

    public WebWindowHideManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public boolean isPageHidden(String hideId) {
        return !TextUtils.isEmpty(hideId) && hiddenPages.containsKey(hideId);
    }

    /** Takes the top web window off the stack without destroying it. */
    public void hidePage(Message message) {
        String hideId = hideIdOf(message);
        if (TextUtils.isEmpty(hideId)) {
            return;
        }
        AbsWindow top = windowManager.getCurrentStackTopWindow();
        if (!(top instanceof WebWindow)) {
            return;
        }
        hiddenPages.put(hideId, top);
        windowManager.popWindow(false);
    }

    public void showHiddenPage(String hideId) {
        if (TextUtils.isEmpty(hideId)) {
            return;
        }
        AbsWindow window = hiddenPages.remove(hideId);
        if (window != null && window.getParent() == null) {
            windowManager.pushWindow(window, true);
        }
    }

    public void removeHiddenPage(Message message) {
        String hideId = hideIdOf(message);
        if (TextUtils.isEmpty(hideId)) {
            return;
        }
        AbsWindow window = hiddenPages.remove(hideId);
        if (window instanceof WebWindow && window.getParent() == null) {
            ((WebWindow) window).destroy();
        }
    }

    /** The message carries the hide id itself, or a map holding it under "hideId". */
    private static String hideIdOf(Message message) {
        if (message == null) {
            return null;
        }
        Object obj = message.obj;
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Map) {
            Object id = ((Map<?, ?>) obj).get("hideId");
            return id instanceof String ? (String) id : null;
        }
        return null;
    }
}
