/*
 * Gives the Xunfei engine its own stored voice and speed, overriding every parent method it uses,
 * with separate prefs keys and caches. Its voice list is built once: a header entry and
 * TTSVoiceHelper's shared list, then, when a remote param equals "1", a second header and seven
 * fixed online voices. The default voice is resolved by id through TTSVoiceHelper, and only the id
 * is persisted. The inherited setSelectVoice(String) dispatches to this class's getVoiceList and
 * setSelectVoice(TTSVoice), so it also works on this list.
 */
package com.alrivik.feature.audio.model.impl;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.audio.engine.TTSVoice;

import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import collectionutil.CollectionUtils;

/**
 * 使用讯飞离线TTS的音频相关模型{@link IAudioSetting}
 */
public class XunfeiAudioSettingImpl extends AudioSettingImpl {

    public static final String KEY_XUNFEI_AUDIO_SPPED       = "key_xunfei_audio_spped";
    public static final String KEY_XUNFEI_AUDIO_VOICE_NAME  = "key_xunfei_audio_voice_name";

    /**
     * This stores only the voice id, not the JSON that the parent stores.
     */
    private static final String KEY_AUDIO_VOICE_ID_XUNFEI = "key_audio_default_voice_xunfei_v2";
    private static final String KEY_AUDIO_ONLINE_VOICE_XUNFEI_DEFAULT_ID = "x4_xiaoxi";
    private static final String KEY_AUDIO_VOICE_XUNFEI_DEFAULT_ID = "gangge";

    /**
     * -1 means not yet read from the prefs.
     */
    private float mXunfeiVoiceSpeed = -1;
    private TTSVoice mXunfeiCurVoice;

    /**
     * Built on first use and then kept, so a later change to the online-module param does not
     * alter it.
     */
    private List<TTSVoice> mXunfeiVoices;

    private List<TTSVoice> defaultXunfeiVoiceList() {
        if (mXunfeiVoices != null) {
            return mXunfeiVoices;
        }
        mXunfeiVoices = new ArrayList<>();
        // These are the helper's own objects, so the selected flags set here are visible to
        // anything else holding the helper list.
        mXunfeiVoices.addAll(getXunfeiOfflineVoiceList());
        if (isShowTTSOnlineMoudle()) {
            mXunfeiVoices.addAll(getDefaultXunfeiOnlineVoiceList());
        }
        return mXunfeiVoices;
    }

    private TTSVoice defaultXunfeiVoice() {
        TTSVoice defaultTTSVoice;
        String defaultVoiceId = KEY_AUDIO_VOICE_XUNFEI_DEFAULT_ID;
        // The online default is used only when both remote switches are on; otherwise the
        // preferred id is "gangge".
        if (TTSVoiceHelper.enableNewOnlineTTS() && TTSVoiceHelper.isPriorityNUOnlineTTS()) {
            defaultVoiceId = KEY_AUDIO_ONLINE_VOICE_XUNFEI_DEFAULT_ID;
        }
        String voiceId = SharedPrefs.getString2(KEY_AUDIO_VOICE_ID_XUNFEI, defaultVoiceId);
        // The id is resolved against the helper's list, so an online id stored while the switch
        // was on returns null once the switch is off, and "gangge" is tried instead; that lookup
        // can also return null.
        defaultTTSVoice = TTSVoiceHelper.getTTSVoiceById(voiceId);
        if (defaultTTSVoice == null) {
            defaultTTSVoice = TTSVoiceHelper.getTTSVoiceById(KEY_AUDIO_VOICE_XUNFEI_DEFAULT_ID);
        }
        return defaultTTSVoice;
    }

    /**
     * 获取线上的音色列表
     *
     * @return 音色列表集合
     */
    private List<TTSVoice> getDefaultXunfeiOnlineVoiceList() {
        List<TTSVoice> onlineModuleVoices = new ArrayList<>();
        // The header entries carry null text and id, and they are the only entries here with those
        // values.
        TTSVoice titleVoice = new TTSVoice(2, 3, null, null);
        // These are new objects with their own ids, such as "x2_xiaoxi", which differ from the
        // helper's "x4_xiaoxi".
        TTSVoice item1 = new TTSVoice(2, 1, "亘古大叔", "x2_xiaofeng");
        TTSVoice item2 = new TTSVoice(2, 1, "侠客青叔", "x2_xiaoxi");
        TTSVoice item3 = new TTSVoice(2, 1, "温柔青叔", "x2_qige");
        TTSVoice item4 = new TTSVoice(2, 1, "磁性大叔", "x2_mingge");
        TTSVoice item5 = new TTSVoice(2, 1, "甜美少女", "x2_yezi");
        TTSVoice item6 = new TTSVoice(2, 1, "高冷御姐", "x2_yiping");
        TTSVoice item7 = new TTSVoice(2, 1, "温柔淑女", "x2_yifei");
        onlineModuleVoices.add(titleVoice);
        onlineModuleVoices.add(item1);
        onlineModuleVoices.add(item2);
        onlineModuleVoices.add(item3);
        onlineModuleVoices.add(item4);
        onlineModuleVoices.add(item5);
        onlineModuleVoices.add(item6);
        onlineModuleVoices.add(item7);
        return onlineModuleVoices;
    }


    /**
     * 获取离线的音色列表
     *
     * @return 音色列表集合
     */
    private List<TTSVoice> getXunfeiOfflineVoiceList() {
        List<TTSVoice> list = new ArrayList<>();
        list.add(new TTSVoice(2, 2, null, null));
        List<TTSVoice> ttsVoiceList = TTSVoiceHelper.getTTSVoiceList();
        if (!CollectionUtils.isEmpty(ttsVoiceList)) {
            list.addAll(ttsVoiceList);
        }
        return list;
    }

    /**
     * 是否展示讯飞线上模块
     *
     * @return 是否显示线上模块（主要是cms配置）
     */
    private boolean isShowTTSOnlineMoudle() {
        // Only the exact string "1" shows the module; a missing param defaults to "1", so the
        // module shows.
        return "1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_show_onnline_moudle", "1"));
    }

    @Override
    public void destroy() {

    }

    @Override
    public TTSVoice getDefaultVoice() {
        TTSVoice defaultVoice = defaultXunfeiVoice();
        if (defaultVoice != null) {
            // This flags the shared helper object, not a copy.
            defaultVoice.setSelected(true);
        }
        return defaultVoice;
    }

    @Override
    public TTSVoice getSelectedVoice() {
        if (mXunfeiCurVoice == null) {
            //通过默认的音色获取
            mXunfeiCurVoice = getDefaultVoice();
        } else if (mXunfeiCurVoice.getTtsType() == 1 && !isShowTTSOnlineMoudle()) {
            //选中的是线上音色而线上模块已被关闭时，返回兜底的音色。
            mXunfeiCurVoice = getDefaultVoice();
        }
        return mXunfeiCurVoice;
    }

    @Override
    public float getSpeed() {
        if (mXunfeiVoiceSpeed == -1) {
            // Unlike the parent, the default here is a fixed 1.0.
            mXunfeiVoiceSpeed = SharedPrefs.getFloat2(KEY_XUNFEI_AUDIO_SPPED, 1.0f);
        }
        return mXunfeiVoiceSpeed;
    }

    @Override
    public List<TTSVoice> getVoiceList() {
        return defaultXunfeiVoiceList();
    }

    @Override
    public void setSelectVoice(TTSVoice ttsVoice) {
        List<TTSVoice> voiceList = getVoiceList();
        for (TTSVoice voice : voiceList) {
            // Every entry with the same id is flagged, so an id such as "x2_yiping" that sits both
            // in the helper catalog and in the online module gets two selected entries.
            if (TextUtils.equals(ttsVoice.getVoiceId(), voice.getVoiceId())) {
                voice.setSelected(true);
            } else {
                voice.setSelected(false);
            }
        }
        mXunfeiCurVoice = ttsVoice;
        // Only the id is written; defaultXunfeiVoice looks the object up again on the next cold
        // start.
        SharedPrefs.putString(KEY_AUDIO_VOICE_ID_XUNFEI, ttsVoice.getVoiceId());
    }

    @Override
    public void setSpeed(float speed) {
        SharedPrefs.putFloat(KEY_XUNFEI_AUDIO_SPPED, speed);
        mXunfeiVoiceSpeed = speed;
    }
}
