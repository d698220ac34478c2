/*
 * Routes the three popup lifecycle callbacks (confirm, dismiss and show) to the presenter given to
 * the constructor. Each handler first updates the presenter's PopActivityModel through the static
 * accessors on SKMainPagePresenter. It then builds a stat runnable from the presenter's window
 * context and the item, and hands it to ThreadManager.execute. Confirm also opens the item's
 * target URL in a web window before doing that.
 */
package com.meltabex.homepage.view.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bridge2.BridgeRegistry;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.meltabex.homepage.stat.ActivityWindowClickRunnable;
import com.meltabex.homepage.stat.ActivityWindowCloseRunnable;
import com.meltabex.homepage.stat.ActivityWindowShowRunnable;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;
import home.popup.PopActivityListener;

class MainPagePopActivityCallback implements PopActivityListener {

    /**
     * Source of the pop activity model and the window context; each handler casts
     * getPopActivityModel's result to PopActivityModel, so it must be that type or the cast
     * throws.
     */
    final SKMainPagePresenter presenter;

    MainPagePopActivityCallback(SKMainPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(@NonNull PopActivityItem item) {
        // An empty or null target_url skips only the web window; the model click and the click
        // stat below still run.
        if (!TextUtils.isEmpty(item.getConfig().target_url)) {
            WebWindowParams params = new WebWindowParams();
            params.url = item.getConfig().target_url;
            params.progressStyle = 1;
            BridgeRegistry.getBrowserBridge().openWebWindow(params, false);
        }
        ((PopActivityModel) SKMainPagePresenter.getPopActivityModel(presenter)).onPopClick(item);
        SKHomeWindowContext windowContext = SKMainPagePresenter.getWindowContext(presenter);
        ThreadManager.execute(new ActivityWindowClickRunnable(windowContext, item));
    }

    @Override
    public void onDismissed(@NonNull PopActivityItem item) {
        ((PopActivityModel) SKMainPagePresenter.getPopActivityModel(presenter)).onPopClose(item);
        SKHomeWindowContext windowContext = SKMainPagePresenter.getWindowContext(presenter);
        ThreadManager.execute(new ActivityWindowCloseRunnable(windowContext, item));
    }

    @Override
    public void onShown(@NonNull PopActivityItem item) {
        ((PopActivityModel) SKMainPagePresenter.getPopActivityModel(presenter)).onPopShow(item);
        SKHomeWindowContext windowContext = SKMainPagePresenter.getWindowContext(presenter);
        ThreadManager.execute(new ActivityWindowShowRunnable(windowContext, item));
    }
}
