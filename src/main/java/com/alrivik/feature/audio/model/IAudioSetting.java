/*
 * Settings for one engine: its voice list, default and selected voice, playback speed, speed
 * options and cleanup, with voices selectable by object or by name.
 */
package com.alrivik.feature.audio.model;

import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;

import java.util.List;

public interface IAudioSetting {
    List<TTSVoice> getVoiceList();

    TTSVoice getDefaultVoice();

    TTSVoice getSelectedVoice();

    void setSelectVoice(TTSVoice ttsVoice);

    void setSelectVoice(String voiceName);

    float getSpeed();

    void setSpeed(float speed);

    void destroy();

    SpeedValue[] getSpeedValues();
}
