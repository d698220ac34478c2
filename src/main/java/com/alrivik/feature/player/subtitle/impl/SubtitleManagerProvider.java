/*
 * Function that returns SubtitleDownloader's held instance value, reading it anew each time it is
 * invoked.
 */
package com.alrivik.feature.player.subtitle.impl;

import subtitle.SubtitleDownloader;

import kotlin.jvm.functions.Function0;

public final class SubtitleManagerProvider implements Function0 {
    @Override
    public final Object invoke() {
        return SubtitleDownloader.getInstance().getValue();
    }
}
