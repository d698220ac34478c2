package com.alrivik.newfeature;

import android.text.TextUtils;

import app.stat4.PageIdentity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows which page the user is on, from the page-show events the stat reporter hands in, and
 * tells listeners when the page index changes. Index and type 0 stand for the home page, 1 for any
 * other page; the page state reported with stats is the current page type.
 */
public class UTPageChangeManager {
    private static final String HOME_PAGE_NAME = "Page_home_default";
    public static final int PAGE_HOME = 0;
    public static final int PAGE_OTHER = 1;

    /** Told when the current page index changes. */
    public interface PageChangeListener {
        void onPageChange(int oldPageIndex, int newPageIndex);
    }

    /** Passes page-show events on to a manager. */
    public static class PageChangeListenerHolder {
        private final UTPageChangeManager manager;

        public PageChangeListenerHolder(UTPageChangeManager manager) {
            this.manager = manager;
        }

        public void onPageShow(PageIdentity page) {
            if (manager != null) {
                manager.onPageShow(page);
            }
        }
    }

    private static final UTPageChangeManager INSTANCE = new UTPageChangeManager();

    private final CopyOnWriteArrayList<PageChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String currentPageName;
    private volatile int currentPageIndex = PAGE_HOME;

    public static UTPageChangeManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Records the shown page; listeners hear of it when it moves to or from the home page. */
    public void onPageShow(PageIdentity page) {
        if (page == null) {
            return;
        }
        String name = page.getPageName();
        currentPageName = name;
        int newIndex = TextUtils.equals(name, HOME_PAGE_NAME) ? PAGE_HOME : PAGE_OTHER;
        int oldIndex;
        synchronized (this) {
            oldIndex = currentPageIndex;
            currentPageIndex = newIndex;
        }
        if (oldIndex != newIndex) {
            for (PageChangeListener listener : listeners) {
                listener.onPageChange(oldIndex, newIndex);
            }
        }
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getCurrentPageType() {
        return currentPageIndex;
    }

    public int getPageState() {
        return getCurrentPageType();
    }
}
