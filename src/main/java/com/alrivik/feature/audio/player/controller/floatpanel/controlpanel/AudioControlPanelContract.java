/*
 * Pairs the control panel view with its presenter: the view receives the presenter through
 * setPresenter, and the presenter reaches the view's seek bar to hide it during TTS playback.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.controlpanel;

import presenter.BasePresenter;
import presenter.PresenterAware;

import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioTimeSeekBar;

public class AudioControlPanelContract {
    public interface Presenter extends BasePresenter {
        void setFromTTS(Boolean fromTTS);
    }

    public interface View extends PresenterAware {
        @Override
        void setPresenter(BasePresenter presenter);

        AudioTimeSeekBar getSeekBar();
    }
}
