/*
 * Passes a recovery request to the default bridge's handleRecovery once a non-null value arrives,
 * and drops it on null. The value is cast to AssetSourceInfo, so any other non-null type throws.
 */
package com.meltabex.homepage.view.main.asset;

import com.bririlin.kmp.base.utils.ValueCallback2;

import app.bridge2.BridgeRegistry;
import recovery.RecoveryHandler;
import source.AssetSourceInfo;

public final class RecoveryInfoCallback implements ValueCallback2 {
    public final RecoveryHandler.Request request;

    public RecoveryInfoCallback(RecoveryHandler.Request request) {
        this.request = request;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // 拿到恢复信息后再交给桥接层处理
        if ((AssetSourceInfo) value != null) {
            BridgeRegistry.getDefault().handleRecovery(request);
        }
    }
}
