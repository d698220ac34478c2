/*
 * Shows a web page as a panel through a CompassPanelPage and routes container calls to it. The
 * constructor builds panel page info from the panel params and hands the page to the app host. It
 * also sets immersive mode and makes the page's finish request end the host app. UI commands fan
 * out to the registered commands, while events go to the host. Lifecycle calls become
 * CompassLifecycle states that reach the page.
 */
package com.uc.compass.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPanelPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassPanelInfo;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompassPanel extends AbstractCompassContainer
        implements WebCompass.Panel, UIMsg.Event, UIMsg.CommandRegistry {
    private final List<UIMsg.Command> commands = new ArrayList<>();

    private WebCompass.AppHost appHost;
    private Context context;
    private CompassLifecycle lifecycle = new CompassLifecycle();
    private String url;
    private boolean destroyed;
    private CompassPanelPage page;
    private final Map panelParams;

    public CompassPanel(@NonNull LoadUrlParams params, WebCompass.AppHost appHost, Map panelParams) {
        // The trace scope is closed when construction ends, even if it throws.
        try (TraceEvent traceEvent =
                        TraceEvent.scoped("CompassPanel.<init> CompassPanel url=" + params.url)) {
            destroyed = false;
            this.context = params.context;
            this.url = params.url;
            this.panelParams = panelParams;
            this.appHost = appHost;
            CompassPageInfo pageInfo = new CompassPageInfo();
            pageInfo.mPanelInfo = new CompassPanelInfo(panelParams);
            pageInfo.mType = CompassPageInfo.PageType.Panel;
            pageInfo.mUrlKey = url;
            page = new CompassPanelPage(this.context, this, pageInfo, params);
            if (appHost != null) {
                this.appHost.onCompassPageAvailable(this, null, page);
                // The "immesive" key is read as a Boolean and defaults to true when absent.
                boolean immesive = CommonUtil.valueFromMap(panelParams, "immesive", true, Boolean.class);
                this.appHost.setupImmersive(this, immesive);
            }
            lifecycle.addLifecycleListener(page);
            page.setPageCallback(
                    new ICompassPage.IPageCallback() {
                        @Override
                        public void finishContainer() {
                            if (CompassPanel.this.appHost != null) {
                                CompassPanel.this.appHost.finishApp();
                            }
                        }
                    });
        }
    }

    @Override
    public void addCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            commands.add(cmd);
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
    public void dismiss() {
        page.dismiss();
    }

    @Override
    public void finishApp() {
        dismiss();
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
        // Every non-null command gets each command, in the order they were added; a command added
        // twice runs twice.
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
        return page.onBackPressed();
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onDestroy() {
        // DESTROY is dispatched on every call, but the cleanup below runs only once.
        lifecycle.update(CompassLifecycle.State.DESTROY);
        if (destroyed) {
            return;
        }
        // The page is destroyed directly only when CompassLifecycle.enable() is false.
        if (!CompassLifecycle.enable()) {
            if (page != null) {
                page.destroy();
            }
        }
        if (appWorker != null) {
            appWorker.destroy();
        }
        destroyed = true;
    }

    @Override
    public void onPause() {
        lifecycle.update(CompassLifecycle.State.PAUSE);
    }

    @Override
    public void onResume() {
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    @Override
    public void removeCommand(UIMsg.Command cmd) {
        if (cmd != null) {
            // List.remove drops only the first matching entry.
            commands.remove(cmd);
        }
    }

    @Override
    public void scrollTo(float position, long duration) {
        page.scrollPanelTo(position, duration);
    }

    @Override
    public void show() {
        page.show();
    }
}
