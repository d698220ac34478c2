package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;

/**
 * Tells the page's web core the scene the app was started in: while the active-promotion trace
 * runs, the boot trace and boot-scene headers go into the page's tracing info.
 */
public class BootScenePlugin extends AbstractWebPlugin {

    @Override
    protected void onLoad() {
        if (!ActivePromotionTrace.isActive() || getWebContainer() == null) {
            return;
        }
        UCExtension extension = getWebContainer().getUCExtension2();
        if (extension == null || extension.getUCSettings() == null) {
            return;
        }
        HashMap<String, String> headers = ActivePromotionTrace.traceHeaders();
        headers.putAll(ActivePromotionTrace.bootSceneHeaders(UtBootStatHelper.getInstance().getBootScene()));
        extension.getUCSettings().setTracingInfo(headers);
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }
}
