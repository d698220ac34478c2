/*
 * Value callback built around one recovery session entry. On receiving any non-null value, it asks
 * the browser bridge to open the edit window for that entry. A null value does nothing.
 */
package com.meltabex.homepage.view.main;

import app.bridge2.BridgeRegistry;

import com.bririlin.kmp.base.utils.ValueCallback2;

import solronor.RecoverDataHolder.RecoverSessionData;

public final class LoginValueCallback implements ValueCallback2 {

    public final RecoverSessionData callback;

    public LoginValueCallback(RecoverSessionData callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object object) {
        if (object != null) {
            BridgeRegistry.getBrowserBridge().openEditWindow(callback);
        }
    }
}
