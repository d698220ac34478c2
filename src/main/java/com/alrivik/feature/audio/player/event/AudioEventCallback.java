/*
 * Declares the raw events the collector reports: notification controls, audio focus changes,
 * headphone unplug, media keys and transport commands, phone busy and idle, and timer ticks and
 * expiry. The bridge implements it and turns each event into a player command.
 */
package com.alrivik.feature.audio.player.event;

/**
 * 监听外界事件，如来电话了。其中通知栏，多媒体按钮可与播放事件重复
 * 不管是拔出耳机，还是来电时，如果被业务给拦住，本身播放器处于暂停状态，则后续事件不应该再起作用了
 * 而通知栏等话，则不需要这样的逻辑
 */
public interface AudioEventCallback {

    void notificationExit();

    void notificationNext();

    void notificationOpenPlayer();

    void notificationPause();

    void notificationPlay();

    void notificationPrev();

    void onDuckLossFocus();

    void onGainFocus();

    void onHeadphonePluck();

    void onLossFocus();

    void onMediaButtonClick(int mediaKeyCode);

    void onMediaForward();

    void onMediaNext();

    void onMediaPause();

    void onMediaPlay();

    void onMediaPrev();

    void onMediaRewind();

    void onMediaStop();

    void onPhoneBusy();

    void onPhoneIdle();

    void onTimeUp();

    void onTimerTick(int remainTimeS, int totalTimeS);

    void onTransientLossFocus();
}
