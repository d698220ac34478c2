/*
 * Gives JS bridge handlers access to the hosting WebCompass container and the Android context.
 */
package com.uc.compass.jsbridge;

import android.content.Context;

import com.uc.compass.export.WebCompass;

/**
 * jsbridge context
 */
public interface IJSBridgeContext {

    WebCompass.IContainer getContainer();

    /**
     * Return {@link android.content.Context}
     */
    Context getContext();
}
