/*
 * Runnable that resets the page's float view manager and then passes it the display status
 * captured at construction, so the status is given to a freshly reset manager.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;

public final class FloatViewDisplayUpdater implements Runnable {
    public final SeriesVideoPage page;
    public final DisplayStatus displayStatus;

    public FloatViewDisplayUpdater(SeriesVideoPage page, DisplayStatus displayStatus) {
        this.page = page;
        this.displayStatus = displayStatus;
    }

    @Override
    public final void run() {
        SeriesVideoPage seriesVideoPage = page;
        seriesVideoPage.getFloatViewManager().reset();
        seriesVideoPage.getFloatViewManager().updateDisplayStatus(displayStatus);
    }
}
