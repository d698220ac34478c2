/*
 * Function that reads the cms_cd_player_series_vip_begin_show switch from PelreTo on each call,
 * passing true as the second argument, and returns the result boxed.
 */
package com.alrivik.feature.player.serieswindow;

import cms.PelreTo;

import kotlin.jvm.functions.Function0;

public final class CloudSeriesVipBeginShowFlag implements Function0 {
    @Override
    public final Object invoke() {
        return PelreTo.getBooleanValue("cms_cd_player_series_vip_begin_show", true);
    }
}
