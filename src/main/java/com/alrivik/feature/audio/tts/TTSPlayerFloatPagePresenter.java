/*
 * Manages the collapsed TTS player page, a view that it creates hidden and adds to the given
 * window manager. It also registers with the global float UI state, and destroyFloatPage must be
 * called to undo both. Player callbacks drive the view: state codes pick the loading, playing or
 * paused look, and progress is pushed only when both values are non-negative. mFloatBallDisplaying
 * records whether the page was last shown or hidden on request, so a global float UI hide can hide
 * it without losing that choice. Close and open-full-player requests go to an optional listener,
 * and the play button toggles AudioManager playback.
 */
package com.alrivik.feature.audio.tts;

import android.content.Context;
import android.view.View;

import appenv.AppEnvironment;
import com.bririlin.browser.R;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatPageContract;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

/**
 * 收拢播放器页面
 */
public class TTSPlayerFloatPagePresenter implements AudioFloatPageContract.IPresenter, OnAudioPlayListener, WindowEnvironment.FloatUIStateListener {
    // 当前收拢的播放器悬浮球是否显示
    private boolean mFloatBallDisplaying = false;
    /**
     * Assigned only in the constructor, so the methods below call it without a null check.
     */
    private AudioFloatPageContract.IView mAudioFloatPage;
    /**
     * May be null before setFloatPageListener or after removeFloatPageListener, so every
     * forwarding call checks it first.
     */
    private AudioFloatPageContract.IFloatPageListener mFloatPageListener;
    private Context mContext;
    private WindowManager2 mWindowManager;

    public TTSPlayerFloatPagePresenter(Context context, WindowManager2 windowManager) {
        mContext = context;
        mWindowManager = windowManager;
        mAudioFloatPage = new TTSFloatPageViewImp(mContext);
        // The view gets its presenter before it is attached, so its controls can reach this object
        // from the start.
        mAudioFloatPage.setPresenter(this);
        ((View) mAudioFloatPage).setVisibility(View.GONE);
        attachAudioFloatPage();
        // Registration lets the page follow global float UI hiding; it is undone in
        // destroyFloatPage.
        WindowEnvironment.getInstance().register(this);
    }

    private void attachAudioFloatPage() {
        // Adds the view only when it has no parent, so a repeated call does not add it a second
        // time.
        if (mAudioFloatPage != null && ((View) mAudioFloatPage).getParent() == null) {
            mWindowManager.addView((View) mAudioFloatPage);
        }
    }

    private void detachAudioFloatPage() {
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            mWindowManager.removeView((View) mAudioFloatPage);
        }
    }

    public void onThemeChanged() {
        mAudioFloatPage.onThemeChanged();
    }

    @Override
    public void closeFloatPage() {
        // The reason is stored before the listener runs, so a stop statistic sent during teardown
        // reports "exit" through TTSPlayerStatHelper.statStopPlay.
        TTSPlayerStatHelper.setStopReason("exit");
        if (mFloatPageListener != null) {
            mFloatPageListener.onFloatPageDestroy();
        }
    }

    public void destroyFloatPage() {
        // Unregistering first keeps a later global float UI change from calling show on a view
        // that is being removed.
        WindowEnvironment.getInstance().unregister(this);
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            detachAudioFloatPage();
        }
    }

    public void removeFloatPageListener() {
        mFloatPageListener = null;
    }

    @Override
    public void hideFloatPage() {
        // Clearing the flag keeps onFloatUIStateChanged(false) from bringing the page back after
        // an explicit hide.
        mFloatBallDisplaying = false;
        mAudioFloatPage.hide();
    }

    @Override
    public void showFloatPage(double location, boolean playing) {
        mFloatBallDisplaying = true;
        mAudioFloatPage.show();

    }

    @Override
    public void updateFloatPage() {
    }

    @Override
    public void showMediaPlayer() {
        if (mFloatPageListener != null) {
            mFloatPageListener.onShowMediaPlayer();
        }
    }

    @Override
    public void onAudioPlayerDestroy() {

    }

    @Override
    public void onClickPlayStateView() {
        // Toggles on AudioManager's current state; the pause path records "pause" as the stop
        // reason before pausing, so the stop statistic carries it.
        if (AudioManager.getInstance().isPlaying()) {
            TTSPlayerStatHelper.setStopReason("pause");
            AudioManager.getInstance().pause();
            AudioStatHelper.statTTSFloatPageCtrlEvent("pause_click", "miniplayer_pause_click");
        } else {
            AudioManager.getInstance().resume();
            AudioStatHelper.statTTSFloatPageCtrlEvent("play_click", "miniplayer_play_click");
            // Playback is resumed either way, and the offline toast is added only when there is no
            // network and the selected voice reports type 1; with no voice selected there is no
            // toast.
            if (!NetworkUtil.isNetworkConnected()) {
                TTSVoice ttsVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
                if (ttsVoice != null && ttsVoice.getTtsType() == 1) {
                    ToastManager.getInstance().showToast(AppEnvironment.getContext().getString(R.string.tts_network_offline_toast), false , 1);
                }
            }
        }
    }

    @Override
    public void onFloatUIStateChanged(boolean isHide) {
        // A global hide does not touch mFloatBallDisplaying, so on unhide the page returns only if
        // it was showing before. For example, hideFloatPage then a hide and an unhide leaves it
        // hidden.
        if (isHide) {
            mAudioFloatPage.hide();
        } else {
            if (mFloatBallDisplaying) {
                mAudioFloatPage.show();
            }
        }
    }

    @Override
    public void onPlayBeanChange(AudioPlayBean oldBean, AudioPlayBean newBean, int playType) {

    }

    @Override
    public void onSpeedChanged(AudioStateInfo stateInfo, float speed) {

    }

    @Override
    public void onStateChanged(AudioStateInfo stateInfo, int state) {
        // 1 shows loading, 2 shows playing, and 0, 3, 4 and 5 show paused; any other code leaves
        // the view as it is.
        switch (state) {
            case 1:
                mAudioFloatPage.onLoading();
                break;
            case 2:
                mAudioFloatPage.onPlay();
                break;
            case 0:
            case 3:
            case 4:
            case 5:
                mAudioFloatPage.onPause();
                break;
        }
    }

    @Override
    public void onProgressChanged(AudioStateInfo stateInfo, int duration, int position) {
        // A negative value in either argument drops the whole update, so duration and position are
        // always set together.
        if (position >= 0 && duration >= 0) {
            mAudioFloatPage.setDuration(duration);
            mAudioFloatPage.setCurPos(position);
        }
    }

    @Override
    public void onError(String errorMessage, int type, int extra) {
        // Every error, whatever its type, leaves the view in its paused look.
        mAudioFloatPage.onPause();
    }

    public boolean isFloatBallDisplaying() {
        return mFloatBallDisplaying;
    }

    public void setFloatPageListener(AudioFloatPageContract.IFloatPageListener floatPageListener) {
        mFloatPageListener = floatPageListener;
    }

}
