/*
 * Declares what each audio player controller offers: starting playback from a list of beans with
 * parameters, adding beans, showing and hiding its on-screen controller, taking routed messages
 * and notifications, and being destroyed.
 */
package com.alrivik.feature.audio.player.controller;

import android.os.Message;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.tts.AudioPlayerParams;

import java.util.List;

public interface IAudioPlayerController {
    
    void playAudio(List<AudioPlayBean> audioPlayBeanList, AudioPlayerParams params);

    void destroyPlayerController();

    int type();

    void addAudioPlayBeans(List<AudioPlayBean> audioPlayBeanList);

    void showPlayerController(Message message);

    void hidePlayerController();

    boolean isPlayerControllerShowing();

    void onMessage(int mId, Message msg);

    void onNotification(int mId, Message msg);

    Object getTag();
}
