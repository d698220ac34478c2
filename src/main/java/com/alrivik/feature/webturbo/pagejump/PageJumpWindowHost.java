/*
 * Implements PageJumpHost by acting on whichever web window WebWindowFinder reports as current in
 * the environment's window manager, looked up afresh on every call. When no current window exists,
 * the window actions are skipped and results are false or null.
 */
package com.alrivik.feature.webturbo.pagejump;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import debug.DebugChecker;

public class PageJumpWindowHost implements PageJumpListener.PageJumpHost {
    private WindowManager2 windowManager;

    public PageJumpWindowHost(Environment2 environment2) {
        // The environment must be a WindowEnvironment or the cast throws ClassCastException; with
        // a null environment the window manager stays null and later lookups receive null.
        if (environment2 != null) {
            this.windowManager = ((WindowEnvironment) environment2).getWindowManager();
        } else {
            DebugChecker.fail();
        }
    }

    @Override
    public boolean isWindowAvailable() {
        // A window covered by a top overlay counts as unavailable, so PageJumpController drops
        // prediction results while it is shown.
        return WebWindowFinder.findCurrentWebWindow(this.windowManager) != null && this.windowManager.getTopOverlay() == null;
    }

    @Override
    public void hideProgress() {
        WebWindow findCurrentWebWindow = WebWindowFinder.findCurrentWebWindow(this.windowManager);
        if (findCurrentWebWindow != null) {
            findCurrentWebWindow.hideProgressBar();
        }
    }

    @Override
    public void loadUrl(String targetUrl) {
        WebWindow findCurrentWebWindow = WebWindowFinder.findCurrentWebWindow(this.windowManager);
        if (findCurrentWebWindow != null) {
            // loadUrl here removes the window's preloaded copy of targetUrl; PageJumpController
            // calls it for each predicted URL it did not open.
            findCurrentWebWindow.removePreloaded(targetUrl);
        }
    }

    @Override
    public boolean openUrl(String targetUrl) {
        boolean opened = false;
        WebWindow findCurrentWebWindow = WebWindowFinder.findCurrentWebWindow(this.windowManager);
        if (findCurrentWebWindow != null) {
            findCurrentWebWindow.setLoadSource(1);
            boolean switched = findCurrentWebWindow.switchToPreloaded(targetUrl, false, null);
            // The presenter hears of the URL change only when the switch succeeded, and the return
            // value reports that same outcome.
            if (switched) {
                findCurrentWebWindow.getPresenter().onUrlChanged(targetUrl);
            }
            opened = switched;
        }
        return opened;
    }

    @Override
    public String getCurrentUrl() {
        WebWindow findCurrentWebWindow = WebWindowFinder.findCurrentWebWindow(this.windowManager);
        if (findCurrentWebWindow != null) {
            return findCurrentWebWindow.getUrl();
        }
        return null;
    }

    @Override
    public boolean canPrefetch(String targetUrl) {
        // The stat flag is set even when no window is found and nothing is preloaded.
        SearchContentStat.preloadTriggered = true;
        WebWindow findCurrentWebWindow = WebWindowFinder.findCurrentWebWindow(this.windowManager);
        if (findCurrentWebWindow != null) {
            return findCurrentWebWindow.preloadUrl(targetUrl);
        }
        return false;
    }
}
