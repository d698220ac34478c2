/*
 * Drives the audio setting panel. It fills the view with the current engine's speed steps and
 * voice list, both read from the AudioSettingModel singleton. Seek-bar moves become speed changes
 * on the float page presenter. A chosen voice is stored in the model, and a selection notification
 * is then broadcast. The constructor binds itself to the view and to the view's seek bar, so the
 * view must already expose that seek bar when this presenter is built. Offline voice downloads are
 * checked here but handed to the float page presenter.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel;

import android.view.View;

import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.controller.floatpanel.AudioFloatPagePresenter;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioSpeedSeekBar;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;
import com.alrivik.feature.audio.utils.XunfeiHelper;

import event.EventDispatcher2;
import event.NotificationIds;

public class AudioSettingPresenter implements AudioSettingPanelContract.Presenter, AudioSpeedSeekBar.ISeekBarChangedListener {
    private AudioSettingPanelContract.View mView;
    private AudioFloatPagePresenter mAudioFloatPagePresenter;

    public AudioSettingPresenter(AudioSettingPanelContract.View view, AudioFloatPagePresenter presenter) {
        mView = view;
        mAudioFloatPagePresenter = presenter;
        // Registers this presenter with the view before init runs, so view callbacks reach it from
        // construction on.
        view.setPresenter(this);
        init();
    }

    private void init() {
        mView.getSeekBar().setBarChangeListener(this);
    }

    @Override
    public void onClickCancle() {
        if (mAudioFloatPagePresenter != null) {
            mAudioFloatPagePresenter.onBackToControllPanel();
        }
    }

    @Override
    public void onClickConfim() {

    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser, boolean isTouch) {
        // Only user changes made without an active touch reach the speed setter, so programmatic
        // updates and moves during a drag are ignored. The progress is used directly as an index
        // into the speed steps, so it must stay within that array.
        if (!fromUser || isTouch) {
            return;
        }
        mAudioFloatPagePresenter.setSpeed(getSpeedValues()[progress].mValue);
    }

    @Override
    public void onSelectVoice(TTSVoice voice) {
        // The model is written before the notification goes out, so anything reacting to the
        // notification reads the new voice from the model.
        AudioSettingModel.getInstance().setCurrentEngineSelectedVoice(voice);
        EventDispatcher2.getInstance().sendNotification(NotificationIds.TTS_VOICE_SELECTED);
    }

    @Override
    public void updateValue() {
        SpeedValue[] speedValues = getSpeedValues();
        int currentSpeedIndex = getSpeedIndex(speedValues, AudioSettingModel.getInstance().getCurrentEngineSpeed());
        mView.setSpeedValues(speedValues, currentSpeedIndex);
        mView.configVoiceList(AudioSettingModel.getInstance().getCurrentEngineVoiceList(), AudioSettingModel.getInstance().getCurrentEngineSelectedVoice());
    }

    @Override
    public void setFromTTS(Boolean isFromTTS) {
        mView.getVoiceContainer().setVisibility(isFromTTS ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean checkNeedDownloadVoice(TTSVoice voice) {
        // Null voices and voices stopped by either type check never need a download. Only the
        // voices that remain ask the helper, by voice id.
        if (voice == null) {
            return false;
        }
        if (voice.getPlayerType() != 2) {
            // 只讯飞播放器才需要检测
            return false;
        }
        if (voice.getTtsType() != 0) {
            // 只离线tts才需要下载
            return false;
        }

        return XunfeiHelper.getInstance().isOfflineTTSResNeedDownload(voice.getVoiceId());
    }

    @Override
    public void downloadOfflineTTSRes(TTSVoice voice, IOfflineVoiceDownloadListener listener) {
        mAudioFloatPagePresenter.downloadOfflineTTSRes(voice, listener);
    }

    /**
     * Matches speeds by exact float equality. Example: steps 0.75, 1.0 and 1.25 with a stored
     * speed of 1.1 find no match, so index 1 is shown.
     */
    private int getSpeedIndex(SpeedValue[] speedValues, float speed) {
        for (int i = 0; i < speedValues.length; i++) {
            if (speedValues[i].mValue == speed) {
                return i;
            }
        }
        // Without an exact match, the second step is selected, whatever its value.
        return 1;
    }

    private SpeedValue[] getSpeedValues() {
        return AudioSettingModel.getInstance().getCurrentEngineSpeedValues();
    }

}
