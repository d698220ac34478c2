/*
 * Base for reload tasks bound to one browser web view. The container is held from construction
 * until prepare sets it to null. getWebViewId derives a key from the web view's hashCode, or
 * returns null when the container or its web view is missing.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import com.alrivik.feature.webwindow.netcheck.task.Task;
import web.view.BrowserWebView;

public abstract class WebContainerTask extends Task {
    protected BrowserWebView webContainer;

    public WebContainerTask(String taskName, String taskKey, BrowserWebView browserWebView) {
        super(taskName, taskKey);
        this.webContainer = browserWebView;
        setHasExecutor(true);
    }

    @Override
    public void prepare() {
        this.webContainer = null;
    }

    protected String getWebViewId() {
        return webContainer != null && webContainer.getWebView() != null ? String.valueOf(webContainer.getWebView().hashCode()) : null;
    }

}
