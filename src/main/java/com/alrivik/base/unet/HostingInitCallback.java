/*
 * After the network engine initializes, publishes the engine's native hosting-service pointer, as
 * a decimal string, to the web view's global settings. It then copies a stored "crjz_nh"
 * preference there when one exists and authorizes each host from a CMS-supplied comma list for RMB
 * JS. Last, it turns on preconnect in UNetSettings.
 */
package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.RmbJsManager;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.extension.GlobalSettings;

import com.alrivik.base.unet.UnetPreferences;

public final class HostingInitCallback implements UnetEngineFactory.CallAfterInit {
    public final UnetController owner;
    public HostingInitCallback(UnetController owner) {
        this.owner = owner;
    }

    @Override
    public final void run(UnetEngine engine) {
        GlobalSettings.setStringValue("network_hosting_instance_v1",
                String.valueOf(engine.getNetworkHostingServiceNativePointer()));
        // A null result means no preference was stored, so the global "crjz_nh" value is left as
        // it was.
        Boolean useNh = UnetPreferences.getInstance().getEnableU4Nh();
        if (useNh != null) {
            GlobalSettings.setBoolValue("crjz_nh", useNh);
        }
        GlobalSettings.getBoolValue("crjz_nh");
        // Start RMB JS
        String rmbJsDefaultWhitelist = "broccoli.portal.example,local.portal.example";
        String rmbJsWhitelist = CMSService.getInstance().getParamConfig("rmb_js_hosts", rmbJsDefaultWhitelist);
        // Empty pieces, such as those from a doubled or trailing comma, are skipped by the check
        // in the loop.
        String[] hosts = rmbJsWhitelist.split(",");
        if (hosts != null) {
            for (String host : hosts) {
                if (!TextUtils.isEmpty(host)) {
                    RmbJsManager.getInstance().addAuthorizedHost(host);
                }
            }
        }

        UNetSettings.getInstance().enablePreconnect();
    }
}
