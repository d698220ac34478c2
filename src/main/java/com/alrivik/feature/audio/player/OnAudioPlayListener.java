package com.alrivik.feature.audio.player;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;

/**
 * Callbacks fanned out through AudioPlayerListeners by AudioManager.
 */
public interface OnAudioPlayListener {

    /**
     * 播放器状态变化的回调
     */
    void onStateChanged(AudioStateInfo audioStateInfo, int state);

    /**
     * Fired after AudioManager.setSpeed, only when an engine exists.
     */
    void onSpeedChanged(AudioStateInfo audioStateInfo, float speed);

    /**
     * Fired about once per second while the engine needs progress.
     */
    void onProgressChanged(AudioStateInfo audioStateInfo, int currentDuration, int totalDuration);

    /**
     * 播放列表发生改变
     *
     * @param oldBean           老的bean
     * @param newBean           新的bean
     * @param playBeanChangeReason 改变原因
     */
    void onPlayBeanChange(AudioPlayBean oldBean, AudioPlayBean newBean, int playBeanChangeReason);

    /**
     * 播放错误的回调
     *
     * @param errSource   错误源
     * @param errCode 错误码
     */
    void onError(String errSource, int errCode, int index);

    /**
     * 播放相关资源回收的回调
     */
    void onAudioPlayerDestroy();

}
