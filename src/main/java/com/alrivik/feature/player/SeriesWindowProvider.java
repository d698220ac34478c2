/*
 * Function that returns, boxed as an Object, whether SeriesWindowUtil sees this page as playing in
 * a series window. The page is identified by its window manager together with the decimal string
 * of its hashCode.
 */
package com.alrivik.feature.player;

import com.alrivik.feature.player.base.VideoLayerLifeCycleView;
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil;

import kotlin.jvm.functions.Function0;

// Asks SeriesWindowUtil whether this page is playing in a series window
public final class SeriesWindowProvider implements Function0 {
    public final SeriesVideoPage seriesPage;

    public SeriesWindowProvider(SeriesVideoPage seriesPage) {
        this.seriesPage = seriesPage;
    }

    @Override
    public final Object invoke() {
        int i = SeriesVideoPage.NO_FLAG;
        SeriesWindowUtil seriesWindowUtil = SeriesWindowUtil.INSTANCE;
        // The page is used as a VideoLayerLifeCycleView, which supplies getWindowManager.
        VideoLayerLifeCycleView page = seriesPage;
        return seriesWindowUtil.isPlayingSeriesWindow(page.getWindowManager(), String.valueOf(page.hashCode()));
    }
}
