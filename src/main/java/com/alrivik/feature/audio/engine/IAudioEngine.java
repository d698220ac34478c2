/*
 * Contract for a playback engine: start from one bean or from a list at an index, pause, stop,
 * seek and change speed, and report state, duration and position. Events go to a single
 * OnInnerPlayListener set with setListener. Voice change is reached through asVoiceChanger, and
 * offline TTS resources through downloadOfflineTTSRes.
 */
package com.alrivik.feature.audio.engine;

import java.util.List;

public interface IAudioEngine {
    /**
     * 获取该引擎的类型
     */
    int getType();

    /**
     * 获取引擎目前的状态
     */
    AudioStateInfo getStateInfo();

    /**
     * 从头开始播PlayBean
     */
    void start(AudioPlayBean bean, boolean autoDownload);

    void start(List<AudioPlayBean> list, int initIndex, boolean autoDownload);

    void rePlay();

    /**
     * 播放/暂停状态下调用是暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop(String reason);

    /**
     * 跳到相应节点
     */
    void seekTo(int pos);

    boolean isPlaying();

    boolean isPlayingSameBean(AudioPlayBean bean);

    /**
     * 处于播放状播放中，暂停或者 loading
     */
    boolean isRunning();

    /**
     * 销毁引擎
     */
    void destroy();

    /**
     * 当前引擎是否需要轮询更新进度条
     */
    boolean needProgress();

    int getDuration();

    int getCurPos();

    void setSpeed(float rate);

    float getSpeed();

    /**
     * 服务是否需要保活
     */
    boolean keepAlive();

    /**
     * 提供一种统一的获取URL的方式
     */
    String getUrl();

    /**
     * Only one listener slot exists; each call replaces the previous listener.
     */
    void setListener(OnInnerPlayListener listener);
  /**
     * 下载离线TTS模型资源
     */

    void downloadOfflineTTSRes(TTSVoice ttsVoice, IOfflineVoiceDownloadListener offlineVoiceDownloadListener);

    IVoiceChangeable asVoiceChanger();
}
