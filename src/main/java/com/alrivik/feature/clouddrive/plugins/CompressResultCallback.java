/*
 * Adapts a CompressUtil completion listener to a Flutter result: success reports true and failure
 * reports false, so the Dart side never receives an error from this callback.
 */
package com.alrivik.feature.clouddrive.plugins;

import com.veltatix.engine.utils.CompressUtil;

import io.flutter.plugin.common.MethodChannel;

class CompressResultCallback implements CompressUtil.CompressListener {
    final MethodChannel.Result result;

    CompressResultCallback(CloudDrivePlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onSuccess() {
        this.result.success(true);
    }

    @Override
    public void onFailure() {
        this.result.success(false);
    }
}
