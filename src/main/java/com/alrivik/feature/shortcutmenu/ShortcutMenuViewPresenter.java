package com.alrivik.feature.shortcutmenu;

import android.view.View;

import com.alrivik.feature.shortcutmenu.view.ShortcutMenuMinView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** Keeps the collapsed shortcut menu of a web window in step with the window shown. */
public class ShortcutMenuViewPresenter {
    private final WindowManager2 windowManager;
    private final ShortcutMenuMinView view;

    public ShortcutMenuViewPresenter(WindowManager2 windowManager, ShortcutMenuMinView view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    /** Page progress changed: the menu stays visible only on the window at the top of the stack. */
    public void refresh() {
        AbsWindow top = windowManager.getCurrentStackTopWindow();
        boolean onTop = top != null && view.getParent() != null && isInside(top);
        view.setVisibility(onTop ? View.VISIBLE : View.GONE);
    }

    private boolean isInside(AbsWindow window) {
        android.view.ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == window) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
