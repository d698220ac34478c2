/*
 * Declares what a video playback presenter offers on top of BasePresenter: loading and control
 * visibility, play state, the video URL, looping, readiness, and the prepare, play and release
 * steps.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import presenter.BasePresenter;

public interface MellaZoVideoControl extends BasePresenter {

    void setControlsVisible(boolean isShow);

    void hideLoading();

    void showLoading();

    void onPaused();

    void setPlaying(boolean isPlaying);

    boolean isPlaying();

    void setVideoUrl(String videoUrl);

    String getVideoUrl();

    boolean isReady();

    void setLooping(boolean looping);

    void play();

    /** Readies the player before the tool is shown. */
    void prepare();

    void release();
}
