package com.meltabex.homepage.view.main.asset;

import com.bririlin.kmp.base.utils.ValueCallback2;

import app.bridge2.BridgeRegistry;
import app.bridge2.BrowserBridge;
import solronor.RecoverDataHolder;
import source.AssetSourceInfo;

/**
 * After a click on the recovery tips: once the source info of the current recover session
 * arrives, the edit window of the clicked session is opened. A null value or a missing browser
 * bridge drops the click.
 */
public final class TaskResultCallback implements ValueCallback2<AssetSourceInfo> {
    public final RecoverDataHolder.RecoverSessionData data;

    public TaskResultCallback(RecoverDataHolder.RecoverSessionData data) {
        this.data = data;
    }

    @Override
    public final void onReceiveValue(AssetSourceInfo value) {
        if (value == null || this.data == null) {
            return;
        }
        BrowserBridge bridge = BridgeRegistry.getBrowserBridge();
        if (bridge != null) {
            bridge.openEditWindow(this.data);
        }
    }
}
