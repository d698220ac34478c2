/*
 * Callback that, when done, logs a message and then clears two flags on the
 * VideoSnifferBarHandler, disable-speed-bubble and freeze-banner-shown, by passing false to each
 * static updater.
 */
package com.alrivik.feature.clouddrive.sniffer;

public final class VideoSnifferBarCloseListener implements SnifferCallback {
    public final VideoSnifferBarHandler barHandler;

    public VideoSnifferBarCloseListener(final VideoSnifferBarHandler barHandler) {
        this.barHandler = barHandler;
    }

    @Override
    public final void onDone() {
        VideoSnifferBarHandler barHandler = this.barHandler;
        SnifferLog.logInfo("卡顿气泡消失后，展示加速气泡");
        VideoSnifferBarHandler.updateDisableSpeedBubble(barHandler, false);
        VideoSnifferBarHandler.updateFreezeBannerShown(barHandler, false);
    }
}
