/*
 * Maps a task name from the network check to a WebContainerTask bound to this factory's web view,
 * and gives each task the factory's source string as start data.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.netcheck.task.Task;
import net.prilatia.TaskFactory;
import web.view.BrowserWebView;

public class WebTaskFactory implements TaskFactory {

    private BrowserWebView webContainer;
    private String source;

    public WebTaskFactory(BrowserWebView webContainer, String source) {
        this.webContainer = webContainer;
        this.source = source;
    }

    @Override
    public Task createTask(String taskName, String key) {
        // A null or empty name yields no task.
        if (TextUtils.isEmpty(taskName)) {
            return null;
        }

        Task task = null;
        // Names not listed here also yield null; "re_connect" builds the cache-clearing task.
        switch (taskName) {
            case "force_connect_direct":
                task = new ForceDirectConnectTask(taskName, key, webContainer);
                break;
            case "switch_dns":
                task = new DnsSwitchTask(taskName, key, webContainer);
                break;
            case "switch_ad_filter":
                task = new AdFilterSwitchTask(taskName, key, webContainer);
                break;
            case "re_connect":
                task = new WebViewCacheClearTask(taskName, key, webContainer);
                break;
            case "switch_ua":
                task = new UserAgentSwitchTask(taskName, key, webContainer);
                break;
        }

        if (task != null) {
            // Each task reads this value in its own way; the ad filter, DNS and cache-clear tasks
            // treat it as the page URL.
            task.setStartData(source);
        }

        return task;
    }

}
