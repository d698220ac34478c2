/*
 * Permission-result callback: when access is granted, copies the apollo1 folder under the stored
 * path into the Apollo library directory.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.webkit.ValueCallback;

import java.io.File;

public final class ApolloDirCallback implements ValueCallback {
    public final String path;

    public ApolloDirCallback(String path) {
        this.path = path;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            VideoDebugUtil.copyApolloSo(new File(this.path, "apollo1"));
        }
    }
}
