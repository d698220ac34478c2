/*
 * Function that reads the cloud_series_native_player_enable switch from PelreTo on each call,
 * passing false as the second argument, and returns the result boxed.
 */
package com.alrivik.feature.player.serieswindow;

import cms.PelreTo;

import kotlin.jvm.functions.Function0;

public final class CloudSeriesNativePlayerEnabled implements Function0 {
    @Override
    public final Object invoke() {
        return PelreTo.getBooleanValue("cloud_series_native_player_enable", false);
    }
}
