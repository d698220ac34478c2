/*
 * Bundles the result callback with the image path and with whether that file is deleted once a
 * result is delivered.
 */
package com.alrivik.feature.qrcode;

import android.webkit.ValueCallback;

public interface QrCodeResultCallback {

    ValueCallback<String> getValueCallback();

    boolean isDeleteAfter();

    String getPath();
}
