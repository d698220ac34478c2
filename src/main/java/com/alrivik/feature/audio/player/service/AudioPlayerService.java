/*
 * Runs an unbound, started Android service that routes media-notification intents to one of two
 * handler strategies. An ACTION_CHECK_ALIVE intent selects the strategy from a boolean extra:
 * native, which is the default, or Flutter. If the current handler is of the other kind, it is
 * destroyed and replaced. Every other intent goes to the existing handler, or is dropped if none
 * exists yet. The native handler listens to AudioManager and remembers the last state it saw. The
 * Flutter handler asks for the player state asynchronously before it toggles play or pause.
 * Configuration changes and destruction are forwarded to whichever handler is current.
 */
package com.alrivik.feature.audio.player.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.audio.AudioNotificationHelper;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.OnAudioPlayListener;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;

public class AudioPlayerService extends Service {

    /**
     * This extra is read in onStartCommand. When it is absent it counts as true, which selects
     * NativeAudioPlayerServiceHandler.
     */
    public static final String PARAM_KEY_USE_NATIVE_AUDIO_PLAYER = "use_native_audio_player";
    private static final String TAG = "AudioPlayerService";
    public static final String PARAM_KEY_BIZ_TYPE = "biz_type";
    public static final int AUDIO_BIZ_TYPE_CLOUD = 100;
    public static final String PARAM_KEY_TITLE = "title";
    public static final String PARAM_KEY_PLAYING = "isPlaying";
    public static final String PARAM_KEY_SHOW_NEXT_BUTTON = "showNextButton";
    public static final String PARAM_KEY_SHOW_PREV_BUTTON = "showPrevButton";

    /**
     * Returning null means clients cannot bind. The service is driven only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A handler exists only after the first ACTION_CHECK_ALIVE intent, so earlier
        // configuration changes are ignored.
        if (mAudioPlayServiceHandler != null) {
            mAudioPlayServiceHandler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioPlayServiceHandler != null) {
            // Clearing the reference after onDestroy stops later calls from reaching a handler
            // that has been torn down.
            mAudioPlayServiceHandler.onDestroy();
            mAudioPlayServiceHandler = null;
        }
    }

    /**
     * Null until the first check-alive intent arrives. Replaced when the requested player kind
     * changes, and cleared in onDestroy.
     */
    private AudioPlayServiceHandler mAudioPlayServiceHandler;

    /**
     * Base strategy that holds the notification state shared by both handlers. The state is
     * refreshed from each check-alive intent.
     */
    private class AudioPlayServiceHandler {

        /**
         * Makes cancelNotification run only once. onStartCommand resets it on every intent, so the
         * next start allows another cancel.
         */
        protected boolean mHasCancelNotification = false;
        /**
         * These flags gate the prev and next notification actions. When an intent lacks the extra,
         * the previous value is kept.
         */
        protected boolean mShowNextButton = false;
        protected boolean mShowPrevButton = false;
        protected Bundle mBundle = null;

        /**
         * Defaults to false. NativeAudioPlayerServiceHandler compares against it to detect
         * night-mode switches.
         */
        protected boolean mLastDarkMode;

        protected void updateNotification(String title, boolean isPlaying) {

        }

        protected void cancelNotification() {
            if (!mHasCancelNotification) {
                mHasCancelNotification = true;
                // Any exception from stopForeground or the cancel helper is reported and
                // swallowed, so the caller's teardown continues.
                try {
                    stopForeground(true);
                    AudioNotificationHelper.cancelNotification();
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onDestroy() {
        }

        /**
         * Subclasses must call this first. It resets the cancel flag and brings the button flags
         * up to date before they dispatch their own action.
         */
        @CallSuper
        public void onStartCommand(Intent intent, int flags, int startId) {
            mHasCancelNotification = false;
            // Expects a non-null intent, because getAction is called on it directly.
            String action = intent.getAction();
            if (TextUtils.equals(action, "ACTION_CHECK_ALIVE")) {
                mShowNextButton = intent.getBooleanExtra(PARAM_KEY_SHOW_NEXT_BUTTON, mShowNextButton);
                mShowPrevButton = intent.getBooleanExtra(PARAM_KEY_SHOW_PREV_BUTTON, mShowPrevButton);
                // Stores a copy of the extras rather than the intent's own bundle.
                mBundle = new Bundle(intent.getExtras());
                // The playing flag defaults to false when absent, and the title may be null.
                updateNotification(intent.getStringExtra(PARAM_KEY_TITLE),
                        intent.getBooleanExtra(PARAM_KEY_PLAYING, false));
            }
        }
    }

    /**
     * Registers with AudioManager on its first start and keeps the latest state that carries a
     * play bean. It routes notification actions by the type of the current play bean.
     */
    private class NativeAudioPlayerServiceHandler extends AudioPlayServiceHandler implements OnAudioPlayListener {

        /**
         * Set only by onStateChanged, and only when the state carries a play bean. Cleared when
         * the player is destroyed. It decides both the player type and the play/pause direction.
         */
        private AudioStateInfo mCurrentAudioStateInfo;
        private boolean mRegisteredPlayerListener = false;

        /**
         * With no stored state or no bean, this falls back to 3. That means actions before the
         * first state event take the handleActionForApollo path.
         */
        private int getPlayerType() {
            if (mCurrentAudioStateInfo != null && mCurrentAudioStateInfo.getPlayBean() != null) {
                return mCurrentAudioStateInfo.getPlayBean().getType();
            }
            return 3;
        }

        /**
         * Type 3 goes to handleActionForApollo and type 2 to handleActionForTTS. Any other type
         * drops the action.
         */
        private void handleAction(String action) {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            int type = getPlayerType();
            if (type == 3) {
                handleActionForApollo(action);
            } else if (type == 2) {
                handleActionForTTS(action);
            }
        }

        /**
         * Prev and next act only when the matching button flag is set. Play/pause with no stored
         * state does nothing. A non-playing state with no bean does nothing either.
         */
        private void handleActionForApollo(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.prev":
                    if (mShowPrevButton) {
                        AudioFlutterHandler.getInstance().playPrev("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("previous", "music_noti_bar_previous");
                    }
                    break;
                case "com.alrivik.audio.notify.next":
                    if (mShowNextButton) {
                        AudioFlutterHandler.getInstance().playNext("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("next", "music_noti_bar_next");
                    }
                    break;
                case "com.alrivik.audio.notify.play_state":
                    // state 2: playing
                    if (mCurrentAudioStateInfo != null && 2 == mCurrentAudioStateInfo.getState()) {
                        AudioFlutterHandler.getInstance().pause("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("pause", "music_noti_bar_pause");
                    } else if (mCurrentAudioStateInfo != null && mCurrentAudioStateInfo.getPlayBean() != null) {
                        AudioFlutterHandler.getInstance().play("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("play", "music_noti_bar_play");
                    }
                    break;
                default:
                    break;
            }
        }
        /**
         * Only the play/pause toggle is handled. Unlike the Apollo path, resume is sent even when
         * no state has been stored. The stop reason is recorded before pausing.
         */
        private void handleActionForTTS(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.play_state":
                    if (mCurrentAudioStateInfo != null && 2 == mCurrentAudioStateInfo.getState()) {
                        TTSPlayerStatHelper.setStopReason("pause");
                        AudioManager.getInstance().pause();
                        AudioStatHelper.statTTSNotifyBarCtrlEvent("pause", "tts_noti_bar_pause");
                    } else {
                        AudioManager.getInstance().resume();
                        AudioStatHelper.statTTSNotifyBarCtrlEvent("play", "tts_noti_bar_play");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAudioPlayerDestroy() {
            cancelNotification();
            mCurrentAudioStateInfo = null;
            if (mRegisteredPlayerListener) {
                mRegisteredPlayerListener = false;
                AudioManager.getInstance().removeOnAudioPlayListener(this);
            }
        }

        @Override
        public void onError(String mediaId, int error, int errorCode) {

        }

        @Override
        public void onPlayBeanChange(AudioPlayBean oldPlayBean, AudioPlayBean newPlayBean, int reason) {

        }

        /**
         * Reacts only when night mode actually flips against mLastDarkMode. Example: the stored
         * value is false and the config arrives with UI_MODE_NIGHT_YES, so it becomes true and the
         * notification is refreshed. The refresh happens only if keep-alive is enabled and a
         * current bean exists.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            boolean newDarkMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (newDarkMode != mLastDarkMode) {
                mLastDarkMode = newDarkMode;
                if (AudioManager.getInstance().isAudioPlayerEnabledKeepAlive()) {
                    AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
                    if (stateInfo != null) {
                        AudioPlayBean playBean = stateInfo.getPlayBean();
                        if (playBean != null) {
                            boolean isPlaying = 2 == stateInfo.getState();
                            updateNotification(playBean.getTitle(), isPlaying);
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters without resetting mRegisteredPlayerListener. The outer service drops
            // this handler right after calling onDestroy.
            AudioManager.getInstance().removeOnAudioPlayListener(this);
        }

        @Override
        public void onProgressChanged(AudioStateInfo audioStateInfo, int duration, int position) {

        }

        @Override
        public void onSpeedChanged(AudioStateInfo audioStateInfo, float speed) {

        }

        @Override
        public void onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            // The flag makes repeated start intents register this listener only once.
            if (!mRegisteredPlayerListener) {
                mRegisteredPlayerListener = true;
                AudioManager.getInstance().addOnAudioPlayListener(this);
            }
            String action = intent.getAction();
            if (intent.getAction() != null) {
                handleAction(action);
            }
        }

        @Override
        public void onStateChanged(AudioStateInfo audioStateInfo, int state) {
            // State without a play bean changes neither the notification nor the stored state.
            if (audioStateInfo != null) {
                AudioPlayBean playBean = audioStateInfo.getPlayBean();
                if (playBean != null) {
                    boolean isPlaying = 2 == audioStateInfo.getState();
                    updateNotification(playBean.getTitle(), isPlaying);
                    mCurrentAudioStateInfo = audioStateInfo;
                }
            }
        }
    }

    /**
     * Does not listen to AudioManager. Play/pause is decided from state fetched through
     * AudioFlutterHandler each time the button is pressed.
     */
    private class FlutterAudioPlayerServiceHandler extends AudioPlayServiceHandler{

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The base onDestroy does nothing, so this removes the foreground notification,
            // subject to the once-per-start guard.
            cancelNotification();
        }

        @Override
        public void onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                handleAction(action);
            }
        }

        private void handleAction(String action) {
            switch (action) {
                case "com.alrivik.audio.notify.next":
                    if (mShowNextButton) {
                        AudioFlutterHandler.getInstance().playNext("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("next", "music_noti_bar_next");
                    }
                    break;
                case "com.alrivik.audio.notify.prev":
                    if (mShowPrevButton) {
                        AudioFlutterHandler.getInstance().playPrev("system");
                        AudioStatHelper.statNotifyBarCtrlEvent("previous", "music_noti_bar_previous");
                    }
                    break;
                case "com.alrivik.audio.notify.play_state":
                    // The toggle happens inside the callback, possibly after this method returns.
                    // Null info does nothing, and any state other than 2 leads to play.
                    AudioFlutterHandler.getInstance().getState(info -> {
                        if (info != null) {
                            if (info.getPlayState() == 2) { // play
                                AudioFlutterHandler.getInstance().pause("system");
                                AudioStatHelper.statNotifyBarCtrlEvent("pause", "music_noti_bar_pause");
                            } else {
                                AudioFlutterHandler.getInstance().play("system");
                                AudioStatHelper.statNotifyBarCtrlEvent("play", "music_noti_bar_play");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read for every intent, but it only takes effect on ACTION_CHECK_ALIVE.
        boolean use_system_player = intent.getBooleanExtra(PARAM_KEY_USE_NATIVE_AUDIO_PLAYER, true);
        String action = intent.getAction();
        if (intent.getExtras() != null) {
            intent.getExtras().toString();
        }
        if (TextUtils.equals(action, "ACTION_CHECK_ALIVE")) {
            boolean needReset = false;
            if (mAudioPlayServiceHandler != null) {
                if (use_system_player) {
                    if (!(mAudioPlayServiceHandler instanceof NativeAudioPlayerServiceHandler)) {
                        needReset = true;
                    }
                } else {
                    if (!(mAudioPlayServiceHandler instanceof FlutterAudioPlayerServiceHandler)) {
                        needReset = true;
                    }
                }
            }
            // For example, when a native handler exists and the extra is false, the native handler
            // is destroyed (it unregisters from AudioManager) and then a Flutter handler is
            // created.
            if (needReset) {
                mAudioPlayServiceHandler.onDestroy();
                mAudioPlayServiceHandler = null;
            }
            if (mAudioPlayServiceHandler == null) {
                mAudioPlayServiceHandler = use_system_player ? new NativeAudioPlayerServiceHandler() : new FlutterAudioPlayerServiceHandler();
            }
            mAudioPlayServiceHandler.onStartCommand(intent, flags, startId);
        } else {
            // Notification button intents reach only an existing handler. Before the first
            // check-alive intent they are dropped.
            if (mAudioPlayServiceHandler != null) {
                mAudioPlayServiceHandler.onStartCommand(intent, flags, startId);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after it is killed until
        // a new intent arrives.
        return Service.START_NOT_STICKY;
    }

}
