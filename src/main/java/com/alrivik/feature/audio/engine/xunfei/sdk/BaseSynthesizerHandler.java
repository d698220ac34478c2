/*
 * Holds the state shared by synthesizer handlers: the player that receives audio and events, the
 * current speaker and speed, and a reset flag. Changing speaker or speed only raises the flag; the
 * subclass rebuilds its engine handle on its next startSpeaking call.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import settings.SettingsManager;

public abstract class BaseSynthesizerHandler {
    public static final String TAG = "BaseSynthesizer";
    protected static final String DEFAULT_SPEAKER = "gangge";
    /**
     * Read once from settings at construction, so changing the setting later does not affect an
     * existing handler.
     */
    protected final boolean mEnableNovelOnlineTTSDebugMode;
    protected ISpeechPlayer speechPlayer;
    protected String currentSpeaker;
    /**
     * 是否需要更新合成器参数
     */
    protected final AtomicBoolean isNeedResetHandle = new AtomicBoolean(false);
    /**
     * 当前合成的语速
     */
    protected int speed = 50;

    protected SpeechSynthesizer.ResultCallback resultCallback;

    public BaseSynthesizerHandler(ISpeechPlayer player) {
        speechPlayer = player;
        mEnableNovelOnlineTTSDebugMode = SettingsManager.getInstance().getBoolean("enable_novel_online_tts_debug", false);
    }

    public int getSpeed() {
        return speed;
    }

    public abstract void destroy();

    public abstract int startSpeaking(String text);

    public void setNeedResetHandle(boolean needResetHandle){
        isNeedResetHandle.set(needResetHandle);
    }

    /**
     * Setting the same speaker again, including null to null, leaves the handle as it is; only a
     * real change forces a rebuild.
     */
    public void setSpeaker(String speaker) {
        if (TextUtils.equals(speaker, currentSpeaker)) {
            return;
        }
        this.currentSpeaker = speaker;
        isNeedResetHandle.set(true);
    }

    /**
     * A changed speed takes effect only once the handle is rebuilt; text already written keeps its
     * old speed.
     */
    public void setSpeed(int nSpeedCode) {
        if (nSpeedCode == speed) {
            return;
        }
        this.speed = nSpeedCode;
        isNeedResetHandle.set(true);
    }


    protected abstract void endHandle();
}
