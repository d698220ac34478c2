/*
 * Coordinates audio playback through one process-wide instance that owns a per-type cache of
 * IAudioEngine objects and one current engine, mAudioPlayer, to which the public calls delegate.
 * Start calls pick or create the engine for the requested type, stop the outgoing one and start
 * playback. When the engine asks for keep-alive, they also raise a notification and inform the
 * keep-alive manager. Engines report back through the OnInnerPlayListener callbacks, which pass
 * state to registered listeners, drive a one-second progress tick on the main looper, forward
 * play, pause and stop to the media event bridge for type 2, and toggle the WebCore net cut behind
 * a CMS switch. External controls come back in from the event bridge through mPlayerEventCallback.
 */
package com.alrivik.feature.audio.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.audio.AudioNotificationHelper;
import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioPlayerFactory;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.IAudioEngine;
import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.OnInnerPlayListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.engine.apollo.ApolloAudioEngine;
import com.alrivik.feature.audio.engine.xunfei.XunfeiEngine;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.player.event.ActionReason;
import com.alrivik.feature.audio.player.event.AudioEventBridge;
import com.alrivik.feature.audio.player.event.PlayerEventCallback;
import com.alrivik.feature.audio.player.listeners.AudioPlayerListeners;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.EventDispatcher;
import message.MessageIds;

public class AudioManager implements OnInnerPlayListener {


    /**
     * Interval between progress notifications; each tick re-posts itself after this delay while
     * the engine still needs progress.
     */
    private static final long PLAYER_PROGRESS_UPDATE_DELAY_IN_MS = 1000;

    /**
     * Engines keyed by the type passed to getPlayerByType, so switching back to a type reuses its
     * engine; destroy removes only the entry holding the current engine.
     */
    private final ConcurrentHashMap<Integer, IAudioEngine> mAudioPlayerCache = new ConcurrentHashMap<>(4);

    /**
     * Engine that the public calls delegate to; null before the first start and after destroy, in
     * which case most getters return false, 0f or null and commands do nothing.
     */
    private IAudioEngine mAudioPlayer;

    /**
     * Reads mAudioPlayer when it runs, not when posted, then calls updateProgress, which removes
     * and re-posts this runnable, so ticks repeat every second until needProgress turns false or a
     * pause, stop or completion removes it.
     */
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mAudioPlayerListeners.notifyProgressChanged(mAudioPlayer);
            updateProgress();
        }
    };

    /**
     * Re-enables the net cut; posted by enableWebCoreNetCut and cancelled by both net cut methods.
     */
    private final Runnable mEnableWebCoreNetCutRunnable = new Runnable() {
        @Override
        public void run() {
            EventDispatcher.getInstance().sendMessage(MessageIds.WEBCORE_NET_CUT, 0, 0, Boolean.TRUE);
        }
    };

    /**
     * Called from onStart. It cancels any pending re-enable first, so a pause followed by a
     * restart within the minute does not turn the net cut back on mid-playback, then sends FALSE
     * at once; nothing happens when the CMS switch is off.
     */
    private void disableWebCoreNetCut() {
        final boolean cmsSwitch = webCoreNetCutCmsSwitch();
        if (!cmsSwitch) {
            return;
        }
        ThreadManager.removeRunnable(mEnableWebCoreNetCutRunnable);
        EventDispatcher.getInstance().sendMessage(MessageIds.WEBCORE_NET_CUT, 0, 0, Boolean.FALSE);
    }

    /**
     * Called on pause, stop and completion; removing before posting keeps a single pending
     * runnable, so repeated pauses push the 60000 ms timer back rather than queue several sends.
     */
    private void enableWebCoreNetCut() {
        final boolean cmsSwitch = webCoreNetCutCmsSwitch();
        if (!cmsSwitch) {
            return;
        }
        ThreadManager.removeRunnable(mEnableWebCoreNetCutRunnable);
        // re-enable the net cut one minute after playback has ended
        ThreadManager.postDelayed(2, mEnableWebCoreNetCutRunnable, 60000L);
    }

    /**
     * Cached CMS value; stays null until first read.
     */
    private String mWebCoreNetCutCmsSwitch;

    /**
     * Queries CMS only while the cached value is empty, so a non-empty answer is read once per
     * process and an empty one is queried again on each call. Only the exact string "1" enables
     * the feature; the default "0" or any other value disables it.
     */
    private boolean webCoreNetCutCmsSwitch() {
        if (TextUtils.isEmpty(mWebCoreNetCutCmsSwitch)) {
            mWebCoreNetCutCmsSwitch = CMSService.getInstance().getParamConfig("cms_webcore_netcut", "0");
        }
        return "1".equals(mWebCoreNetCutCmsSwitch);
    }

    private PlayerEventCallback mPlayerEventCallback = new PlayerEventCallback.PlayerEventCallbackImpl() {
        // Returns true only when the current state code is 2 and a pause was issued; with no
        // engine or any other state it does nothing and returns false.
        @Override
        public boolean pause(ActionReason actionReason) {
            AudioStateInfo info = AudioManager.getInstance().getStateInfo();
            if (info != null && info.getState() == 2) {
                AudioManager.this.pause();
                return true;
            }
            return false;
        }

        @Override
        public void resume(ActionReason actionReason) {
            AudioManager.this.resume();
        }

        // State code 2 leads to pause; any other state restarts the engine with the bean from its
        // state info and startNewTask true, then re-arms the progress tick. With no state info
        // nothing happens.
        @Override
        public void togglePlayState(ActionReason actionReason) {
            AudioStateInfo info = AudioManager.getInstance().getStateInfo();
            if (info != null) {
                if (info.getState() == 2) {
                    AudioManager.this.pause();
                } else {
                    if (mAudioPlayer != null) {
                        mAudioPlayer.start(info.getPlayBean(), true);
                        updateProgress();
                    }
                }
            }
        }
    };

    private final Handler mHandler;
    private final AudioPlayerListeners mAudioPlayerListeners;
    private final AudioEventBridge mAudioEvent;

    /**
     * Handler on the main looper, so progress ticks and the listener notifications they trigger
     * run on the main thread. The event bridge receives mPlayerEventCallback, which the field
     * initialiser has already set before this constructor body runs.
     */
    private AudioManager() {
        mHandler = new DelayedTaskHandler("AudioManager", Looper.getMainLooper());
        mAudioPlayerListeners = new AudioPlayerListeners();
        mAudioEvent = new AudioEventBridge(AppContextHolder.getContext(), mPlayerEventCallback);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final AudioManager sInstance = new AudioManager();

        static AudioManager getInstance() {
            return sInstance;
        }
    }

    public static AudioManager getInstance() {
        return Holder.getInstance();
    }

    public AudioStateInfo getStateInfo() {
        if (mAudioPlayer != null) {
            return mAudioPlayer.getStateInfo();
        }
        return null;
    }

    public void addOnAudioPlayListener(OnAudioPlayListener listener) {
        mAudioPlayerListeners.addAudioPlayListener(listener);
    }

    public void removeOnAudioPlayListener(OnAudioPlayListener listener) {
        mAudioPlayerListeners.removeAudioPlayListener(listener);
    }

    /**
     * Listeners are notified before the engine is destroyed so they still receive the current
     * engine. Only the cache entry holding the current engine is dropped; engines of other types
     * stay cached, and a later start creates a fresh engine for the destroyed type.
     */
    public void destroy() {
        notifyDestroy();
        if (mAudioPlayer != null) {
            mAudioPlayer.destroy();
        }
        if (mAudioEvent != null) {
            mAudioEvent.destroy();
        }
        NovelTTSKeepAliveManager.getInstance().onAudioPlayerDestroy();
        Iterator<Map.Entry<Integer, IAudioEngine>> iterator = mAudioPlayerCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IAudioEngine> entry = iterator.next();
            IAudioEngine entryValue = entry.getValue();
            if (entryValue == mAudioPlayer) {
                iterator.remove();
            }
        }
        mAudioPlayer = null;
    }

    public float getSpeed() {
        if (mAudioPlayer != null) {
            return mAudioPlayer.getSpeed();
        }
        return 0f;
    }

    /**
     * Listeners hear of the change only when an engine exists to take it.
     */
    public void setSpeed(float speed) {
        if (mAudioPlayer != null) {
            mAudioPlayer.setSpeed(speed);
            mAudioPlayerListeners.notifySpeedChanged(mAudioPlayer, speed);
        }
    }

    /**
     * Previous and next support, like the other XunfeiEngine-only calls below, reports false or
     * does nothing for any other engine.
     */
    public boolean hasPrevious() {
        if (mAudioPlayer instanceof XunfeiEngine) {
            return ((XunfeiEngine) mAudioPlayer).hasPrevious();
        }
        return false;
    }

    public boolean hasNext() {
        if (mAudioPlayer instanceof XunfeiEngine) {
            return ((XunfeiEngine) mAudioPlayer).hasNext();
        }
        return false;
    }

    public void downloadOfflineTTSRes(TTSVoice ttsVoice, IOfflineVoiceDownloadListener listener) {
        if (mAudioPlayer != null) {
            mAudioPlayer.downloadOfflineTTSRes(ttsVoice, listener);
        }
    }

    /**
     * Restarts only when state info exists and the state code is not 2, reusing the state's play
     * bean with startNewTask true; calling it while the state is 2 does nothing.
     */
    public void resume() {
        final AudioStateInfo stateInfo = getInstance().getStateInfo();
        if (stateInfo != null && stateInfo.getState() != 2) {
            if (mAudioPlayer != null) {
                mAudioPlayer.start(stateInfo.getPlayBean(), true);
                updateProgress();
            }
        }
    }

    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    public boolean isAudioPlayerEnabledKeepAlive() {
        return mAudioPlayer != null && mAudioPlayer.keepAlive();
    }

    public void updateVoice(TTSVoice ttsVoice) {
        if (mAudioPlayer != null && mAudioPlayer.asVoiceChanger() != null) {
            mAudioPlayer.asVoiceChanger().updateVoice(ttsVoice);
        }
    }

    public boolean isPlayingSameBean(AudioPlayBean playBean) {
        if (mAudioPlayer != null) {
            return mAudioPlayer.isPlayingSameBean(playBean);
        }
        return false;
    }

    public void preHandleNextChapter(List<AudioPlayBean> audioPlayBeans) {
        if (mAudioPlayer instanceof XunfeiEngine) {
            ((XunfeiEngine) mAudioPlayer).preSynthesisNextChapter(audioPlayBeans);
        }
    }

    public boolean isPlaying() {
        if (mAudioPlayer != null) {
            return mAudioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns 2 for XunfeiEngine, 3 for ApolloAudioEngine and 2 for anything else, including no
     * engine, so the type-2 event bridge calls in the callbacks also fire when mAudioPlayer is
     * null.
     */
    public int getPlayerType() {
        if (mAudioPlayer instanceof XunfeiEngine) {
            return 2;
        } else if (mAudioPlayer instanceof ApolloAudioEngine) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Creates the engine on the first use of a type and registers this manager as its listener, so
     * every cached engine reports through the callbacks below.
     */
    private IAudioEngine getPlayerByType(int type) {
        IAudioEngine player = mAudioPlayerCache.get(type);
        if (player == null) {
            player = AudioPlayerFactory.createByType(type);
            player.setListener(this);
            mAudioPlayerCache.put(type, player);
        }
        return player;
    }

    /**
     * The outgoing engine is stopped only when it differs from the target and is playing. The
     * getPlayerType check runs before the field is reassigned, so it tests the outgoing engine.
     * The new engine's type is then saved in the settings model.
     */
    private void switchPlayer(IAudioEngine target) {
        if (mAudioPlayer != null && mAudioPlayer != target) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop(mAudioPlayer.getUrl());
                if (getPlayerType() == 2) {
                    if (mAudioEvent != null) {
                        mAudioEvent.stop();
                    }
                }
            }
        }
        mAudioPlayer = target;
        AudioSettingModel.getInstance().updateEngineType(mAudioPlayer.getType());
    }

    /**
     * Only 2 selects the type-2 engine; 3 and every other value use the type-3 cache slot.
     * Example: a bean of type 5 plays on the engine from getPlayerByType(3).
     */
    private void switchPlayerByType(int playerType) {
        if (playerType == 2) {
            IAudioEngine player = getPlayerByType(2);
            switchPlayer(player);
        } else if (playerType == 3) {
            IAudioEngine player = getPlayerByType(3);
            switchPlayer(player);
        } else {
            IAudioEngine player = getPlayerByType(3);
            switchPlayer(player);
        }
    }

    private void startPlay(AudioPlayBean audioBean, boolean startNewTask) {
        switchPlayerByType(audioBean.getType());
        mAudioPlayer.start(audioBean, startNewTask);
    }

    /**
     * Keep-alive handling runs after the engine starts, using the title and biz type of the bean
     * passed in, and the keep-alive manager gets null params here. updateProgress runs last
     * whether or not keep-alive applies.
     */
    public void start(AudioPlayBean audioBean, boolean startNewTask) {
        startPlay(audioBean, startNewTask);
        if (mAudioPlayer != null && mAudioPlayer.keepAlive()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", audioBean.getTitle());
            bundle.putBoolean("isPlaying", true);
            bundle.putBoolean("use_native_audio_player", true);
            bundle.putInt("biz_type", audioBean.getBizType());
            AudioNotificationHelper.checkStartKeepAlive(audioBean.getTitle(), bundle);
            NovelTTSKeepAliveManager.getInstance().onAudioStart(audioBean, null);
        }
        updateProgress();
    }

    /**
     * Unlike the single-bean start, the notification bean comes from the engine's state info after
     * starting, and params are passed to the keep-alive manager. Missing state info or a missing
     * bean skips keep-alive but still re-arms progress.
     */
    public void start(int type, List<AudioPlayBean> ttsPlayBeans, AudioPlayerParams params, int playIndex, boolean autoPlay) {
        switchPlayerByType(type);
        if (mAudioPlayer != null) {
            mAudioPlayer.start(ttsPlayBeans, playIndex, autoPlay);
            if (mAudioPlayer.keepAlive()) {
                AudioStateInfo stateInfo = mAudioPlayer.getStateInfo();
                if (stateInfo != null) {
                    AudioPlayBean audioBean = stateInfo.getPlayBean();
                    if (audioBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", audioBean.getTitle());
                        bundle.putBoolean("isPlaying", true);
                        bundle.putBoolean("use_native_audio_player", true);
                        bundle.putInt("biz_type", audioBean.getBizType());
                        AudioNotificationHelper.checkStartKeepAlive(audioBean.getTitle(), bundle);
                        NovelTTSKeepAliveManager.getInstance().onAudioStart(audioBean, params);
                    }
                }
            }
        }
        updateProgress();
    }

    /**
     * Shorthand with startNewTask false.
     */
    public void start(AudioPlayBean ttsPlayBean) {
        start(ttsPlayBean, false);
    }

    public void playNext() {
        if (mAudioPlayer instanceof XunfeiEngine) {
            ((XunfeiEngine) mAudioPlayer).playNext();
        }
    }

    public void playPrevious() {
        if (mAudioPlayer instanceof XunfeiEngine) {
            ((XunfeiEngine) mAudioPlayer).playPrevious();
        }
    }

    public void stop(String audioId) {
        pauseProgressTimer();
        if (mAudioPlayer != null) {
            mAudioPlayer.stop(audioId);
        }
    }

    /**
     * Seeks only when 0 <= seek <= duration; with a duration of 100000, 100000 is accepted and
     * 100001 ignored. The progress tick is re-armed either way.
     */
    public void seekTo(int seek) {
        updateProgress();
        if (mAudioPlayer != null && seek >= 0 && seek <= mAudioPlayer.getDuration()) {
            mAudioPlayer.seekTo(seek);
        }
    }

    private void pauseProgressTimer() {

    }

    /**
     * Removing first keeps at most one pending tick; when there is no engine or it needs no
     * progress, this only cancels the tick.
     */
    private void updateProgress() {
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        if (mAudioPlayer != null && mAudioPlayer.needProgress()) {
            mHandler.postDelayed(mUpdateProgressRunnable, PLAYER_PROGRESS_UPDATE_DELAY_IN_MS);
        }
    }

    private void notifyOnError(String errorId, int total, int curIndex) {
        mAudioPlayerListeners.notifyOnError(mAudioPlayer, errorId, total, curIndex);
    }

    private void notifyDestroy() {
        mAudioPlayerListeners.notifyDestroy(mAudioPlayer);
    }

    private void notifyStateChanged(AudioStateInfo stateInfo) {
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
    }

    // player listener callback
    @Override
    public void onStart() {
        // Engine started: listeners get the new state, progress ticks resume, the net cut is
        // disabled at once and, for type 2, the event bridge is told to play.
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
        updateProgress();
        disableWebCoreNetCut();
        if (getPlayerType() == 2) {
            if (mAudioEvent != null) {
                mAudioEvent.play();
            }
        }
    }

    @Override
    public void onBuffering(boolean start) {
        // Re-arms the tick on both buffering start and end.
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
        updateProgress();
    }

    @Override
    public void onPlayBeanChange(@Nullable AudioPlayBean oldBean, AudioPlayBean newBean, int playBeanChangeReason) {
        mAudioPlayerListeners.notifyPlayBeanChange(oldBean, newBean, playBeanChangeReason);
    }

    @Override
    public void onError(String msg, int code, int position) {
        notifyOnError(msg, code, position);
        notifyStateChanged(getStateInfo());
    }

    @Override
    public void onPause() {
        // Pause and stop both cancel ticks and schedule the net cut re-enable a minute later; they
        // differ only in the event bridge call made for type 2.
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        enableWebCoreNetCut();
        if (getPlayerType() == 2) {
            if (mAudioEvent != null) {
                mAudioEvent.pause();
            }
        }
    }

    @Override
    public void onStop() {
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        enableWebCoreNetCut();
        if (getPlayerType() == 2) {
            if (mAudioEvent != null) {
                mAudioEvent.stop();
            }
        }
    }

    @Override
    public void onIdle() {
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
    }

    @Override
    public void onCompletion(AudioStateInfo stateInfo) {
        // Completion cancels ticks and schedules the net cut but, unlike pause and stop, sends
        // nothing to the event bridge.
        mAudioPlayerListeners.notifyStateChanged(mAudioPlayer);
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        enableWebCoreNetCut();
    }
}
