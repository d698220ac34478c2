/*
 * Singleton front for audio settings that routes each call to one of three IAudioSetting objects.
 * Engine type 2 maps to the Xunfei setting and every other value to the shared setting; the novel
 * Xunfei setting is reached only through the NovelXunfei methods. The ByType methods take the
 * engine type on each call. The CurrentEngine methods use the type stored by updateEngineType,
 * which starts at 0 and so selects the shared setting until it is updated.
 */
package com.alrivik.feature.audio.model;

import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.impl.AudioSettingImpl;
import com.alrivik.feature.audio.model.impl.XunfeiAudioSettingImpl;
import com.alrivik.feature.audio.model.impl.XunfeiNovelAudioSettingImpl;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;

import java.util.List;

/**
 * 按引擎类型分解配置，IAudioSetting 代表一个实体配置
 */
public class AudioSettingModel {

    private IAudioSetting mShareAudioSetting = new AudioSettingImpl();
    private IAudioSetting mXunfeiNovelAudioSetting = new XunfeiNovelAudioSettingImpl();
    private IAudioSetting mXunfeiAudioSetting = new XunfeiAudioSettingImpl();
    private int mEngineType;

    /**
     * Only 2 has its own case: 0, 1 or 3 all return mShareAudioSetting, so no type value reaches
     * mXunfeiNovelAudioSetting here.
     */
    private IAudioSetting getAudioSettingByType(int engineType) {
        switch (engineType) {
            case 2:
                return mXunfeiAudioSetting;
            default:
                return mShareAudioSetting;
        }
    }

    public TTSVoice getDefaultVoiceByType(int engineType) {
        IAudioSetting audioSetting = getAudioSettingByType(engineType);
        return audioSetting.getDefaultVoice();
    }

    public TTSVoice getSelectedVoiceByType(int engineType){
        IAudioSetting audioSetting = getAudioSettingByType(engineType);
        return audioSetting.getSelectedVoice();
    }

    public float getSpeedByType(int engineType){
        IAudioSetting audioSetting = getAudioSettingByType(engineType);
        return audioSetting.getSpeed();
    }

    private AudioSettingModel() {
    }

    public static AudioSettingModel getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, once and
     * thread-safely, with no explicit locking.
     */
    private static class LazyHolder {
        static AudioSettingModel sInstance = new AudioSettingModel();
    }

    public void updateEngineType(int engine) {
        mEngineType = engine;
    }

    public void setCurrentEngineSelectedVoice(TTSVoice voice){
        getAudioSettingByType(mEngineType).setSelectVoice(voice);
    }

    public TTSVoice getCurrentEngineSelectedVoice() {
        return getAudioSettingByType(mEngineType).getSelectedVoice();
    }

    public float getCurrentEngineSpeed() {
        return getAudioSettingByType(mEngineType).getSpeed();
    }

    public void setCurrentEngineSpeed(float speed){
        getAudioSettingByType(mEngineType).setSpeed(speed);
    }

    public List<TTSVoice> getCurrentEngineVoiceList() {
        return getAudioSettingByType(mEngineType).getVoiceList();
    }

    /**
     * Only the current type's setting is destroyed; the other two objects stay in this singleton
     * unchanged.
     */
    public void destroyCurrentEngine() {
        getAudioSettingByType(mEngineType).destroy();
    }

    public SpeedValue[] getCurrentEngineSpeedValues(){
        return getAudioSettingByType(mEngineType).getSpeedValues();
    }

    /**
     * Selects by name through the String overload of setSelectVoice.
     */
    public void saveNovelXunfeiVoice(String voiceName){
        mXunfeiNovelAudioSetting.setSelectVoice(voiceName);
    }

    public TTSVoice getDefaultNovelXunfeiVoice(){
        return mXunfeiNovelAudioSetting.getDefaultVoice();
    }

    public void saveNovelXunfeiSpeed(float speed){
        mXunfeiNovelAudioSetting.setSpeed(speed);
    }

    public float getNovelXunfeiSpeed(){
        return mXunfeiNovelAudioSetting.getSpeed();
    }
}
