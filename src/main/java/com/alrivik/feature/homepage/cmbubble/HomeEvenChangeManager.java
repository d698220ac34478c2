package com.alrivik.feature.homepage.cmbubble;

import android.os.Message;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import window.stack.WindowStackApi;

/**
 * Page changes worked out from window events: on each notification the current window is checked,
 * and the page counts as home while it is a web window showing the home page. The listener hears
 * only real changes.
 */
public class HomeEvenChangeManager implements BubbleChangeManager {
    private final WindowManager2 windowManager;
    private UTPageChangeManager.PageChangeListener listener;
    private int currentPageIndex;

    public HomeEvenChangeManager(WindowManager2 windowManager, WindowStackApi windowStack) {
        this.windowManager = windowManager;
        this.currentPageIndex = computePageIndex();
    }

    @Override
    public void setPageChangeListener(UTPageChangeManager.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        int newIndex = computePageIndex();
        int oldIndex = currentPageIndex;
        if (newIndex == oldIndex) {
            return;
        }
        currentPageIndex = newIndex;
        if (listener != null) {
            listener.onPageChange(oldIndex, newIndex);
        }
    }

    private int computePageIndex() {
        AbsWindow window = windowManager != null ? windowManager.getCurrentWindow() : null;
        if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
            return UTPageChangeManager.PAGE_HOME;
        }
        return UTPageChangeManager.PAGE_OTHER;
    }
}
