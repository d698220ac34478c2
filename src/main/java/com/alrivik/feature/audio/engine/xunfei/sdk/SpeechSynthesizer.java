/*
 * Drives text-to-speech playback by pairing a synthesizer handler, either online or offline, with
 * a player loop. The selected handler pushes audio chunks back through appendAudioByteData into a
 * concurrent queue. A loop on an executor thread drains that queue into AudioPlayerManager while
 * playState is playing. After notifySynthesizerEnd, the loop treats the next empty queue as
 * completion, returns to idle and reports onComplete. init must run first, because startSpeaking,
 * setSpeed and setCurrentChapterSynthesisList dereference the handlers that init creates.
 * Callbacks go to ResultCallback through ThreadManager.post, and chunks and errors tagged with a
 * mode other than the current one are dropped.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.engine.TTSVoiceDownloadState;
import com.alrivik.feature.audio.engine.xunfei.sdk.audioplayer.AudioPlayerManager;
import com.alrivik.feature.audio.engine.xunfei.sdk.audioplayer.AudioTrackConfig;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;
import com.alrivik.feature.audio.tts.flutter.TTSEventChannelHandler;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import settings.SettingsManager;

public class SpeechSynthesizer implements ISpeechPlayer {

    public static final String TAG = "SpeechSynthesizer";

    /**
     * Error code that notifyError reports when the player loop throws and ends.
     */
    private static final int CODE_PLAY_INTERNAL_ERROR = -100;

    private String currentSpeaker;
    /**
     * Starts at 50 and is compared in setSpeed so that repeating the same value does not trigger a
     * handler reset.
     */
    private int speed = 50;
    /**
     * Volatile because the player loop thread reads it while caller threads and handler callbacks
     * write it.
     */
    private volatile PlayState playState = PlayState.idle;

    private ResultCallback resultCallback;

    private AudioPlayerManager mAudioPlayerManager;

    // 播放循环所在的线程池
    private ExecutorService executorService = null;
    /**
     * Filled by handler threads in appendAudioByteData and drained by the player loop with poll,
     * so neither side takes a lock.
     */
    private final Queue<byte[]> mAudioByteQueue = new ConcurrentLinkedQueue<>();

    /**
     * Only while this is true does an empty queue count as the end of speech, so a gap between
     * chunks in mid-synthesis does not end playback.
     */
    private boolean mSynthEnd = false;

    private volatile boolean mHasInit = false;

    /**
     * appendAudioByteData and notifyError compare against this, so late output from a handler that
     * is no longer selected is ignored.
     */
    private SynthesizerMode mSynthesizerMode = SynthesizerMode.offline;

    private volatile OfflineSynthesizerHandler mOfflineSynthesizerHandler;
    private volatile OnlineSynthesizerHandler mOnlineSynthesizerHandler;
    /**
     * Receives startSpeaking; endAiHandle sets it to null, and startSpeaking then picks a handler
     * again from mSynthesizerMode.
     */
    private volatile BaseSynthesizerHandler currentSynthesizerHandler;

    // 是否需要重置handle（音色和语速有变化的时候需要重置）
    private final AtomicBoolean isNeedResetHandle = new AtomicBoolean(false);

    public enum SynthesizerMode {
        offline,//离线
        online //在线
    }

    /**
     * Settings key under which startSpeaking stores the speaker of the last offline run;
     * degradeUseLastOfflineTTS reads it back.
     */
    public static final String OFFLINE_TTS_LAST_SPEECH_VOICE_NAME = "offline_tts_last_speech_voice_name";

    public enum PlayState {
        idle,
        playing,
        pause,
        destroy
    }

    private void clearAudioByteData() {
        if (mAudioByteQueue != null) {
            mAudioByteQueue.clear();
        }
    }

    /**
     * Builds one SynthesizerTask per bean from its subtitle text, in list order; a null list
     * yields an empty queue.
     */
    private synchronized Queue<SynthesizerTask> convertSynthesizerTask(List<AudioPlayBean> audioPlayBeanList) {
        ConcurrentLinkedQueue<SynthesizerTask> queue = new ConcurrentLinkedQueue<>();
        if (audioPlayBeanList != null) {
            for (AudioPlayBean audioChapter : audioPlayBeanList) {
                final SynthesizerTask synthesizerTask = new SynthesizerTask(audioChapter.getSubTitle());
                queue.offer(synthesizerTask);
            }
        }
        return queue;
    }

    /**
     * Ends the current handler, then clears the end flag and the queued audio so that nothing from
     * the finished run reaches the player or triggers onComplete.
     */
    private void endAiHandle() {
        mSynthEnd = false;
        if (currentSynthesizerHandler != null) {
            currentSynthesizerHandler.endHandle();
            currentSynthesizerHandler = null;
        }
        clearAudioByteData();
    }

    private void notifyComplete() {
        if (resultCallback == null) {
            return;
        }
        // The callback is checked again inside the runnable because it may be replaced or cleared
        // before the posted task runs.
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        });
    }

    private void notifySpeakPaused() {
        if (resultCallback == null) {
            return;
        }
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onSpeakPaused();
            }
        });
    }

    private void notifySpeakResumed() {
        if (resultCallback == null) {
            return;
        }
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onSpeakResumed();
            }
        });
    }

    private void playAudioData(byte[] audioByte) {
        if (audioByte == null) {
            return;
        }

        if (mAudioPlayerManager != null) {
            // Each chunk is handed over whole, starting at offset 0.
            mAudioPlayerManager.play(audioByte, 0, audioByte.length);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        ThreadManager.post(2, runnable);
    }

    /**
     * Synchronized setter for caller-driven changes; the player loop writes playState directly
     * when it reaches completion.
     */
    private synchronized void setPlayState(PlayState state) {
        playState = state;
        Objects.toString(state);
    }


    /**
     * Runs until destroy sets PlayState.destroy. In pause or idle it sleeps 50 ms per pass. In
     * playing it polls one chunk and plays it, or finishes the run once the queue is empty and
     * synthesis has ended. Any Throwable leaves the loop and is reported as
     * CODE_PLAY_INTERNAL_ERROR for the current mode.
     */
    private void startLoopAndPlayAudio() {
        try {
            while (playState != PlayState.destroy) {
                if (playState == PlayState.pause || playState == PlayState.idle) {
                    SystemClock.sleep(50);
                } else {
                    byte[] bytes = mAudioByteQueue.poll();
                    if (bytes == null) {
                        if (mSynthEnd) {
                            mSynthEnd = false;
                            // The flag is cleared and the state is checked before notifying, so a
                            // single end of synthesis fires onComplete at most once.
                            if (playState != PlayState.idle) {
                                playState = PlayState.idle;
                                notifyComplete();
                            }
                        }
                    } else {
                        playAudioData(bytes);
                    }
                }
            }
        } catch (Throwable t) {
            ULog.e(TAG, "startLoopAndPlayAudio error", t);
            notifyError(mSynthesizerMode, CODE_PLAY_INTERNAL_ERROR, t.getMessage());
        }
    }

    @Override
    public void appendAudioByteData(SynthesizerMode synthesizerMode, byte[] audioByte) {
        if (audioByte == null) {
            return;
        }
        if (audioByte.length == 0) {
            return;
        }
        if (synthesizerMode != mSynthesizerMode) {
            return;
        }

        if (mAudioByteQueue != null) {
            mAudioByteQueue.offer(audioByte);
        }
    }

    @Override
    public void degradeUseLastOfflineTTS(String voiceName,int failCode, String failMsg) {
        if (playState == PlayState.destroy) {
            return;
        }

        String lastOfflineVoice = SettingsManager.getInstance().getString(OFFLINE_TTS_LAST_SPEECH_VOICE_NAME, "gangge");
        ULog.w(TAG, "degradeUseLastOfflineTTS vcn=" + voiceName + ", lastOfflineVoice=" + lastOfflineVoice);
        final List<TTSVoice> ttsVoiceList = AudioSettingModel.getInstance().getCurrentEngineVoiceList();
        if (ttsVoiceList == null || ttsVoiceList.isEmpty()) {
            return;
        }
        TTSVoice currSelectVoice = null;
        for (TTSVoice ttsVoice : ttsVoiceList) {
            if (ttsVoice.getTtsType() != 0) {
                continue;
            }
            if (ttsVoice.getDownloadState() != TTSVoiceDownloadState.downloaded) {
                continue;
            }
            currSelectVoice = ttsVoice;
            if (StringUtils2.isEqual(lastOfflineVoice, ttsVoice.getVoiceId())) {
                break;
            }
        }
        if (currSelectVoice == null) {
            return;
        }
        // The choice is pushed to the settings model, the audio manager and the Flutter event
        // channel, and then the user is shown a toast.
        AudioSettingModel.getInstance().setCurrentEngineSelectedVoice(currSelectVoice);
        AudioManager.getInstance().updateVoice(currSelectVoice);
        TTSEventChannelHandler.getInstance().updateSelectVoice(currSelectVoice);
        ToastManager.getInstance().showCommonToast("由于网络中断，已自动为你切换为离线播放", 0);
    }

    /**
     * Setting PlayState.destroy is what ends the player loop, since SystemClock.sleep ignores
     * interrupts; shutdownNow then stops the pool threads.
     */
    public void destroy() {
        endAiHandle();
        mOnlineSynthesizerHandler.destroy();
        mOfflineSynthesizerHandler.destroy();
        setPlayState(PlayState.destroy);
        releaseAudioPlayer();

        if (executorService != null) {
            try {
                executorService.shutdownNow();
                executorService = null;
            } catch (Throwable t) {
                executorService = null;
            }
        }
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Guarded by mHasInit, so it runs at most once. It creates the player and a two-thread pool,
     * starts the player loop on that pool, creates both handlers and picks the mode from
     * TTSVoiceHelper.enableNewOnlineTTS.
     */
    public void init() {
        if (mHasInit) {
            return;
        }
        if (mAudioPlayerManager == null) {
            mAudioPlayerManager = new AudioPlayerManager();
        }
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("qk_tts_player");
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            });
        }
        // The player loop takes one pool thread for as long as it runs.
        executorService.execute(() -> startLoopAndPlayAudio());

        if (mOfflineSynthesizerHandler == null) {
            mOfflineSynthesizerHandler = new OfflineSynthesizerHandler(this);
        }
        if (mOnlineSynthesizerHandler == null) {
            mOnlineSynthesizerHandler = new OnlineSynthesizerHandler(this);
        }
        if (TTSVoiceHelper.enableNewOnlineTTS()) {
            mSynthesizerMode = SynthesizerMode.online;
            currentSynthesizerHandler = mOnlineSynthesizerHandler;
        } else {
            mSynthesizerMode = SynthesizerMode.offline;
            currentSynthesizerHandler = mOfflineSynthesizerHandler;
        }
        mHasInit = true;
    }

    public boolean isUseMp3AudioFormat() {
        // MP3 is used only in online mode and only when AudioTrackConfig enables it.
        return mSynthesizerMode == SynthesizerMode.online && AudioTrackConfig.isEnableMP3AudioFormat();
    }

    @Override
    public void notifyError(final SynthesizerMode synthesizerMode, final int errorCode, final String errorMsg) {
        if (resultCallback == null) {
            return;
        }
        if (synthesizerMode != mSynthesizerMode) {
            return;
        }
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onError(synthesizerMode, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void notifySpeakBegin() {
        // Moving to playing is what lets the player loop start draining the queue.
        setPlayState(PlayState.playing);
        if (resultCallback == null) {
            return;
        }
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onSpeakBegin();
            }
        });
    }

    @Override
    public void notifySpeakLoading() {
        // Loading also counts as playing, so chunks that arrive early are played at once.
        setPlayState(PlayState.playing);
        if (resultCallback == null) {
            return;
        }
        runOnMainThread(() -> {
            if (resultCallback != null) {
                resultCallback.onSpeakLoading();
            }
        });
    }

    @Override
    public void notifySynthesizerEnd() {
        // The player loop reports completion only after it has played every queued chunk.
        mSynthEnd = true;
    }

    /**
     * The player loop stops polling while paused, so queued chunks are kept until resume.
     */
    public void pause() {
        //如果没播放，直接返回
        if (playState != PlayState.playing) {
            return;
        }
        setPlayState(PlayState.pause);
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.pause();
        }
        notifySpeakPaused();
    }

    /**
     * Only the online handler pre-synthesizes the next chapter; in offline mode the call does
     * nothing.
     */
    public synchronized void preSynthesisNextChapter(List<AudioPlayBean> audioPlayBeanList) {
        if (currentSynthesizerHandler instanceof OnlineSynthesizerHandler) {
            ((OnlineSynthesizerHandler) currentSynthesizerHandler).preSynthesisNextChapter(convertSynthesizerTask(audioPlayBeanList));
        }
    }

    public void releaseAudioPlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    public void reset() {
        stop();
    }

    /**
     * Has an effect only from pause; any other state returns without notifying.
     */
    public void resume() {
        if (playState != PlayState.pause) {
            return;
        }
        setPlayState(PlayState.playing);
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.resume();
        }
        notifySpeakResumed();
    }

    /**
     * Always goes to the online handler, whatever the current mode is.
     */
    public synchronized void setCurrentChapterSynthesisList(List<AudioPlayBean> audioPlayBeans) {
        if (audioPlayBeans != null) {
            audioPlayBeans.size();
        }
        mOnlineSynthesizerHandler.init(convertSynthesizerTask(audioPlayBeans));
    }

    /**
     * When the mode changes, the old handler is flagged for reset and ended. The MP3 flag is
     * computed after mSynthesizerMode is updated, so it reflects the new mode for both the online
     * handler and the player.
     */
    public void setMode(SynthesizerMode mode) {
        if (mSynthesizerMode != mode) {
            mSynthesizerMode = mode;
            if (currentSynthesizerHandler != null) {
                currentSynthesizerHandler.setNeedResetHandle(true);
                currentSynthesizerHandler.endHandle();
            }
        }
        boolean enableMp3AudioFormat = isUseMp3AudioFormat();
        if (mSynthesizerMode == SynthesizerMode.online) {
            currentSynthesizerHandler = mOnlineSynthesizerHandler;
            mOnlineSynthesizerHandler.setUseMp3AudioFormat(enableMp3AudioFormat);
        } else {
            currentSynthesizerHandler = mOfflineSynthesizerHandler;
        }
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.setUseMp3AudioFormat(enableMp3AudioFormat);
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Only the current handler is told; the other one gets currentSpeaker when startSpeaking
     * selects it again.
     */
    public void setSpeaker(String speaker) {
        if (TextUtils.equals(speaker, currentSpeaker)) {
            return;
        }
        currentSpeaker = speaker;
        isNeedResetHandle.set(true);
        if (currentSynthesizerHandler != null) {
            currentSynthesizerHandler.setSpeaker(speaker);
        }
    }

    /**
     * Both handlers are updated so that a later mode switch keeps the new speed.
     */
    public void setSpeed(int speed) {
        if (speed == this.speed) {
            return;
        }
        this.speed = speed;
        isNeedResetHandle.set(true);
        mOnlineSynthesizerHandler.setSpeed(speed);
        mOfflineSynthesizerHandler.setSpeed(speed);
    }

    /**
     * If a speaker or speed change is pending, buffered audio and the end flag are dropped and the
     * player is released. If no handler is selected, as after stop, one is chosen by mode and
     * given the current speed and speaker. An offline start also records the speaker for
     * degradeUseLastOfflineTTS. The return value is -1 only when no handler is available.
     */
    public int startSpeaking(String content) {
        TTSPlayerStatHelper.onStartSpeaking(content);
        if (isNeedResetHandle.get()) {
            mSynthEnd = false;
            clearAudioByteData();
            isNeedResetHandle.set(false);
            if(mAudioPlayerManager != null){
                mAudioPlayerManager.release();
            }
        }

        if (currentSynthesizerHandler == null) {
            endAiHandle();
            if (mSynthesizerMode == SynthesizerMode.online) {
                currentSynthesizerHandler = mOnlineSynthesizerHandler;
            } else {
                currentSynthesizerHandler = mOfflineSynthesizerHandler;
                SettingsManager.getInstance().putString(OFFLINE_TTS_LAST_SPEECH_VOICE_NAME, currentSpeaker);
            }
            currentSynthesizerHandler.setSpeed(speed);
            currentSynthesizerHandler.setSpeaker(currentSpeaker);
        }

        return currentSynthesizerHandler == null ? -1 : currentSynthesizerHandler.startSpeaking(content);
    }

    /**
     * Pauses the player rather than releasing it, so a later startSpeaking can reuse it.
     */
    public void stop() {
        endAiHandle();
        setPlayState(PlayState.idle);
        if(mAudioPlayerManager != null){
            mAudioPlayerManager.pause();
        }
    }

    public interface ResultCallback {
        void onComplete();

        void onError(SynthesizerMode synthesizerMode, int errorCode, String errorMsg);

        void onSpeakBegin();

        void onSpeakLoading();

        void onSpeakPaused();

        void onSpeakResumed();

        void onSpeakProgress(int progress, int beginPos, int endPos);

        void onBufferProgress(int progress, int beginPos, int endPos);
    }
}
