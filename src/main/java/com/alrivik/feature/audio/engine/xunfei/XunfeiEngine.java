/*
 * Drives text-to-speech playback of a list of text beans through a speech SDK whose native library
 * is loaded on demand. Construction starts the library load; the SDK's auth callback then creates
 * the SpeechSynthesizer, hands it the current list and the result callback, and starts any bean
 * that was queued while it was not ready. Playback walks mPlayBeanList by mPlayIndex, skipping
 * null or blank beans, and the inner XunfeiResultCallback advances to the next bean on each
 * completion. Public calls made before the synthesizer exists only record the bean and state, and
 * may retry a failed library load.
 */
package com.alrivik.feature.audio.engine.xunfei;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AuthListener;
import com.iflytek.aikit.core.ErrType;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.IAudioEngine;
import com.alrivik.feature.audio.engine.IOfflineVoiceDownloadListener;
import com.alrivik.feature.audio.engine.IVoiceChangeable;
import com.alrivik.feature.audio.engine.OnInnerPlayListener;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.engine.xunfei.sdk.SpeechSynthesizer;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import observer.AIGen2LayoutObserver;

import app.context2.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import collection.CollectionUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the shared playback state in mStateInfo, whose numeric state is written here and in the
 * result callback; isPlaying treats state 2 as playing and isRunning treats any state but 0 as
 * running.
 */
public class XunfeiEngine implements IAudioEngine, AuthListener, IVoiceChangeable {

    /* 初始化失败码 */
    private static final int INIT_ERR_LOAD_LIB_FAIL = -999;
    private static final int INIT_ERR_INTERNAL_ERR = -111;

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String API_SECRET = "YOUR_API_SECRET";

    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Stays null until a successful auth result creates it and again after destroy; check() gates
     * every use on this.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    private final AudioStateInfo mStateInfo = new AudioStateInfo();

    /**
     * Owner of playback events; some calls below use it without a null test, so it should be set
     * before playback starts.
     */
    private OnInnerPlayListener mInnerListener;

    private static final String TAG = "TTS.xunfei";

    /**
     * Set once by destroy and never cleared, so auth and download callbacks that arrive later do
     * not start speaking.
     */
    private boolean hasDestory = false;
    private String mSessionId = "";

    /**
     * Set at each init(); both the auth success stat and the one-time first-bean stat measure from
     * here.
     */
    private long mInitStartTime = 0;
    /* 开始执行start的起始时间 */
    private long mInvokeStartTime = 0;
    /* 第一个bean是否开始播放，为了统计只开始的第一个bean的开始时间 */
    private boolean firstBeanStart = false;

    /**
     * Copy-on-write, so the synthesizer and this engine can read the list while start() replaces
     * its contents.
     */
    private final List<AudioPlayBean> mPlayBeanList = new CopyOnWriteArrayList<>();
    /**
     * Index of the current bean in mPlayBeanList; -1 before the first advance, so
     * getNextAudioPlayBean moves to index 0.
     */
    private int mPlayIndex;

    private TTSVoice voice;
    /**
     * Raised when the library load fails; check(true, ...) then runs init() again on the next
     * start call.
     */
    private final AtomicBoolean mNeedReInit = new AtomicBoolean(false);
    private final AtomicBoolean mInitSDKSuccess = new AtomicBoolean(false);

    /**
     * Ensures only the first auth callback is handled; later callbacks return at once.
     */
    private final AtomicBoolean mHasAuthResult = new AtomicBoolean(false);

    public XunfeiEngine() {
        init();
    }

    private void init() {
        ULog.i(TAG, "init");
        mNeedReInit.set(false);
        mInitStartTime = System.currentTimeMillis();
        mStateInfo.setState(0);
        AIGen2LayoutObserver.getInstance().start();
        // Only failure is acted on here; success is handled later by onAuthStateChange, which
        // creates the synthesizer.
        XunfeiHelper.getInstance().loadLib(new DynamicLibLoader.LoadCallback() {
                       @Override
                       public void onLoadSuccess() {
                           ULog.i(TAG, "lib onLoadSuccess");
                       }

                       @Override
                       public void onLoadFail(@Nullable String fail) {
                           ULog.i(TAG, "lib onLoadFail: " + fail);
                           // Marks the engine for a retry from check() and shows the init-fail
                           // toast, but leaves the state at 0.
                           mNeedReInit.set(true);
                           XunfeiStatHelper.statInitFail(INIT_ERR_LOAD_LIB_FAIL, "load lib fail");
                           onHandleInitFail();
                       }
                   }
        );
    }

    /**
     * SDK鉴权结果回调
     */
    @Override
    public void onAuthStateChange(ErrType errType, int code) {
        ULog.i(TAG, "onInit: code=" + code);
        if (mHasAuthResult.get()) {
            return;
        }
        mHasAuthResult.set(true);
        // The result is handled on a ThreadManager thread; a nonzero code only reports and toasts,
        // leaving mSpeechSynthesizer null.
        ThreadManager.post(2, () -> {
            if (code != 0) {
                XunfeiStatHelper.statInitFail(code, "auth fail");
                onHandleInitFail();
            } else {
                long initTime = System.currentTimeMillis() - mInitStartTime;
                XunfeiStatHelper.statInitSuccess(initTime);
                // The success stat is recorded even if destroy ran meanwhile, but no synthesizer
                // is created in that case.
                if (hasDestory) {
                    return;
                }
                mSpeechSynthesizer = new SpeechSynthesizer();
                mSpeechSynthesizer.init();
                // Passes on a list that start(List, ...) stored while the synthesizer did not yet
                // exist.
                if (!CollectionUtils.isEmpty(mPlayBeanList)) {
                    mSpeechSynthesizer.setCurrentChapterSynthesisList(mPlayBeanList);
                }
                mSpeechSynthesizer.setResultCallback(mTtsListener);
                // Starts the bean that start() recorded before the synthesizer was ready, so that
                // early call is not lost.
                if (!hasDestory && mStateInfo.getPlayBean() != null) {
                    startTTS(mStateInfo.getPlayBean());
                }
            }
        });

    }



    /**
     * Reads the selected voice on every call, so rePlay, setSpeed and updateVoice take effect by
     * restarting through here; does nothing until the synthesizer exists.
     */
    private void startTTS(AudioPlayBean playBean) {
        if (mSpeechSynthesizer == null) {
            return;
        }

        mStateInfo.setPlayBean(playBean);
        voice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
        // Clears the begin flag so buffer progress of the new bean is reported as buffering until
        // onSpeakBegin.
        mTtsListener.setHasBegin(false);
        mSpeechSynthesizer.setMode(voice.getTtsType() == 0 ? SpeechSynthesizer.SynthesizerMode.offline : SpeechSynthesizer.SynthesizerMode.online);
        mSpeechSynthesizer.setSpeaker(voice.getVoiceId());
        // A voice of type 0 is spoken offline and needs its local resource; if it must first be
        // downloaded, speaking starts from the download listener.
        if (voice.getTtsType() == 0) {
            if (XunfeiHelper.getInstance().isOfflineTTSResNeedDownload(voice.getVoiceId())) {
                ULog.i(TAG, "startTTS: Download tts res");
                downloadOfflineTTSRes(voice, new IOfflineVoiceDownloadListener() {
                    @Override
                    public void onDownloadStateChange(int state, long cur, long total) {
                        // Download state -3 starts the offline speech and -1 shows the
                        // download-fail toast; other states are ignored, and neither acts after
                        // destroy.
                        if (state == -3 && !hasDestory) {
                            startOfflineTTS(playBean);
                        } else if (state == -1 && !hasDestory) {
                            ToastManager.getInstance().showToast(AppContextHolder.getContext().getString(R.string.tts_voice_download_fail), false, 1);
                        }
                    }
                });
            } else {
                startOfflineTTS(playBean);
            }
        } else {
            startOnlineTTS(playBean);
        }
    }

    /**
     * Applies the stored speed before each bean, then starts speaking and records start stats.
     */
    private void startOfflineTTS(AudioPlayBean playBean) {
        if (!check()) {
            return;
        }
        setSpeedInner(AudioSettingModel.getInstance().getSpeedByType(2));
        String text = playBean.getSubTitle();
        int ret = mSpeechSynthesizer.startSpeaking(text);
        // A nonzero start result is reported on a ThreadManager thread as an offline error, which
        // sets state 5 and calls onStop; the start stats below are still recorded.
        if (ret != 0) {
            ThreadManager.post(2, () ->
                    onHandleError(SpeechSynthesizer.SynthesizerMode.offline, ret, "start speak error")
            );
        }
        mInvokeStartTime = System.currentTimeMillis();
        XunfeiStatHelper.statTtsStart(playBean.getSubTitle(), mSessionId);
        // firstBeanStart is never reset, so this stat is recorded once per engine, measured from
        // the latest init.
        if (!firstBeanStart) {
            firstBeanStart = true;
            XunfeiStatHelper.statTtsFirstBeanStart(System.currentTimeMillis() - mInitStartTime);
        }
    }

    private void startOnlineTTS(AudioPlayBean playBean) {
        if (!check()) {
            return;
        }
        setSpeedInner(AudioSettingModel.getInstance().getSpeedByType(2));
        String text = playBean.getSubTitle();
        mSpeechSynthesizer.startSpeaking(text);
        mInvokeStartTime = System.currentTimeMillis();
        XunfeiStatHelper.statTtsStart(playBean.getSubTitle(), mSessionId);
        if (!firstBeanStart) {
            firstBeanStart = true;
            XunfeiStatHelper.statTtsFirstBeanStart(System.currentTimeMillis() - mInitStartTime);
        }
    }

    /**
     * Maps the speed level to the synthesizer scale with inclusive upper bounds; for example 1.3
     * is above 1.2 and at most 1.5, so speed becomes 80.
     */
    private void setSpeedInner(float speedLevel) {
        if (!check()) {
            return;
        }
        int speed = 50;
        if (speedLevel <= 0.8f) {
            speed = 34;
        } else if (speedLevel <= 1.0f) {
            speed = 50;
        } else if (speedLevel <= 1.2f) {
            speed = 63;
        } else if (speedLevel <= 1.5f) {
            speed = 80;
        } else if (speedLevel <= 2.0f) {
            speed = 85;
        } else if (speedLevel <= 2.5f) {
            speed = 90;
        } else if (speedLevel <= 3.0f) {
            speed = 100;
        }
        mSpeechSynthesizer.setSpeed(speed);
    }

    /**
     * Resume either continues the paused synthesizer or, after state 4 or 5, restarts from the
     * first playable bean of the list; a fresh start speaks the given bean when its text is not
     * blank.
     */
    @Override
    public void start(AudioPlayBean playBean, boolean isResume) {
        AudioPlayBean prePlayBean = mStateInfo.getPlayBean();
        if (check(true, true)) {
            if (isResume) {
                // 播放完的情况，start之后直接播下一句
                if (mStateInfo.getState() == 4 || mStateInfo.getState() == 5) {
                    // 重置mPlayIndex
                    mPlayIndex = -1;
                    // With mPlayIndex at -1 this returns the first bean whose subtitle is not
                    // blank.
                    AudioPlayBean newPlayBean = getNextAudioPlayBean();
                    if (newPlayBean != null) {
                        startTTS(newPlayBean);
                    }
                } else {
                    mSpeechSynthesizer.resume();
                }

            } else {
                if (playBean != null && !TextUtils.isEmpty(playBean.getSubTitle())) {
                    startTTS(playBean);
                }
            }
        }
        // The given bean is stored even when the synthesizer is not ready, which lets
        // onAuthStateChange start it later.
        mStateInfo.setPlayBean(playBean);
        if (mInnerListener != null) {
            mInnerListener.onPlayBeanChange(prePlayBean, playBean, mPlayIndex);
        }
    }

    @Override
    public void start(List<AudioPlayBean> playBeanList, int playIndex, boolean isResume) {
        boolean checkResult = check(true, true);
        // A resume on a ready engine keeps the current list and position.
        if (checkResult && isResume) {
            mSpeechSynthesizer.resume();
            return;
        }
        // Stops any current speech before the list is replaced, even when the new list turns out
        // to be empty.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
        if (CollectionUtils.isEmpty(playBeanList)) {
            return;
        }
        mPlayBeanList.clear();
        mPlayBeanList.addAll(playBeanList);
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setCurrentChapterSynthesisList(playBeanList);
        }
        // Out-of-range indexes fall back to 0; for example index 5 in a 3-bean list becomes 0,
        // then -1 after the decrement below.
        mPlayIndex = playIndex >= 0 && playIndex < mPlayBeanList.size() ? playIndex : 0;
        // mPlayIndex--, 则getNextAudioPlayBean拿到开始的bean
        mPlayIndex--;
        AudioPlayBean playBean = getNextAudioPlayBean();
        if (playBean != null) {
            // 设置状态为准备播放
            mStateInfo.setPlayBean(playBean);
            // When not ready, the bean stored above is started later by onAuthStateChange.
            if (checkResult) {
                startTTS(playBean);
            } else {
                boolean libReady = DynamicLibLoader.getInstance().isLibReady(XunfeiHelper.LIBINFO);
                TTSVoice ttsVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
                // The model counts as ready when no voice is selected, the voice is not offline,
                // or its offline resource needs no download.
                boolean modelReady = ttsVoice == null || ttsVoice.getTtsType() != 0 || !XunfeiHelper.getInstance().isOfflineTTSResNeedDownload(ttsVoice.getVoiceId());
                if (!(libReady && modelReady)) {
                    mStateInfo.setState(1);
                    if (mInnerListener != null) {
                        mInnerListener.onBuffering(false);
                    }
                }
            }
        }

        if (mInnerListener != null) {
            mInnerListener.onPlayBeanChange(null, playBean, mPlayIndex);
        }
    }

    @Override
    public void pause() {
        // Only states 1 and 2 can be paused; state 3 is set before the synthesizer call, and
        // onSpeakPaused sets it again.
        boolean enablePause = mStateInfo.getState() == 2 || mStateInfo.getState() == 1;
        int prevState =  mStateInfo.getState();
        if (enablePause && check()) {
            mStateInfo.setState(3);
            mSpeechSynthesizer.pause();
            TTSPlayerStatHelper.statStopPlay(mStateInfo.getPlayBean());
        }
    }

    @Override
    public void rePlay() {
        // Stops and restarts the current bean so startTTS re-reads voice and speed from
        // AudioSettingModel.
        if (mStateInfo.getPlayBean() != null) {
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.stop();
            }
            start(mStateInfo.getPlayBean(), false);
        }
    }

    @Override
    public void seekTo(int sec) {

    }

    @Override
    public boolean isRunning() {
        return mStateInfo.getState() != 0;
    }

    public boolean hasNext() {
        // Based on the index alone, so a remaining bean with blank text still counts as a next
        // bean.
        return mPlayIndex < mPlayBeanList.size() - 1;
    }

    public boolean hasPrevious() {
        return mPlayIndex > 0;
    }

    @Override
    public boolean isPlayingSameBean(AudioPlayBean playBean) {
        if (playBean != null && mStateInfo.getPlayBean() != null) {
            // Beans are compared by subtitle text only, so two beans with the same text count as
            // the same.
            return TextUtils.equals(playBean.getSubTitle(), mStateInfo.getPlayBean().getSubTitle());
        }
        return false;
    }

    @Override
    public void destroy() {
        // Sets state 5 and hasDestory before teardown so pending callbacks stop acting; the list
        // is cleared and the synthesizer released only when it exists.
        AIGen2LayoutObserver.getInstance().stop();
        mStateInfo.setState(5);
        mInnerListener.onStop();
        hasDestory = true;
        mPlayBeanList.clear();
        if (check()) {
            mSpeechSynthesizer.destroy();
            mSpeechSynthesizer = null;
        }
        // AiHelper unInit runs only while mInitSDKSuccess is set; the auth listener is cleared
        // either way, and any Throwable is logged so the stop stat below still runs.
        try {
            if (mInitSDKSuccess.get()) {
                AiHelper.getInst().unInit();
                mInitSDKSuccess.set(false);
            }
            AiHelper.getInst().registerListener((AuthListener) null);
        } catch (Throwable e) {
            ULog.e(TAG, "destroy uninit AiHelper error", e);
        }
        TTSPlayerStatHelper.statStopPlay(mStateInfo.getPlayBean());
    }

    @Override
    public boolean keepAlive() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mStateInfo.getState() == 2;
    }

    @Override
    public int getCurPos() {
        return 0;
    }

    @Override
    public AudioStateInfo getStateInfo() {
        // Copies the current list index into the shared state object before handing it out.
        mStateInfo.setListIndex(mPlayIndex);
        return mStateInfo;
    }

    @Override
    public void setListener(OnInnerPlayListener listener) {
        mInnerListener = listener;
    }

    @Override
    public void setSpeed(float speedLevel) {
        // The new level is applied at once, stored in the settings model, and then rePlay restarts
        // the current bean with it.
        setSpeedInner(speedLevel);
        AudioSettingModel.getInstance().setCurrentEngineSpeed(speedLevel);
        rePlay();
    }

    @Override
    public float getSpeed() {
        if (check()) {
            // Converts back from the synthesizer scale with 50 as level 1.0; for example a level
            // of 1.2 maps to 63 and reads back as 1.26.
            return (float) mSpeechSynthesizer.getSpeed() / 50;
        }
        return 1.0f;
    }

    @Override
    public String getUrl() {
        return null;
    }

    public void preSynthesisNextChapter(List<AudioPlayBean> playBeanList) {
        // Skipped after destroy, before the synthesizer exists, or for a null or empty list.
        if (hasDestory
                || mSpeechSynthesizer == null
                || playBeanList == null
                || playBeanList.isEmpty()) {
            return;
        }
        mSpeechSynthesizer.preSynthesisNextChapter(playBeanList);
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public IVoiceChangeable asVoiceChanger() {
        return this;
    }

    @Override
    public boolean needProgress() {
        return false;
    }

    @Override
    public void updateVoice(TTSVoice voice) {
        rePlay();
    }

    @Override
    public void downloadOfflineTTSRes(TTSVoice voice, IOfflineVoiceDownloadListener listener) {
        // Passes each download state change straight through to the caller's listener when one is
        // given.
        XunfeiHelper.getInstance().downloadOfflineTTSRes(voice.getOfflineDownloadUrl(), voice.getVoiceId(), voice.getTotalSize(),
                true, new XunfeiHelper.OnOfflineDownloadListener() {
                    @Override
                    public void onDownloadStateChange(int type, long current, long total) {
                        if (listener != null) {
                            listener.onDownloadStateChange(type, current, total);
                        }
                    }
                });
    }

    private void onHandleError(SpeechSynthesizer.SynthesizerMode mode, int errorCode, String errMsg) {
        // Only errors outside online mode end playback with state 5 and onStop; online errors are
        // reported to stats only.
        if (mode != SpeechSynthesizer.SynthesizerMode.online) {
            mStateInfo.setState(5);
            if (mInnerListener != null) {
                mInnerListener.onStop();
            }
        }
        // Without a current bean the stat uses reader type -1 and an empty chapter name.
        int type = mStateInfo.getPlayBean() != null ? mStateInfo.getPlayBean().getReaderType() : -1;
        String chapterName = mStateInfo.getPlayBean() != null ? mStateInfo.getPlayBean().getSubTitle() : "";
        XunfeiStatHelper.statTtsEnd(type, chapterName, mSessionId, new TTSError(errorCode, errMsg));
    }

    /**
     * 初始化失败时的处理
     */
    private void onHandleInitFail() {
        // Only shows a toast; the engine state is not changed.
        String errorMessage = ResourceUtil.getString(R.string.tts_init_fail_toast);
        ToastManager.getInstance().showToast(errorMessage, false, 1);
    }

    private AudioPlayBean getNextAudioPlayBean() {
        AudioPlayBean playBean = null;
        // Walks forward past null or blank beans; if every remaining entry is blank, it ends on
        // the last entry and returns it as is, and with none left it returns null and leaves
        // mPlayIndex unchanged.
        while (mPlayIndex < mPlayBeanList.size() - 1) {
            playBean = mPlayBeanList.get(++mPlayIndex);
            if (playBean != null && !TextUtils.isEmpty(playBean.getSubTitle())) {
                break;
            }
        }
        return playBean;
    }

    private AudioPlayBean getPreviousAudioPlayBean() {
        AudioPlayBean playBean = null;
        // Mirror of getNextAudioPlayBean walking backwards; at index 0 it returns null without
        // moving.
        while (mPlayIndex > 0) {
            playBean = mPlayBeanList.get(--mPlayIndex);
            if (playBean != null && !TextUtils.isEmpty(playBean.getSubTitle())) {
                break;
            }
        }
        return playBean;
    }

    public void playNext() {
        AudioPlayBean preAudioPlayBean = mStateInfo.getPlayBean();
        AudioPlayBean playBean = getNextAudioPlayBean();
        // The listener hears of a change only when another bean was found.
        if (playBean != null) {
            startTTS(playBean);
            if (mInnerListener != null) {
                mInnerListener.onPlayBeanChange(preAudioPlayBean, playBean, mPlayIndex);
            }
        }
    }

    public void playPrevious() {
        AudioPlayBean preAudioPlayBean = mStateInfo.getPlayBean();
        AudioPlayBean playBean = getPreviousAudioPlayBean();
        if (playBean != null) {
            startTTS(playBean);
            if (mInnerListener != null) {
                mInnerListener.onPlayBeanChange(preAudioPlayBean, playBean, mPlayIndex);
            }
        }
    }

    @Override
    public void stop(String reason) {
        // State 5 is set even when the synthesizer does not exist; onStop and the stop stat only
        // follow when it does.
        mStateInfo.setState(5);
        if (check()) {
            mSpeechSynthesizer.stop();
            if (mInnerListener != null) {
                mInnerListener.onStop();
            }
            TTSPlayerStatHelper.statStopPlay(mStateInfo.getPlayBean());
        }
    }

    private boolean check() {
        return check(false, false);
    }

    private boolean check(boolean reinit, boolean checkReady) {
        // The no-argument form only logs here; start calls also pass true, true to toast and retry
        // the library load.
        if (mSpeechSynthesizer == null) {
            Log.e(TAG, "XunfeiPlayer not ready");
            // The wait toast is shown after 500 ms and only while the library is not loaded.
            if (checkReady && !DynamicLibLoader.getInstance().isLibReady(XunfeiHelper.LIBINFO)) {
                ThreadManager.postDelayed(2, () -> {
                    ToastManager.getInstance().showToast(AppContextHolder.getContext().getString(R.string.tts_init_wait_toast), false, 1);
                }, 500L);
            }
            boolean needReInit = mNeedReInit.get();
            // 下load失败，重新load
            if (reinit && needReInit) {
                init();
            }
            return false;
        }
        return true;
    }

    private XunfeiResultCallback mTtsListener = new XunfeiResultCallback();

    /**
     * Receives synthesizer events, maps them onto mStateInfo and the inner listener, and chains to
     * the next bean when one completes.
     */
    class XunfeiResultCallback implements SpeechSynthesizer.ResultCallback {

        /**
         * False from each startTTS until speaking begins; while false, buffer progress is reported
         * as buffering.
         */
        private boolean mHasBegin = false;

        private long mStartTime;

        @Override
        public void onSpeakBegin() {
            // Records state 2 and reports the delay between the start call and the first audible
            // speech.
            mHasBegin = true;
            mStartTime = System.currentTimeMillis();
            mStateInfo.setState(2);
            if (mInnerListener != null) {
                mInnerListener.onStart();
            }
            XunfeiStatHelper.statTtsBeginspeck(mStateInfo.getPlayBean() != null ? mStateInfo.getPlayBean().getSubTitle() : "", mSessionId, System.currentTimeMillis() - mInvokeStartTime);
        }

        @Override
        public void onSpeakPaused() {
            mStateInfo.setState(3);
            if (mInnerListener != null) {
                mInnerListener.onPause();
            }
        }

        @Override
        public void onSpeakResumed() {
            mStateInfo.setState(2);
            if (mInnerListener != null) {
                mInnerListener.onStart();
            }
        }

        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos) {

            // Buffering is reported with a flag that stays true until progress reaches 100.
            if (!mHasBegin) {
                mStateInfo.setState(1);
                if (mInnerListener != null) {
                    mInnerListener.onBuffering(progress < 100);
                }
            }
        }

        @Override
        public void onSpeakLoading() {
            mStateInfo.setState(1);
            if (mInnerListener != null) {
                mInnerListener.onBuffering(false);
            }
        }

        @Override
        public void onComplete() {
            TTSPlayerStatHelper.onTTSComplete();
            // Advances mPlayIndex before the previous bean is read from the state; the next bean
            // is started at once when one exists.
            AudioPlayBean playBean = getNextAudioPlayBean();
            AudioPlayBean preAudioPlayBean = mStateInfo.getPlayBean();
            if (playBean != null) {
                startTTS(playBean);
                if (mInnerListener != null) {
                    mInnerListener.onPlayBeanChange(preAudioPlayBean, playBean, mPlayIndex);
                }
            } else {
                // With no bean left, playback ends in state 4, which start(bean, true) uses to
                // restart the list from its first bean.
                mStateInfo.setState(4);
                mInnerListener.onCompletion(mStateInfo);
                TTSPlayerStatHelper.setStopReason("content_over");
                TTSPlayerStatHelper.statStopPlay(preAudioPlayBean);
                NovelTTSKeepAliveManager.getInstance().onAudioContentCompleted();
                // Chapter end is marked only for beans of reader type 0 or 1.
                if (preAudioPlayBean != null && (preAudioPlayBean.getReaderType() == 0
                        || preAudioPlayBean.getReaderType() == 1)) {
                    TTSPlayerStatHelper.markChapterEnd(preAudioPlayBean);
                }
            }
            // Runs after startTTS, so the end stat uses the bean that just completed.
            XunfeiStatHelper.statTtsEnd(preAudioPlayBean != null ? preAudioPlayBean.getReaderType() : -1
                    , preAudioPlayBean != null ? preAudioPlayBean.getSubTitle() : "", mSessionId, null);
        }

        @Override
        public void onError(SpeechSynthesizer.SynthesizerMode mode, int errorCode, String errMsg) {
            // Counts the error, then applies the mode-dependent handling in onHandleError.
            TTSPlayerStatHelper.onSynthError();
            onHandleError(mode, errorCode, errMsg);
        }

        public void setHasBegin(boolean hasBegin) {
            this.mHasBegin = hasBegin;
        }
    }
}
