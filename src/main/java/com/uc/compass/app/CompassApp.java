package com.uc.compass.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A full-screen compass app: one compass page showing the url, hosted by an AppHost that finishes
 * it and styles the status bar. The page may take over back presses (setHandleBackEvent), in which
 * case a back press is sent to the page's script instead of leaving.
 */
public class CompassApp extends AbstractCompassContainer
        implements WebCompass.App, UIMsg.Event, UIMsg.CommandRegistry {
    private final List<UIMsg.Command> commands = new ArrayList<>();
    private final Map<String, String> stats = new ConcurrentHashMap<>();
    private final CompassLifecycle lifecycle = new CompassLifecycle();
    private final WebCompass.AppHost appHost;
    private final String url;
    private final CompassPage page;
    private volatile boolean handleBackEvent;
    private boolean destroyed;

    public CompassApp(@NonNull LoadUrlParams params, WebCompass.AppHost appHost, ICompassPage.IPageClient pageClient) {
        try (TraceEvent traceEvent = TraceEvent.scoped("CompassApp.<init> url=" + params.url)) {
            Context context = params.context;
            this.url = params.url;
            this.appHost = appHost;
            stats.put("app_url", String.valueOf(url));
            stats.put("app_create_time", String.valueOf(System.currentTimeMillis()));
            CompassPageInfo pageInfo = new CompassPageInfo();
            pageInfo.mType = CompassPageInfo.PageType.Page;
            pageInfo.mUrlKey = url;
            page = new CompassPage(context, this, pageInfo);
            if (pageClient != null) {
                page.setClient(pageClient);
            }
            if (appHost != null) {
                appHost.onCompassPageAvailable(this, null, page);
            }
            lifecycle.addLifecycleListener(page);
            page.setPageCallback(new ICompassPage.IPageCallback() {
                @Override
                public void finishContainer() {
                    finishApp();
                }
            });
            page.loadUrl(params);
        }
    }

    /** Figures of this app for the page's web view stats: its url and creation time. */
    public Map<String, String> getStats() {
        return stats;
    }

    /** While true, back presses go to the page's script (compass.back_click) instead of leaving. */
    public void setHandleBackEvent(boolean handleBackEvent) {
        this.handleBackEvent = handleBackEvent;
    }

    /** Asks the host for dark (true) or light status bar content. */
    public void setStatusBarStyle(boolean isDarkMode) {
        if (appHost != null) {
            appHost.setStatusBarStyle(isDarkMode);
        }
    }

    @Override
    public void addCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            commands.add(cmd);
        }
    }

    @Override
    public void removeCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            commands.remove(cmd);
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Override
    public void finishApp() {
        if (appHost != null) {
            appHost.finishApp();
        }
    }

    @Override
    public Manifest getManifest() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public View getView() {
        return page;
    }

    @Override
    public void handleCommand(int commandId, UIMsg.Params params, UIMsg.Params extracted) {
        for (UIMsg.Command cmd : commands) {
            if (cmd != null) {
                cmd.handleCommand(commandId, params, extracted);
            }
        }
    }

    @Override
    public void handleEvent(int what, UIMsg.Params params, UIMsg.Params extracted) {
        if (appHost != null) {
            appHost.handleEvent(what, params, extracted);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (handleBackEvent) {
            page.onHandleBackEvent();
            return true;
        }
        return page.onBackPressed();
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onResume() {
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    @Override
    public void onPause() {
        lifecycle.update(CompassLifecycle.State.PAUSE);
    }

    @Override
    public void onDestroy() {
        lifecycle.update(CompassLifecycle.State.DESTROY);
        if (destroyed) {
            return;
        }
        if (appWorker != null) {
            appWorker.destroy();
        }
        destroyed = true;
    }
}
