/*
 * Turns ad blocking off for one web container while this reload task runs, and turns it back on in
 * prepare. runTask pauses the container's AdFilterPlugin; prepare resumes it, removes the page
 * host from WebReloadHelper's diagnosis list and releases the container.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import com.uc.nezha.plugin.adblock.ADBlockPlugin;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.feature.webwindow.nezha.plugin.AdFilterPlugin;
import urlutil.UrlUtils;
import web.view.BrowserWebView;

public class AdFilterSwitchTask extends WebContainerTask {

    public AdFilterSwitchTask(String taskName, String taskKey, BrowserWebView webContainer) {
        super(taskName, taskKey, webContainer);
    }

    @Override
    public void prepare() {
        //恢复广告拦截
        if (webContainer != null) {
            ADBlockPlugin adFilterPlugin = (AdFilterPlugin) webContainer.getPlugin(AdFilterPlugin.class);
            if (adFilterPlugin != null) {
                adFilterPlugin.resume();
            }

            // startData holds the page URL set by the factory; String.valueOf turns a null into
            // the text "null" rather than throwing.
            String domain = UrlUtils.getHost(String.valueOf(startData));
            WebReloadHelper.removeFromDiagnosisList(domain);
        }

        // From here on webContainer is null, so a later runTask does nothing.
        this.webContainer = null;
    }

    @Override
    protected void runTask() {
        //暂停广告拦截
        if (webContainer != null) {
            ADBlockPlugin adFilterPlugin = (AdFilterPlugin) webContainer.getPlugin(AdFilterPlugin.class);
            if (adFilterPlugin != null) {
                adFilterPlugin.pause();
            }
        }
    }
}
