/*
 * Follows a web page through its load life and shows a loading view inside its own FrameLayout.
 * The host calls onPageStart, onReceivedError and onLoadFinish, which move setState from INIT to
 * LOADING and then to SUCCESS or ERROR; after SUCCESS the state stays put until resetState. A
 * delayed runnable creates the loading view on its first run through IWebLoadingViewService. An
 * env listener reloads the web view when the network comes back after an error, and UIMsg commands
 * switch the loading view and network recovery on or off.
 */
package com.uc.compass.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.module.IWebLoadingViewService;
import com.uc.compass.export.view.BaseWebLoadingView;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.env.CompassEnvCenter;
import com.uc.compass.page.env.IEnvItemChangedListener;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.service.ModuleServices;

public class CompassWebLoadingViewHelper implements UIMsg.Command {

    public enum State {
        INIT,
        LOADING,
        SUCCESS,
        ERROR
    }

    @NonNull
    private final UIMsg.Event uiMsgEvent;
    private final FrameLayout container;
    private ICompassWebView webView;
    private BaseWebLoadingView loadingView;
    private State state = State.INIT;
    private boolean loaded = false;
    private boolean hasError = false;
    private boolean hasBar = false;
    private boolean networkRecoveryEnabled = true;
    private boolean loadingEnabled = true;
    private boolean firstLoad = true;

    private IEnvItemChangedListener envListener = new IEnvItemChangedListener() {
        @Override
        public void onChanged(String name, Object item) {
            if (!networkRecoveryEnabled) {
                return;
            }
            if (!TextUtils.equals(name, "networkOnLine")) {
                return;
            }
            boolean enabled = Settings.getInstance().getBoolean("cms_compass_network_recovery_reload");
            if (enabled && item instanceof Boolean) {
                boolean net = (Boolean) item;
                if (net && !loaded && state == State.ERROR) {
                    TaskRunner.postTask(new NetworkRecoveryStatsRunnable(CompassWebLoadingViewHelper.this));
                    reloadWebView(CompassWebLoadingViewHelper.this);
                }
            }
        }
    };
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView == null) {
                IWebLoadingViewService service = ModuleServices.get(IWebLoadingViewService.class);
                if (service != null) {
                    loadingView = service.createLoadingView(container.getContext(), hasBar);
                    loadingView.setUIMsgEvent(uiMsgEvent);
                    container.addView(loadingView, -1, -1);
                }

            }
            if (!loadingEnabled) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
        }
    };

    CompassWebLoadingViewHelper(Context context, @NonNull UIMsg.Event uiMsgEvent) {
        container = new FrameLayout(context);
        this.uiMsgEvent = uiMsgEvent;
        CompassEnvCenter.get().registerListener(envListener);
    }

    private void setState(State state) {
        // Once SUCCESS has set loaded, later changes are ignored. ERROR does not set loaded, so
        // the next page start can move back to LOADING.
        if (this.state == state || loaded) {
            return;
        }
        if (state == State.SUCCESS) {
            loaded = true;
        }
        // The state is stored before the setting and service checks, so changes are tracked even
        // when no loading UI is shown.
        this.state = state;
        if (!Settings.getInstance().getBoolean("cms_compass_page_show_loading_enable")) {
            return;
        }
        IWebLoadingViewService service = ModuleServices.get(IWebLoadingViewService.class);
        if (service == null) {
            return;
        }
        switch (this.state) {
            case INIT:
                container.removeAllViews();
                break;
            case LOADING: {
                // Only the first LOADING is delayed (300 ms by default) so a fast load does not
                // flash the view; later ones show at once. Removing the pending runnable first
                // keeps only one post queued.
                long dely = firstLoad ? getShowLoadingDelayTime() : 0;
                TaskRunner.removeUICallbacks(showLoadingRunnable);
                TaskRunner.postUIDelayedTask(showLoadingRunnable, dely);
                firstLoad = false;
                break;
            }
            case SUCCESS:
                // SUCCESS clears the container, while ERROR only hides the loading view and keeps
                // it for reuse.
                TaskRunner.removeUICallbacks(showLoadingRunnable);
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
                container.removeAllViews();
                break;
            case ERROR:
                TaskRunner.removeUICallbacks(showLoadingRunnable);
                if (loadingView != null) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public static long getShowLoadingDelayTime() {
        String str = Settings.getInstance().getString("cms_compass_show_loading_delay_time");
        // A setting such as "500" gives 500 ms; an empty or unparsable value keeps 300.
        long time = 300;
        if (!TextUtils.isEmpty(str)) {
            try {
                time = Long.parseLong(str);
            } catch (Throwable e) {
                // keep the default delay
            }
        }
        return time;
    }

    public void destroy() {
        // Unregistering ends the env center's hold on this helper through the listener.
        CompassEnvCenter.get().unregisterListener(envListener);
    }

    public FrameLayout getView() {
        return container;
    }

    @Override
    public void handleCommand(int what, UIMsg.Params arg1, UIMsg.Params arg2) {
        // Code -1 switches the loading view and -2 switches network recovery, with true passed as
        // the default. Turning loading off also stops and hides a view already shown.
        switch (what) {
            case -1:
                loadingEnabled = UIMsg.Params.fetch(arg1, "enable", Boolean.class, true);
                if (loadingView != null && !loadingEnabled) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                }
                break;
            case -2:
                networkRecoveryEnabled = UIMsg.Params.fetch(arg1, "enable", Boolean.class, true);
                break;
        }
    }

    public void onLoadFinish() {
        // The outcome depends on whether onReceivedError was called after the latest onPageStart.
        setState(hasError ? State.ERROR : State.SUCCESS);
    }

    public void onPageStart() {
        // The error flag is cleared at each page start.
        hasError = false;
        setState(State.LOADING);
    }

    public void onReceivedError() {
        hasError = true;
    }

    public void resetState() {
        // Goes around setState and drops the loading view, so the next one is made with the
        // current hasBar. firstLoad is not reset, so later loads show with no delay.
        state = State.INIT;
        loaded = false;
        container.removeAllViews();
        loadingView = null;
    }

    public void setHasBar(boolean hasBar) {
        this.hasBar = hasBar;
    }

    public void setWebView(ICompassWebView webView) {
        this.webView = webView;
    }

    /**
     * Static helpers let the env listener and stats runnable reach the web view; both do nothing
     * when no web view is set.
     */
    static void reloadWebView(CompassWebLoadingViewHelper o) {
        if (o.webView != null) {
            o.webView.reload();
        }
    }

    static String getCurrentUrl(CompassWebLoadingViewHelper o) {
        return o.webView != null && o.webView.getWebView() != null ? o.webView.getWebView().getUrl() : null;
    }
}
