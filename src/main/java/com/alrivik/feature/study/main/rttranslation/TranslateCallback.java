/*
 * Playback listener for SpeechPlayer. A completed playback and an error (whose codes are ignored)
 * both post true on the done event, as the offline path of onTranslateResultReady does.
 */
package com.alrivik.feature.study.main.rttranslation;

class TranslateCallback implements com.alrivik.feature.study.main.rttranslation.service.SpeechPlayer.PlaybackCallback {
    final RTSearchWordTabManager manager;

    TranslateCallback(RTSearchWordTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int code, int extra) {
        RTSearchWordTabManager.getViewModel(this.manager).getDoneEvent().postEvent(true);
    }

    @Override
    public void onCompleted() {
        RTSearchWordTabManager.getViewModel(this.manager).getDoneEvent().postEvent(true);
    }
}
