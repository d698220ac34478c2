/*
 * Keeps one shared voice choice and playback speed in SharedPrefs, with in-memory caches that are
 * filled on first read. The voice list is built once with three entries. The selected voice is
 * restored from a JSON copy of a whole TTSVoice, or falls back to the first list entry. The
 * setters write both the cache and the prefs, so later reads skip storage. The speed uses -1 to
 * mean "not yet loaded".
 */
package com.alrivik.feature.audio.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.IAudioSetting;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;
import com.alrivik.ui.resource.ResourceUtil;

import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class AudioSettingImpl implements IAudioSetting {

    protected static final String KEY_SHARE_AUDIO_SPPED = "key_share_audio_spped";
    protected static final String KEY_AUDIO_VOICE_SHARE = "key_audio_default_voice_share";
    /**
     * getSpeed reads the prefs again whenever this still equals -1.
     */
    private float mShareVoiceSpeed = -1;
    /**
     * Null until getSelectedVoice or setSelectVoice fills it.
     */
    private TTSVoice mShareCurVoice;
    private List<TTSVoice> mShareVoices;

    private TTSVoice defaultShareVoice() {
        // The stored value is the JSON written by setSelectVoice(TTSVoice), so the parsed voice is
        // a new object, not one of the list entries, and its selected flag comes from the JSON.
        String voiceId = SharedPrefs.getString2(KEY_AUDIO_VOICE_SHARE, "");
        if (!TextUtils.isEmpty(voiceId)) {
            return JSON.parseObject(voiceId, TTSVoice.class);
        }
        // With nothing stored, this is the first list entry, the one built with null text and id.
        return getVoiceList().get(0);
    }

    private List<TTSVoice> shareVoiceList() {
        // The list is built once and then reused, so the selected flags set by setSelectVoice stay
        // on the same instances.
        if (mShareVoices != null) {
            return mShareVoices;
        }
        mShareVoices = new ArrayList<>();
        mShareVoices.add(new TTSVoice(0, 1, null, null));
        mShareVoices.add(new TTSVoice(0, 1,
                ResourceUtil.getString(R.string.audio_setting_panel_voice_gengu), "xiaolei"));
        mShareVoices.add(new TTSVoice(0, 1,
                ResourceUtil.getString(R.string.audio_setting_panel_voice_baby), "xiaoyun"));
        return mShareVoices;
    }

    @Override
    public void destroy() {

    }

    @Override
    public TTSVoice getDefaultVoice() {
        return defaultShareVoice();
    }

    @Override
    public TTSVoice getSelectedVoice() {
        if (mShareCurVoice == null) {
            TTSVoice tempVoice = defaultShareVoice();
            // If the default was parsed from JSON, this flags only that copy; if it came from the
            // list, it flags the list entry itself.
            tempVoice.setSelected(true);
            mShareCurVoice = tempVoice;
        }
        return mShareCurVoice;
    }

    @Override
    public float getSpeed() {
        if (mShareVoiceSpeed == -1) {
            // The AudioManager speed is the default only when no speed has been stored under this
            // key.
            mShareVoiceSpeed = SharedPrefs.getFloat2(KEY_SHARE_AUDIO_SPPED, AudioManager.getInstance().getSpeed());
        }
        return mShareVoiceSpeed;
    }

    @Override
    public SpeedValue[] getSpeedValues() {
        // The third values rise from 0 to 1 in steps of 0.2 across the six entries, in the same
        // order as the speeds.
        return new SpeedValue[]{
                new SpeedValue(0.8f, "0.8x", 0.f),
                new SpeedValue(1.0f, "1.0x", .2f),
                new SpeedValue(1.2f, "1.2x", .4f),
                new SpeedValue(1.5f, "1.5x", .6f),
                new SpeedValue(2.0f, "2.0x", .8f),
                new SpeedValue(3.0f, "3.0x", 1.f)};
    }

    @Override
    public List<TTSVoice> getVoiceList() {
        return shareVoiceList();
    }

    @Override
    public void setSelectVoice(TTSVoice ttsVoice) {
        List<TTSVoice> voiceList = getVoiceList();
        for (TTSVoice voice : voiceList) {
            // TextUtils.equals treats two nulls as equal, so a voice with a null id flags the
            // first entry; passing "xiaolei" flags only the second entry.
            voice.setSelected(TextUtils.equals(ttsVoice.getVoiceId(), voice.getVoiceId()));
        }
        mShareCurVoice = ttsVoice;
        // The whole voice is stored as JSON, and defaultShareVoice parses it back.
        SharedPrefs.putString(KEY_AUDIO_VOICE_SHARE, JSON.toJSONString(ttsVoice));
    }

    @Override
    public void setSpeed(float speed) {
        SharedPrefs.putFloat(KEY_SHARE_AUDIO_SPPED, speed);
        mShareVoiceSpeed = speed;
    }

    @Override
    public void setSelectVoice(String voiceId) {
        // If no id matches, nothing changes and nothing is written to the prefs.
        List<TTSVoice> voiceList = getVoiceList();
        for (TTSVoice voice : voiceList) {
            if (TextUtils.equals(voiceId, voice.getVoiceId())) {
                setSelectVoice(voice);
                break;
            }
        }
    }
}
