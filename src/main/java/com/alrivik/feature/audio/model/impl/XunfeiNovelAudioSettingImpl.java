/*
 * Keeps the voice and speed choices for Xunfei novel narration, saved in SharedPrefs and cached in
 * fields. The voice list is built on first use: one offline entry, plus five online entries when a
 * CMS switch reads "1". The selected voice is resolved on first use, preferring the voice JSON
 * saved by setSelectVoice and otherwise falling back by a saved voice name. Speed is read once
 * through a chain of saved values, then cached until setSpeed.
 */
package com.alrivik.feature.audio.model.impl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.player.AudioManager;

import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说讯飞语音设置
 */
public class XunfeiNovelAudioSettingImpl extends AudioSettingImpl {

    private static final String TAG = "XunfeiNovelAudioSetting";

    /**
     * Only read here, to pick a fallback voice; nothing in this class writes it.
     */
    public static final String KEY_NOVEL_XUNFEI_AUDIO_VOICE_NAME = "key_novel_xunfei_audio_voice_name";

    public static final String KEY_NOVEL_XUNFEI_AUDIO_SPEED = "key_novel_xunfei_audio_speed";

    /**
     * Holds the JSON of the last voice passed to setSelectVoice, read back by
     * defaultNovelXunfeiVoice.
     */
    private static final String KEY_AUDIO_VOICE_NOVEL_XUNFEI = "key_audio_default_voice_novel_xunfei";

    /**
     * 讯飞小说音色
     */
    private List<TTSVoice> mNovelXunfeiVoices;
    /**
     * Null until a voice is set or resolved; getSelectedVoice fills it on demand.
     */
    private TTSVoice mNovelXunfeiCurVoice;
    /**
     * -1 marks the speed as not yet loaded, so getSpeed reads the prefs only on its first call.
     */
    private float mNovelXunfeiVoiceSpeed = -1;

    private List<TTSVoice> getXunfeiOfflineVoiceList() {
        List<TTSVoice> list = new ArrayList<>();
        // 离线讯飞
        TTSVoice xunfeiOffline = new TTSVoice(2, 2, null, null);
        list.add(xunfeiOffline);
        return list;
    }

    private List<TTSVoice> getXunfeiOnlineVoiceList() {
        List<TTSVoice> list = new ArrayList<>();
        // 讯飞在线选项
        TTSVoice xunfei = new TTSVoice(2, 3, null, null);

        TTSVoice xunfeiXiaoFeng = new TTSVoice(2, 1, "亘古大叔", "x2_xiaofeng");
        TTSVoice xunfeiMingGe = new TTSVoice(2, 1, "磁性大叔", "x2_mingge");
        TTSVoice xunfeiYiPing = new TTSVoice(2, 1, "高冷御姐", "x2_yiping");
        TTSVoice xunfeiYiFei = new TTSVoice(2, 1, "温柔淑女", "x2_yifei");

        // Order in the list is the offline entry, then the generic online entry, then the four
        // named voices.
        list.add(xunfei);
        list.add(xunfeiXiaoFeng);
        list.add(xunfeiMingGe);
        list.add(xunfeiYiPing);
        list.add(xunfeiYiFei);
        return list;
    }

    /**
     * The CMS value defaults to "1", so the online module is shown unless the config sets another
     * value.
     */
    private boolean isShowTTSOnlineMoudle() {
        //读取cms开关，控制是否展示讯飞在线模块
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_show_onnline_moudle", "1"))) {
            return true;
        }
        return false;
    }

    private List<TTSVoice> novelXunfeiVoiceList() {

        // Once built, the list ignores later CMS changes until destroy clears it.
        if (mNovelXunfeiVoices != null) {
            return mNovelXunfeiVoices;
        }

        mNovelXunfeiVoices = new ArrayList<>();
        mNovelXunfeiVoices.addAll(getXunfeiOfflineVoiceList());
        if (isShowTTSOnlineMoudle()) {
            mNovelXunfeiVoices.addAll(getXunfeiOnlineVoiceList());
        }
        return mNovelXunfeiVoices;
    }

    @Override
    public void destroy() {
        // Clears only the voice list; the current voice and cached speed stay.
        mNovelXunfeiVoices = null;
    }

    @Override
    public float getSpeed() {
        // Example: no novel speed saved but the shared key holds 1.5, so 1.5 is cached and
        // returned.
        if (mNovelXunfeiVoiceSpeed == -1) {
            // 优先读取讯飞小说保存的速度，否则取共享速度，再否则取播放器当前速度
            mNovelXunfeiVoiceSpeed = SharedPrefs.getFloat2(KEY_NOVEL_XUNFEI_AUDIO_SPEED,
                    SharedPrefs.getFloat2("key_share_audio_spped", AudioManager.getInstance().getSpeed()));
        }
        return mNovelXunfeiVoiceSpeed;
    }

    public void saveNovelSpeed(float speed) {
        SharedPrefs.putFloat(KEY_NOVEL_XUNFEI_AUDIO_SPEED, speed);
        mNovelXunfeiVoiceSpeed = speed;
    }

    /**
     * 解析json串为 TTSVoice
     * @param jsonStr json串
     * @return TTSVoice
     */
    public static TTSVoice parseFromString(String jsonStr) {

        // Any throwable, such as malformed JSON, is logged and turned into a null result.
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            JSONObject jsonObject = JSON.parseObject(jsonStr);

            // Both the "voiceId" and "voiceName" keys are accepted, and likewise "iconUrl" and
            // "voiceDrawableUrl" below.
            String voiceId = jsonObject.getString("voiceId");
            if (TextUtils.isEmpty(voiceId)) {
                voiceId = jsonObject.getString("voiceName");
            }

            String personName = jsonObject.getString("personName");
            // getIntValue yields 0 when "ttsType" is missing.
            int type = jsonObject.getIntValue("ttsType");
            String offlineDownloadUrl = jsonObject.getString("offlineDownloadUrl");

            String iconUrl = jsonObject.getString("iconUrl");
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = jsonObject.getString("voiceDrawableUrl");
            }

            // A new object, not an entry of the voice list, so its selected flag is separate from
            // the list's.
            TTSVoice ttsVoice = new TTSVoice();
            ttsVoice.setVoiceId(voiceId);
            ttsVoice.setPersonName(personName);
            ttsVoice.setIconUrl(iconUrl);
            ttsVoice.setOfflineDownloadUrl(offlineDownloadUrl);
            ttsVoice.setTtsType(type);

            return ttsVoice;
        } catch (Throwable throwable) {
            Log.e(TAG, "parseFromString: ", throwable);
        }
        return null;
    }

    public TTSVoice defaultNovelXunfeiVoice() {
        // 根据cms控制及历史选择数据，默认选择音色
        String voiceJson = SharedPrefs.getString2(KEY_AUDIO_VOICE_NOVEL_XUNFEI, "");
        if (!TextUtils.isEmpty(voiceJson)) {
            TTSVoice ttsVoice = XunfeiNovelAudioSettingImpl.parseFromString(voiceJson);
            // A saved voice of type 1 while the online module is hidden falls through to the
            // name-based fallback; a string that fails to parse returns null here without trying
            // the fallback.
            if (ttsVoice == null || ttsVoice.getTtsType() != 1 || isShowTTSOnlineMoudle()) {
                return ttsVoice;
            }
        }

        // Saved name "x2_xiaofeng" or "x2_mingge" looks for id "gangge", any other non-empty name
        // looks for "yiping", and an empty name looks for "gangge".
        List<TTSVoice> ttsVoices = getVoiceList();
        String voiceName = SharedPrefs.getString2(KEY_NOVEL_XUNFEI_AUDIO_VOICE_NAME, "");
        if (!TextUtils.isEmpty(voiceName)) {
            if (voiceName.equals("x2_xiaofeng") || voiceName.equals("x2_mingge")) {
                for (TTSVoice ttsVoice : ttsVoices) {
                    if (TextUtils.equals(ttsVoice.getVoiceId(), "gangge")) {
                        return ttsVoice;
                    }
                }
            } else {
                for (TTSVoice ttsVoice : ttsVoices) {
                    if (TextUtils .equals(ttsVoice.getVoiceId(), "yiping")) {
                        return ttsVoice;
                    }
                }
            }
        } else {
            for (TTSVoice ttsVoice : ttsVoices) {
                if (TextUtils.equals(ttsVoice.getVoiceId(), "gangge")) {
                    return ttsVoice;
                }
            }
        }

        // Reached when no list entry has the wanted id.
        return null;
    }

    @Override
    public TTSVoice getDefaultVoice() {
        TTSVoice tmpVoice = defaultNovelXunfeiVoice();
        if (tmpVoice != null) {
            // Sets the flag only on the returned voice; flags on list entries are left as they
            // are.
            tmpVoice.setSelected(true);
        }
        return tmpVoice;
    }

    @Override
    public List<TTSVoice> getVoiceList() {
        return novelXunfeiVoiceList();
    }

    @Override
    public void setSelectVoice(TTSVoice selectVoice) {
        // selectVoice must be non-null. Matching is by voiceId, so a separate instance with the
        // same id marks the list entry.
        List<TTSVoice> ttsVoices = getVoiceList();
        for (TTSVoice voice : ttsVoices) {
            if (TextUtils.equals(selectVoice.getVoiceId(), voice.getVoiceId())) {
                voice.setSelected(true);
            } else {
                voice.setSelected(false);
            }
        }
        // Saving the JSON lets defaultNovelXunfeiVoice restore this choice after the cache is
        // gone.
        SharedPrefs.putString(KEY_AUDIO_VOICE_NOVEL_XUNFEI, JSON.toJSONString(selectVoice));
        mNovelXunfeiCurVoice = selectVoice;
    }

    @Override
    public void setSpeed(float speed) {
        // Goes through saveNovelSpeed, so the speed is both saved and cached.
        saveNovelSpeed(speed);
    }

    @Override
    public TTSVoice getSelectedVoice() {
        // A cached voice of type 1 is replaced by the default when the online module is hidden.
        if (mNovelXunfeiCurVoice == null) {
            mNovelXunfeiCurVoice = getDefaultVoice();
        } else if (mNovelXunfeiCurVoice.getTtsType() == 1 && !isShowTTSOnlineMoudle()) {
            mNovelXunfeiCurVoice = getDefaultVoice();
        }

        return mNovelXunfeiCurVoice;
    }
}
