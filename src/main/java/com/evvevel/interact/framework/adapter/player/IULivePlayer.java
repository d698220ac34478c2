/*
 * Video player contract and its listener. Callers add listeners, set a URL and drive play, pause,
 * seek, stop and destroy. The player reports preparation, buffering, progress, errors,
 * small-window changes and completion through IULivePlayerListener. SimpleEvveVelPlayerListener
 * gives every callback an empty body, so a caller overrides only the events it needs.
 */
package com.evvevel.interact.framework.adapter.player;

import android.graphics.Rect;

public interface IULivePlayer {
    class SimpleEvveVelPlayerListener implements IULivePlayerListener {

        @Override
        public void onPrepare() {

        }

        @Override
        public void onError(Integer code, String msg) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onResumeFullScreen() {

        }

        public void onComplete() {

        }

        public void onPause() {

        }

        public void onStart() {

        }

        public void onEnterLittleWin() {

        }

        public void onExitLittleWin() {

        }

        public void onSeekFinished() {
        }

        public void onBufferStart() {

        }

        public void onVideoRenderStarting(boolean isAudio) {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onBuffering(int percent) {

        }
    }

    /**
     * onBuffering reports a percent and onProgress a progress value, while onVideoRenderStarting
     * passes an isAudio flag with the render start.
     */
    interface IULivePlayerListener {

        void onPrepare();

        void onError(Integer code, String msg);

        void onProgress(int progress);

        void onStop();

        void onResumeFullScreen();

        void onComplete();

        void onPause();

        void onStart();

        void onEnterLittleWin();

        void onExitLittleWin();

        void onSeekFinished();

        void onVideoRenderStarting(boolean isAudio);

        void onBufferStart();

        void onBufferEnd();

        void onBuffering(int percent);
    }

    /**
     * These constants are implicitly public static final. They hold the values 5 and 15 and have
     * the same shape as the minBuffer/maxBuffer pair that setBuffer accepts.
     */
    float MIN_BUFFER = 5.0f;
    float MAX_BUFFER = 15.0f;
    /**
     * 设置监听器
     */
    void addPlayerListener(IULivePlayerListener listener);


    void setMute(boolean mute);

    void setUrl(String url);

    int getDuration();

    void play();

    void pause();

    void enterLittleWin();

    void exitLittleWin(boolean exitFullScreen);

    void seek(int seekTime);

    void stop();

    void destroy();

    boolean isPlaying();

    void setAdaptiveStreamEnable(boolean enable);

    void preload();

    void setBuffer(float minBuffer, float maxBuffer);

    void setAdaptiveStreamInfo(String info);

    void setPosition(Rect rect);

    void setPlayRate(float rate);

    float getPlayRate();

    void setShow(boolean isShow);

    float[] getPlayRateRange();
}
