/*
 * Registers itself with its view on construction, then hides the view's time seek bar when
 * playback comes from TTS; a null fromTTS throws on unboxing.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.controlpanel;

import android.view.View;

public class  AudioControlPresenter implements AudioControlPanelContract.Presenter {
    private AudioControlPanelContract.View mView;

    public AudioControlPresenter( AudioControlPanelContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void setFromTTS(Boolean fromTTS) {
        mView.getSeekBar().setVisibility(fromTTS ? View.GONE:View.VISIBLE);
    }
}
