/*
 * Boolean callback that, when the delivered value is true, attaches a fresh SniffItemCallback
 * bound to the presenter as the sniffer item's listener; on false it leaves the item's listener as
 * it was.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

public final class SniffItemCallback2 implements ValueCallback {
    public final SniffFloatPagePresenter presenter;
    public final SnifferItem item;

    public SniffItemCallback2(SniffFloatPagePresenter sniffFloatPagePresenter, SnifferItem snifferItem) {
        this.presenter = sniffFloatPagePresenter;
        this.item = snifferItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Assumes the delivered value is a non-null Boolean.
        Boolean bool = (Boolean) obj;
        SniffFloatPagePresenter sniffFloatPagePresenter = this.presenter;
        if (bool.booleanValue()) {
            SniffItemCallback stateCallback = new SniffItemCallback(sniffFloatPagePresenter);
            this.item.setListener(stateCallback);
        }
    }
}
