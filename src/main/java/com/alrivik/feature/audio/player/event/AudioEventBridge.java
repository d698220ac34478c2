/*
 * Translates the collector's raw system events into player commands tagged with an ActionReason,
 * and passes the player's play, pause and stop back to the collector it owns. Receivers are
 * registered lazily on the first play after construction or destroy. Phone calls and transient or
 * duck focus loss set a temporary-pause flag that a later phone idle or focus gain uses to resume.
 * Headphone unplug, full focus loss and the timer pause without that flag, so they never
 * auto-resume.
 */
package com.alrivik.feature.audio.player.event;

import android.content.Context;

/**
 * 事件总线，检测外界事件，抽象后，响应播放器的播放，暂停事件
 */
public class AudioEventBridge implements AudioEventCallback {

    private static final String TAG = "AudioEventBridge";

    private final PlayerEventCallback callback;
    private final AudioEventCollector eventCollector;
    /**
     * Gates full and transient focus-loss pauses only; duck loss always pauses.
     */
    private boolean pauseOnLostFocus = true;
    /**
     * Cleared by destroy so the next play registers the receivers again.
     */
    private boolean isInit;
    /**
     * True only while a temporary pause succeeded and no resume, play or stop has undone it.
     */
    private boolean isTempPause;

    public AudioEventBridge(Context context, PlayerEventCallback callback) {
        this.callback = callback;
        this.eventCollector = new AudioEventCollector(context, this);
    }

    public void cancelTimer() {
        eventCollector.cancelTimer();
    }

    public void destroy() {
        isInit = false;
        eventCollector.destroy();
    }

    public boolean isTimerRunning() {
        return eventCollector.isTimerRunning();
    }

    @Override
    public void notificationExit() {
        callback.exit(ActionReason.NOTIFICATION);
    }

    @Override
    public void notificationNext() {
        callback.next(ActionReason.NOTIFICATION);
    }

    @Override
    public void notificationOpenPlayer() {
        callback.openPlayer(ActionReason.NOTIFICATION);
    }

    @Override
    public void notificationPause() {
        callback.pause(ActionReason.NOTIFICATION);
    }

    @Override
    public void notificationPlay() {
        callback.resume(ActionReason.NOTIFICATION);
    }

    @Override
    public void notificationPrev() {
        callback.prev(ActionReason.NOTIFICATION);
    }

    @Override
    public void onDuckLossFocus() {
        tempPause(ActionReason.AUDIO_FOCUS);
    }

    @Override
    public void onGainFocus() {
        recoverPause(ActionReason.AUDIO_FOCUS);
    }

    @Override
    public void onHeadphonePluck() {
        callback.pause(ActionReason.HEADPHONE_PLUCK);
    }

    @Override
    public void onLossFocus() {
        if (pauseOnLostFocus) {
            callback.pause(ActionReason.AUDIO_FOCUS);
        }
    }

    @Override
    public void onMediaButtonClick(int mediaKeyCode) {
        // 1: play/pause, 2: next, 3: previous
        if (mediaKeyCode == 1) {
            // The collector reports 1 for both session play and pause, so either one toggles;
            // unknown codes are ignored.
            callback.togglePlayState(ActionReason.MEDIA_BUTTON);
        } else if (mediaKeyCode == 2) {
            callback.next(ActionReason.MEDIA_BUTTON);
        } else if (mediaKeyCode == 3) {
            callback.prev(ActionReason.MEDIA_BUTTON);
        }
    }

    @Override
    public void onMediaForward() {

    }

    @Override
    public void onMediaNext() {
        callback.next(ActionReason.MEDIA_BUTTON);
    }

    @Override
    public void onMediaPause() {
        callback.pause(ActionReason.MEDIA_BUTTON);
    }

    @Override
    public void onMediaPlay() {
        callback.resume(ActionReason.MEDIA_BUTTON);
    }

    @Override
    public void onMediaPrev() {
        callback.prev(ActionReason.MEDIA_BUTTON);
    }

    @Override
    public void onMediaRewind() {

    }

    @Override
    public void onMediaStop() {
        callback.pause(ActionReason.MEDIA_BUTTON);
    }

    @Override
    public void onPhoneBusy() {
        tempPause(ActionReason.PHONE_CALL);
    }

    @Override
    public void onPhoneIdle() {
        recoverPause(ActionReason.PHONE_CALL);
    }

    @Override
    public void onTimeUp() {
        callback.pause(ActionReason.TIMER);
    }

    @Override
    public void onTimerTick(int remainTimeS, int totalTimeS) {
        callback.onTimerTick(remainTimeS, totalTimeS);
    }

    @Override
    public void onTransientLossFocus() {
        if (pauseOnLostFocus) {
            tempPause(ActionReason.AUDIO_FOCUS);
        }
    }

    public void pause() {
        // Keeps audio focus held during a temporary pause, so the focus gain that ends it can
        // still arrive.
        if (isTempPause) {
            return; // ignore weak command
        }
        eventCollector.stopPlaying();
    }

    public void play() {
        isTempPause = false;
        if (!isInit) {
            isInit = true;
            eventCollector.init();
        }
        eventCollector.startPlaying();
    }

    public void setPauseOnLostFocus(boolean pauseOnLostFocus) {
        this.pauseOnLostFocus = pauseOnLostFocus;
    }

    public void setTimer(int totalTimeS) {
        eventCollector.setTimer(totalTimeS);
    }

    /**
     * Unlike pause, always abandons focus and forgets a temporary pause.
     */
    public void stop() {
        isTempPause = false;
        eventCollector.stopPlaying();
    }

    private void recoverPause(ActionReason fromEvent) {
        if (isTempPause) {
            isTempPause = false;
            callback.resume(fromEvent);
        }
    }

    private void tempPause(ActionReason fromEvent) {
        // Overlapping interruptions share one flag: a focus loss then phone busy pauses once, and
        // phone idle then resumes even if focus is still lost.
        if (!isTempPause) {
            isTempPause = true;
            // The flag is set first so that a pause() on this bridge reached from inside this
            // callback keeps focus; false means nothing paused, so the flag is cleared again.
            if (!callback.pause(fromEvent)) {
                isTempPause = false;
            }
        }
    }
}
