package com.alrivik.feature.navigation.addnavigation;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ui.window.WindowCallbackAdapter;

/**
 * Opens the add-navigation window on the sites page with the "plus" entry, keeps it fresh while the navigation
 * changes, and tells the callback when the window is gone.
 */
public class AddNavigationPresenter {
    /** The sites module opened from the plus cell. */
    private static final String PLUS_SITES_URL = "https://www.portal.example?qk_biz=plusnavi&qk_module=sites&qk_params=%7B%22is_plus%22%3A%221%22%2C%22top_margin%22%3A%2260%22%7D";

    public interface Callback {
        void onHide();
    }

    private final AddNavigationPage page;
    private final WindowManager2 windowManager;
    private final Callback callback;
    private final SitesNavigationPresenter sitesPresenter;

    public AddNavigationPresenter(AddNavigationPage page, WindowManager2 windowManager, Callback callback) {
        this.page = page;
        this.windowManager = windowManager;
        this.callback = callback;
        this.sitesPresenter = new SitesNavigationPresenter(page.getSitesPage(), PLUS_SITES_URL);
        page.setWindowCallBacks(new WindowCallbackAdapter(windowManager));
        page.setOnClosedListener(new Runnable() {
            @Override
            public void run() {
                sitesPresenter.onDestroy();
                if (AddNavigationPresenter.this.callback != null) {
                    AddNavigationPresenter.this.callback.onHide();
                }
            }
        });
    }

    public void show() {
        windowManager.pushWindow(page, true);
    }

    /** closePage: the add is done and the window closes; otherwise the page reloads to show the new state. */
    public void refresh(boolean closePage) {
        if (closePage) {
            windowManager.closeWindow(page, true);
        } else {
            reload();
        }
    }

    public void reload() {
        sitesPresenter.reload();
    }

    public void onResume() {
        sitesPresenter.onResume();
    }

    public void onPause() {
        sitesPresenter.onPause();
    }
}
