/*
 * Wraps a Flutter method-channel reply as a ResultCarrier, which UNetPluginJni casts back to
 * answer the call.
 */
package com.uc.unet_plugin;

import io.flutter.plugin.common.MethodChannel;

public final class ResultHolder implements UNetPluginJni.ResultCarrier {

    public final MethodChannel.Result result;

    public ResultHolder(final MethodChannel.Result result) {
        this.result = result;
    }
}
