/*
 * A binary action that keeps two strings and a ValueCallback2 from construction. When invoked with
 * two more strings, it forwards all five to BindPdfAssetApi.bindTask and returns Unit.
 */
package com.bririlin.scank.feature.asset.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;

import app.functions.BinaryAction;

public final class BindPdfAssetCallback implements BinaryAction {
    public final String firstValue;
    public final String secondValue;
    public final ValueCallback2 callback;

    public BindPdfAssetCallback(String firstValue, String secondValue, ValueCallback2 callback) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object param1, Object param2) {
        // Both arguments are cast to String, so any other argument type throws ClassCastException
        // here.
        BindPdfAssetApi.INSTANCE.bindTask(this.firstValue, this.secondValue, this.callback, (String) param1, (String) param2);
        return kotlin.Unit.INSTANCE;
    }
}
