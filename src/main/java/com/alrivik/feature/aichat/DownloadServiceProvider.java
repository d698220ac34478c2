/*
 * Looks up the download service from the DownloadConstants singleton on every call. Nothing is
 * cached here.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.download.DownloadConstants;

import kotlin.jvm.functions.Function0;

public final class DownloadServiceProvider implements Function0 {

    @Override
    public final Object invoke() {
        return DownloadConstants.getInstance().getDownloadService();
    }
}
