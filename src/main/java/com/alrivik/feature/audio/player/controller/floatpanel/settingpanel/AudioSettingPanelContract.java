/*
 * Defines the settings panel's view and presenter pair. The view reports voice taps and cancel
 * clicks to the presenter. The presenter decides whether a voice needs downloading, downloads it
 * while reporting state through a callback, and applies the chosen voice. The view exposes
 * configVoiceList and setSpeedValues for filling the voice grid and the speed bar.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel;

import presenter.BasePresenter;
import presenter.PresenterAware;

import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioSpeedSeekBar;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;

import java.util.List;

public class AudioSettingPanelContract {

    public interface Presenter  extends BasePresenter {

        void downloadOfflineTTSRes(TTSVoice voice, IOfflineVoiceDownloadListener callback);

        /**
         * AudioSettingPanel opens the download dialog when this returns true and applies the voice
         * directly when it returns false.
         */
        boolean checkNeedDownloadVoice(TTSVoice voice);

        void onSelectVoice(TTSVoice voice);

        void onClickConfim();

        void onClickCancle();

        void updateValue();

        void setFromTTS(Boolean fromTTS);
    }

    public interface View extends PresenterAware {
        android.view.View getVoiceContainer();

        void showOfflineVoiceDownloadDialog(TTSVoice voice);

        void configVoiceList(List<TTSVoice> voices, TTSVoice selectedVoice);

        @Override
        void setPresenter(BasePresenter presenter);

        void setSpeedValues(SpeedValue[] values, int index);

        AudioSpeedSeekBar getSeekBar();
    }
}
