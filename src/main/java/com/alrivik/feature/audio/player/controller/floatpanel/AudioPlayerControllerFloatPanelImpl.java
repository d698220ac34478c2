/*
 * Drives the audio float panel by handing all UI and playback work to one AudioFloatPagePresenter.
 * The constructor casts the environment to WindowEnvironment, builds the presenter, and registers
 * two listeners: a window-switch listener with the window manager and a playback listener with the
 * AudioManager singleton. destroyPlayerController removes both listeners again, so every
 * controller that is built needs it called once. Notifications and messages are routed to
 * presenter refresh calls. playAudio configures the presenter, starts playback and then shows or
 * hides the panel, while the inner listener passes engine state back to the presenter.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import java.util.List;

import message.MessageIds;
import event.NotificationIds;

public class AudioPlayerControllerFloatPanelImpl implements IAudioPlayerController {
    /**
     * Built once in the constructor and never reassigned, so the null checks below can only fail
     * if construction itself failed.
     */
    private AudioFloatPagePresenter mAudioFloatPagePresenter;
    private WindowSwitchListener mWindowSwitchCallbacks;
    private OnAudioPlayListener mOnAudioPlayListener;
    private WindowEnvironment mWindowEnvironment;

    /**
     * The cast throws ClassCastException if the environment is not a WindowEnvironment. The
     * listener registrations here stay in place until destroyPlayerController removes them.
     */
    public AudioPlayerControllerFloatPanelImpl(Environment environment) {
        WindowEnvironment windowEnvironment = (WindowEnvironment) environment;
        mWindowEnvironment = windowEnvironment;
        mAudioFloatPagePresenter = new AudioFloatPagePresenter(
                windowEnvironment.getContext(), windowEnvironment.getWindowManager(), windowEnvironment.getDeviceManager());
        mWindowSwitchCallbacks = new WindowSwitchCallbackImpl();
        windowEnvironment.getWindowManager().addWindowSwitchListener(mWindowSwitchCallbacks);
        mOnAudioPlayListener = new AudioPlayListenerImpl();
        AudioManager.getInstance().addOnAudioPlayListener(mOnAudioPlayListener);
    }

    @Override
    public void onNotification(int notificationID, Message message) {
        // Notification IDs other than theme and voice changes are ignored.
        if (notificationID == NotificationIds.ID_THEME_CHANGED) {
            if (mAudioFloatPagePresenter != null) {
                mAudioFloatPagePresenter.onThemeChanged();
            }
        } else if (notificationID == NotificationIds.ID_VOICE_CHANGED) {
            if (mAudioFloatPagePresenter != null) {
                mAudioFloatPagePresenter.updateVoice();
            }
        }
    }

    @Override
    public void onMessage(int msgID, Message message) {
        // An updated article refreshes both the article button and the contents button, in that
        // order. Other message IDs are ignored.
        if (msgID == MessageIds.ID_AUDIO_ARTICLE_UPDATED) {
            if (mAudioFloatPagePresenter != null) {
                mAudioFloatPagePresenter.updateArticalBtn();
                mAudioFloatPagePresenter.updateContentsBtn();
            }
        } else if (msgID == MessageIds.ID_CLOSE_AUDIO) {
            if (mAudioFloatPagePresenter != null) {
                mAudioFloatPagePresenter.closeAudio();
            }
        }
    }

    @Override
    public void showPlayerController(Message message) {
        // The message argument is not used, and unlike the callbacks this call has no null check
        // on the presenter.
        mAudioFloatPagePresenter.showFloatPage();
    }

    @Override
    public void hidePlayerController() {
        mAudioFloatPagePresenter.hideFloatPage();
    }

    @Override
    public void destroyPlayerController() {
        // Releases the presenter and unregisters the two listeners added in the constructor, so
        // neither the audio engine nor the window manager calls back into this controller
        // afterwards.
        mAudioFloatPagePresenter.destory();
        AudioManager.getInstance().removeOnAudioPlayListener(mOnAudioPlayListener);
        mWindowEnvironment.getWindowManager().removeWindowSwitchListener(mWindowSwitchCallbacks);
    }

    @Override
    public boolean isPlayerControllerShowing() {
        return mAudioFloatPagePresenter.isPanelShowing();
    }

    @Override
    public void playAudio(List<AudioPlayBean> list, AudioPlayerParams audioPlayerParams) {
        // With null params nothing is played and the panel state is left unchanged.
        if (null == audioPlayerParams) {
            return;
        }

        boolean tts = audioPlayerParams.tts;
        String tag = audioPlayerParams.tag;
        boolean hide_ui = audioPlayerParams.hide_ui;
        String source = audioPlayerParams.source;

        mAudioFloatPagePresenter.setFromTTS(tts);
        // Playback started through this controller is always marked as not coming from the reader.
        mAudioFloatPagePresenter.setFromReader(false);
        mAudioFloatPagePresenter.setTag(tag);
        // Tag and TTS flag are set before play so the presenter already has them when playback
        // starts at the given index.
        mAudioFloatPagePresenter.play(list, audioPlayerParams.callbackUrl, audioPlayerParams.index);
        // Playback starts in both branches; hide_ui only decides whether the panel is visible.
        if (hide_ui) {
            mAudioFloatPagePresenter.hideFloatPage();
        } else {
            mAudioFloatPagePresenter.showFloatPage();
        }

        // An empty or null source skips setStatSource rather than passing an empty value.
        if (!TextUtils.isEmpty(source)) {
            mAudioFloatPagePresenter.setStatSource(source);
        }
        // The stat event is sent only for TTS playback.
        if (tts) {
            StatAgent.sendImportantStatPairs("middle_tts", "play_audio");
        }
    }

    @Override
    public void addAudioPlayBeans(List<AudioPlayBean> beans) {
        if (mAudioFloatPagePresenter != null) {
            mAudioFloatPagePresenter.addBeans(beans);
        }
    }

    @Override
    public Object getTag() {
        if (mAudioFloatPagePresenter != null) {
            return mAudioFloatPagePresenter.getTag();
        }
        return null;
    }

    @Override
    public int type() {
        // This implementation always reports type 0.
        return 0;
    }

    /**
     * 窗口切换回调
     */
    private class WindowSwitchCallbackImpl implements WindowSwitchListener {
        @Override
        public void onWindowSwitch(SwitchType switchType, AbsWindow absWindow, AbsWindow absWindow1, boolean b) {
            if (mAudioFloatPagePresenter != null) {
                mAudioFloatPagePresenter.onWindowSwitchIn(absWindow);
            }
        }
    }

    /**
     * 音频播放情况回调，用于回写到View中，改变 UI
     */
    private class AudioPlayListenerImpl implements OnAudioPlayListener {

        /**
         * Destroy and play-bean-change events are received but not forwarded to the presenter.
         */
        @Override
        public void onAudioPlayerDestroy() {
        }

        @Override
        public void onPlayBeanChange(AudioPlayBean oldPlayBean, AudioPlayBean newPlayBean, int mediaSource) {
        }

        @Override
        public void onStateChanged(AudioStateInfo stateInfo, int state) {
            // Each forwarding callback reads the presenter through the static accessor and skips
            // the call when it is null.
            if (getPresenter(AudioPlayerControllerFloatPanelImpl.this) != null) {
                getPresenter(AudioPlayerControllerFloatPanelImpl.this).onStateChanged(stateInfo, state);
            }
        }

        @Override
        public void onProgressChanged(AudioStateInfo stateInfo, int curPosition, int totalDuration) {
            if (getPresenter(AudioPlayerControllerFloatPanelImpl.this) != null) {
                getPresenter(AudioPlayerControllerFloatPanelImpl.this).onProgressChanged(stateInfo, curPosition, totalDuration);
            }
        }

        @Override
        public void onSpeedChanged(AudioStateInfo stateInfo, float speed) {
            if (getPresenter(AudioPlayerControllerFloatPanelImpl.this) != null) {
                getPresenter(AudioPlayerControllerFloatPanelImpl.this).onSpeedChanged(stateInfo, speed);
            }
        }

        @Override
        public void onError(String audioId, int what, int extra) {
            if (getPresenter(AudioPlayerControllerFloatPanelImpl.this) != null) {
                getPresenter(AudioPlayerControllerFloatPanelImpl.this).onError(audioId, what, extra);
            }
        }
    }

    /**
     * Static accessor for the outer controller's presenter field, used by the inner listener.
     */
    static AudioFloatPagePresenter getPresenter(AudioPlayerControllerFloatPanelImpl controllerFloatPanel) {
        return controllerFloatPanel.mAudioFloatPagePresenter;
    }
}
