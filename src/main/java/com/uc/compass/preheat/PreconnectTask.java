/*
 * Task that warms network connections: execute walks the URL list and asks the network module
 * service to preconnect to each http(s) URL.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.Task;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.service.ModuleServices;

import java.util.List;

public class PreconnectTask extends Task {

    private List<String> urls;

    PreconnectTask(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void execute() {
        // Skips a null list, non-http URLs and an unavailable network service without error. The
        // service is looked up again for each URL.
        if (null != urls) {
            for (int i = 0; i < urls.size(); ++i) {
                String url = urls.get(i);
                if (HttpUtil.isHttpScheme(url)) {
                    INetworkService networkService = ModuleServices.get(INetworkService.class);
                    if (null != networkService) {
                        networkService.addPreconnection(url);
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return "PreconnectTask";
    }
}
