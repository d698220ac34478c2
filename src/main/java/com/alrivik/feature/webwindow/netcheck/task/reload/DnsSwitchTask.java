/*
 * Moves one page host onto DNS-over-HTTPS resolution in the shared network engine and records the
 * web view in WebReloadHelper's DNS change list; prepare removes that web view from the list and
 * releases the container.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import urlutil.UrlUtils;
import web.view.BrowserWebView;

public class DnsSwitchTask extends WebContainerTask {

    public DnsSwitchTask(String taskName, String taskKey, BrowserWebView webContainer) {
        super(taskName, taskKey, webContainer);
    }

    @Override
    public void prepare() {
        WebReloadHelper.removeFromDNSChangeList(getWebViewId());
        this.webContainer = null;
    }

    @Override
    protected void runTask() {
        UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();

        String domain = UrlUtils.getHost(String.valueOf(startData));
        unetEngine.addCustomDnsOverHttpsHost(domain);
        // Clearing the host cache drops earlier lookups, so the host is resolved again with the
        // new setting.
        unetEngine.clearHostCache();

        WebReloadHelper.addToDNSChangeList(getWebViewId());
    }

}
