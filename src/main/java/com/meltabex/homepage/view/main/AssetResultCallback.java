package com.meltabex.homepage.view.main;

import com.bririlin.kmp.base.utils.ValueCallback2;

import app.bridge2.BridgeRegistry;
import app.bridge2.BrowserBridge;
import solronor.RecoverDataHolder.RecoverSessionData;
import source.AssetSourceInfo;

/**
 * Recovery-tip click of the main page: once the asset model has answered with the current source,
 * the clicked recovered session is opened again in the edit window.
 */
final class AssetResultCallback implements ValueCallback2<AssetSourceInfo> {
    private final RecoverSessionData sessionData;

    AssetResultCallback(RecoverSessionData sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public void onReceiveValue(AssetSourceInfo sourceInfo) {
        BrowserBridge bridge = BridgeRegistry.getBrowserBridge();
        if (sessionData != null && bridge != null) {
            bridge.openEditWindow(sessionData);
        }
    }
}
