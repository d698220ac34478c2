/*
 * Puts the web view, keyed by getWebViewId, on WebReloadHelper's direct-connect list when run, and
 * takes it off again in prepare, which also releases the container.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import web.view.BrowserWebView;

/**
 * 强制直连节点
 */
public class ForceDirectConnectTask extends WebContainerTask {

    public ForceDirectConnectTask(String taskName, String taskKey, BrowserWebView webContainer) {
        super(taskName, taskKey, webContainer);
    }

    @Override
    public void prepare() {
        WebReloadHelper.removeFromConnectDirectList(getWebViewId());
        // The id has to be read before webContainer is cleared, because getWebViewId returns null
        // without a container.
        this.webContainer = null;
    }

    @Override
    protected void runTask() {
        WebReloadHelper.addToConnectDirectList(getWebViewId());
    }
}
