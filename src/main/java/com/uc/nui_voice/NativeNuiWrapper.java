/*
 * Wraps the NativeNui speech engine behind the VoiceRecognizer interface, covering wake-word
 * (KWS), VAD dialog, push-to-talk (P2T) transcription and text-to-speech. initialize sets up the
 * engine, TTS and a DefaultRecorder, then moves the wrapper from STATE_IDLE to STATE_IDLE_ASR.
 * Each start method first returns to STATE_IDLE_ASR and then opens a dialog. Recorded PCM is
 * appended to mAudioBuffer by the recorder callback, and the engine drains it through
 * onNuiNeedAudioData, with mAudioLock guarding both ends. Engine events are converted and
 * forwarded to mQuarkCallback, TTS events go to the registered TtsCallbacks, and timelines and
 * volumes are broadcast as global JS events. A burst of rapid audio pauses in KWS or VAD mode
 * stops the recorder and reposts a restart of the same mode on the main thread.
 */
package com.uc.nui_voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.uc.nui_voice.utils.DefaultRecorder;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.alrivik.feature.voice.VoiceRecognizer;
import com.alrivik.feature.voice.VoiceRecognitionCallback;
import com.alrivik.feature.voice.TtsCallback;

import app.audio.RecordCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.EventIds;
import message.EventDispatcher;
import util.StringUtils;

/**
 * The instance is a small state machine held in mCurrentState. Every public entry point checks
 * that state first: STATE_IDLE means not initialized or already released, and calls made then
 * return false or STATE_IDLE without touching the engine.
 */
@Keep
public class NativeNuiWrapper implements VoiceRecognizer {
    private static final String TAG = "NativeNuiWrapper";

    /**
     * STATE_IDLE_ASR means initialized with no dialog open; VAD, KWS and P2T each mean a dialog of
     * that type was started and returned 0. The start methods return one of these values.
     */
    private static final int STATE_IDLE = 0x00;
    private static final int STATE_IDLE_ASR = 0x02;
    private static final int STATE_VAD = 0x04;
    private static final int STATE_KWS = 0x05;
    private static final int STATE_P2T = 0x06;

    private static final String DEFAULT_TAG = "-999";
    public static boolean ENABLE_SDK_DEBUG = false;
    private static final String[] P2T_SUPPORT_PARAMS = new String[]{};

    /**
     * Both values are milliseconds. The front timeout limits silence before speech, and the end
     * timeout is the fallback tail silence used when the "vad" option is "1".
     */
    private static final int UC_VAD_FRONT_TIMEOUT = 6000;
    private static final int UC_VAD_END_TIMEOUT = 800;
    private static final String KEY_TIME_OUT = "timeout_value";
    private static final String KEY_HOTWORD = "hotwords";

    private VoiceRecognitionCallback mQuarkCallback;
    /**
     * Callbacks are held through SoftReferences, so one that nothing else keeps alive can be
     * collected. Cleared entries are pruned whenever the list is walked.
     */
    private final List<SoftReference<TtsCallback>> mTTSCallbacks = new ArrayList<SoftReference<TtsCallback>>();

    /**
     * Written by the start, stop, cancel and release methods and read from engine callbacks and
     * the restart runnable.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * FIFO of recorded PCM bytes: the recorder appends at the end and the engine consumes from the
     * front. It and mAudioLock are created in initialize, before the state leaves STATE_IDLE.
     */
    private byte[] mAudioBuffer;
    private Lock mAudioLock;
    private Context mContext;
    private String mVADSence;
    private Map<String, String> mVADOptions;
    /**
     * This is an instance field despite its prefix, so each wrapper copies the engine assets at
     * most once. The flag is not cleared by release.
     */
    private boolean sHasCheckCopyAsset = false;
    private String mToken = "";
    private String mAppKey = "YOUR_APPKEY";
    private String mUrl = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";
    private String mDeviceId = "tmp";

    private DefaultRecorder mRecorder;

    private static final int TTS_START = 0;
    private static final int TTS_END = 1;
    private static final int TTS_CANCEL = 2;
    private static final int TTS_ERROR = 3;
    private String mTTSTag;
    /**
     * Volatile because it is set from startTts and cleared from engine TTS callbacks, which may
     * run on another thread.
     */
    private volatile boolean mIsTtsRunning;

    private static final String JSAPI_GLOBAL_EVENT_synthesizeTTSTimelines = "UCEVT_Global_synthesizeTTSTimelines";
    private static final String JSAPI_GLOBAL_EVENT_synthesizeAudioRecordVolumes = "UCEVT_Global_synthesizeAudioRecordVolumes";

    private static final String PRIORITY = "1";
    // 默认合成人声音，可以在参数中传入；
    private static final String DEF_TTS_FONT_NAME = "aiqi";

    // 保存音频相关配置
    private boolean mNeedSaveRecord;

    private String mRecordFilePath;

    private int mRecordFileDuration;

    private String mRecordDir;

    private static final String DEFAULT_APPKEY = "YOUR_APPKEY";

    private static final String DEFAULT_URL = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";

    /**
     * Track how many pauses arrived within 300 ms of the previous one. onNuiAudioStateChanged uses
     * this to detect a pause burst.
     */
    private int mPauseCount;
    private long mLastPauseTime;

    /**
     * Tag reported with every recognition callback. Each successful start sets it, using
     * DEFAULT_TAG when the caller passes an empty tag.
     */
    private String mVoiceTag;
    /**
     * Receives audio from DefaultRecorder. Chunks are appended to mAudioBuffer so
     * onNuiNeedAudioData can hand them to the engine in the sizes it asks for.
     */
    private final RecordCallback mRecorderCallbackWithStatus = new RecordCallback() {
        @Override
        public void onAudioData(byte[] data, int size) {
            try {
                // Waits at most 10 ms for the lock; if the lock is not obtained, the chunk is
                // dropped. Example: a 2560-byte buffer plus a 1280-byte chunk becomes a new
                // 3840-byte array.
                if (mAudioLock.tryLock(10L, TimeUnit.MILLISECONDS)) {
                    byte[] buffer = new byte[mAudioBuffer.length + data.length];
                    System.arraycopy(mAudioBuffer, 0, buffer, 0, mAudioBuffer.length);
                    System.arraycopy(data, 0, buffer, mAudioBuffer.length, data.length);
                    mAudioBuffer = buffer;
                    mAudioLock.unlock();
                }
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onRecordFinished(String s, int size) {
            // Reports a saved recording file and its size, tagged with the current voice tag.
            if (mQuarkCallback != null) {
                mQuarkCallback.onRecordFileSaved(getCurrentVoiceTag(), s, size);
            }
        }

    };

    /**
     * Maps the four engine TTS events onto the TTS_* codes. Only END, ERROR and CANCEL clear the
     * running flag; START leaves it as startTts set it.
     */
    private final INativeTtsCallback mNuiTTSCallback = new INativeTtsCallback() {
        @Override
        public void onTtsEventCallback(INativeTtsCallback.TtsEvent ttsEvent, String s, int i) {
            ULog.i(TAG, "onNuiTtsEventCallback nuiTtsEvent[" + ttsEvent + "] code:" + ttsEvent.getCode());
            if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                onTTSCallbackEvent(TTS_START);
            } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                mIsTtsRunning = false;
                onTTSCallbackEvent(TTS_END);
            } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                mIsTtsRunning = false;
                onTTSCallbackEvent(TTS_ERROR);
            } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL) {
                mIsTtsRunning = false;
                onTTSCallbackEvent(TTS_CANCEL);
            }
        }

        @Override
        public void onTtsDataCallback(String nuiTtsTimelines, int length, byte[] result) {
            ULog.i(TAG, "onTtsDataCallback nuiTtsTimelines");
            // Subtitle timelines are enabled by startTts through enable_subtitle. The audio bytes
            // and length are not used here.
            notifyTTSTimelines(nuiTtsTimelines);
        }

        @Override
        public void onTtsVolCallback(int nuiTtsVolume) {
        }
    };

    /**
     * Bound to the main looper, so the restart runnable runs on the main thread whatever thread
     * detected the pause burst.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reopens the mode that was active when the burst was detected, reusing the last voice tag. It
     * does nothing if the state has changed to anything else since then.
     */
    private final Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            String vTag = TextUtils.isEmpty(mVoiceTag) ? DEFAULT_TAG : mVoiceTag;
            ULog.d(TAG, "restart final:" + vTag + " state=" + mCurrentState);
            if (mCurrentState == STATE_KWS) {
                // cancel is needed first because startKWSMode and startVADMode only open a dialog
                // from STATE_IDLE_ASR.
                cancel();
                startKWSMode(vTag);
            } else if (mCurrentState == STATE_VAD) {
                cancel();
                // A VAD restart needs the scene saved by the last startVADMode. Without that scene
                // the mode stays cancelled.
                if (mVADSence != null) {
                    startVADMode(vTag, mVADSence, mVADOptions);
                }
            }
        }
    };

    /**
     * Called from the pause-burst branch of onNuiAudioStateChanged after resetRecorder.
     */
    private void restart() {
        if (mRecorder != null) {
            mRecorder.stopRecording();
        }
        ULog.d(TAG, "restart isMain:" + (Looper.getMainLooper() == Looper.myLooper()) + " state=" + mCurrentState);
        // Dropping the recorder makes the next STATE_OPEN build a fresh DefaultRecorder and
        // reapply configRecorder.
        mRecorder = null;

        // Removing before posting keeps at most one restart queued when bursts repeat.
        mHandler.removeCallbacks(mRestartRunnable);
        mHandler.post(mRestartRunnable);
    }

    /**
     * Clears pause tracking, discards unread audio and cancels any pending restart. Each start
     * method calls it so a new dialog never receives audio from the previous one.
     */
    private void resetRecorder() {
        mLastPauseTime = 0;
        mPauseCount = 0;
        // Uses a blocking lock, unlike the 10 ms tryLock in the callbacks, so the buffer is always
        // emptied. mAudioLock must already exist, which holds once initialize has run.
        mAudioLock.lock();
        mAudioBuffer = new byte[0];
        mAudioLock.unlock();

        mHandler.removeCallbacks(mRestartRunnable);
    }

    private boolean isInKWSOrVAD() {
        return mCurrentState == STATE_KWS || mCurrentState == STATE_VAD;
    }

    /**
     * Maps by ordinal, so it relies on both enums declaring their constants in the same order. An
     * ordinal beyond the target enum's length throws ArrayIndexOutOfBoundsException.
     */
    private VoiceRecognitionConstants.NuiEvent convertNuiEvent(final Constants.NuiEvent event) {
        int nuiEvent = event.ordinal();
        return VoiceRecognitionConstants.NuiEvent.values()[nuiEvent];
    }

    private final INativeNuiCallback mNuiCallback = new INativeNuiCallback() {
        // Throttles the onNuiNeedAudioData log to about once per 500 ms.
        private long lastLogTime = 0;

        @Override
        public void onNuiAudioStateChanged(Constants.AudioState audioState) {
            ULog.i(TAG, "onNuiAudioStateChanged " + audioState);
            // The engine opening audio starts the recorder. Pause tracking is reset so pauses from
            // an earlier session do not count toward a burst.
            if (audioState == Constants.AudioState.STATE_OPEN) {
                mLastPauseTime = 0;
                mPauseCount = 0;

                ULog.i(TAG, "audio recorder start");
                // The recorder is null after restart, so it is recreated here with the saved
                // record directory.
                if (mRecorder == null) {
                    mRecorder = new DefaultRecorder(mRecorderCallbackWithStatus, mContext.getApplicationContext(), mRecordDir);
                    configRecorder();
                }
                mRecorder.startRecording();
                ULog.i(TAG, "audio recorder start done");
            } else if (audioState == Constants.AudioState.STATE_PAUSE  && mRecorder != null) {
                ULog.i(TAG, "audio recorder pause");
                mRecorder.stopRecording();
                long now = System.currentTimeMillis();
                // Only pauses less than 300 ms after the previous one, while in KWS or VAD, raise
                // the count. The first pause only records its time because mLastPauseTime is still
                // 0.
                if (mLastPauseTime > 0 && now > mLastPauseTime && now - mLastPauseTime < 300 && isInKWSOrVAD()) {
                    mPauseCount++;
                }
                // Example: pauses at 0, 100, 200, 300 and 400 ms raise the count to 1, 2, 3 and 4.
                // The fifth pause therefore triggers the reset and restart.
                if (isInKWSOrVAD() && mPauseCount > 3) {
                    // Log and restart while count > 3
                    ULog.d(TAG, "restart!!!!!!  mPauseCount: " + mPauseCount);
                    resetRecorder();
                    restart();
                }
                // Stamped after any restart, so the next pause is measured against this one even
                // though resetRecorder zeroed the value.
                mLastPauseTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onNuiEventCallback(Constants.NuiEvent event, final int nuiResultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
            ULog.i(TAG, "onNuiEventCallback, event=" + event + ", nuiResultCode=" + nuiResultCode + ", kwsResult:" + (asrResult != null ? asrResult.finish : "--"));

            // The tag is captured once so every callback for this event reports the same value.
            final String vTag = mVoiceTag;
            VoiceRecognitionConstants.NuiEvent voiceNuiEvent = convertNuiEvent(event);
            String content = "";
            // The recognized text is read from payload.result in the result JSON. If the JSON is
            // missing or malformed, content stays empty.
            if (asrResult != null && !TextUtils.isEmpty(asrResult.asrResult)) {
                ULog.i(TAG, "onNuiEventCallback, result:" + asrResult.asrResult + ", nuiResultCode=" + "" + ", finish:" + asrResult.finish);
                try {
                    content = new JSONObject(asrResult.asrResult).getJSONObject("payload").getString("result");
                } catch (JSONException e) {
                }
            }
            switch (event) {
                case EVENT_WUW:
                    String kws = "";
                    try {
                        // If the JSON has no "word" field, the wake word is reported as an empty
                        // string.
                        kws = new JSONObject(kwsResult.kws).getString("word");
                    } catch (JSONException ignore) {

                    }

                    // mQuarkCallback is assigned in initialize, which must have run before the
                    // engine emits events.
                    mQuarkCallback.onWakeUp(vTag, kws);
                    break;
                case EVENT_ASR_PARTIAL_RESULT:
                case EVENT_ASR_RESULT:
                    if (asrResult != null) {
                        // Partial and final results share one callback and are told apart by
                        // asrResult.finish.
                        mQuarkCallback.onAsrResult(asrResult.finish, content, asrResult.resultCode, vTag, null);
                    }
                    break;
                case EVENT_SENTENCE_START:
                case EVENT_SENTENCE_END:
                    mQuarkCallback.onVoiceEvent(vTag, voiceNuiEvent, content);
                    break;
                case EVENT_VAD_END:
                    // The end of speech has no text, so null is passed instead of content.
                    mQuarkCallback.onVoiceEvent(vTag, voiceNuiEvent, null);
                    break;
                case EVENT_VAD_TIMEOUT:
                // Timeouts and ASR errors all go to onVoiceError with the engine result code.
                case EVENT_ONESHOT_TIMEOUT:
                case EVENT_ASR_ERROR:
                    mQuarkCallback.onVoiceError(vTag, voiceNuiEvent, nuiResultCode);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int onNuiNeedAudioData(byte[] audioData, int len) {
            // Each call returns the number of bytes written into audioData. Returning 0 tells the
            // engine no data is available yet.
            if (this.lastLogTime < System.currentTimeMillis() - 500) {
                ULog.i(TAG, "onNuiNeedAudioData " + (audioData != null ? audioData.length : -1) + " buffer " + (mAudioBuffer != null ? mAudioBuffer.length : -1));
                lastLogTime = System.currentTimeMillis();
            }
            if (mAudioBuffer == null) {
                return 0;
            }
            // Only whole requests are served: if fewer than len bytes are buffered, nothing is
            // consumed and the engine asks again later.
            if (mAudioBuffer.length < len) {
                return 0;
            }
            try {
                if (mAudioLock.tryLock(10L, TimeUnit.MILLISECONDS)) {
                    // Example: with 3200 bytes buffered and len 640, the first 640 bytes are
                    // copied out and the remaining 2560 become the new buffer.
                    System.arraycopy(mAudioBuffer, 0, audioData, 0, len);
                    mAudioBuffer = Arrays.copyOfRange(mAudioBuffer, len, mAudioBuffer.length);
                    mAudioLock.unlock();
                    return len;
                }
            } catch (InterruptedException e) {
            }
            return 0;
        }

        @Override
        public void onNuiAudioRMSChanged(float objFloat) {
            // The JS event gets the level rounded to an int (37.6 becomes 38), while the voice
            // callback receives the raw float.
            int volumes = Math.round(objFloat);
            notifyAudioRecordVolumes(volumes);
            mQuarkCallback.onVolumeChanged(objFloat);
        }

        @Override
        public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
            ULog.i(TAG, "onNuiVprEventCallback " + event);
        }
    };

    @Override
    public boolean initialize(Context context, String token, String appKey, String url, String deviceId, VoiceRecognitionCallback listener, String recordDirPath) {

        // A null context is the only input rejected. Empty token, appKey, url or deviceId values
        // keep the current ones.
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
        if (!TextUtils.isEmpty(token)) {
            mToken = token;
        }
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            mDeviceId = deviceId;
        }
        mContext = context;

        mRecordDir = recordDirPath;

        // Re-initializing an active wrapper only updates the stored credentials, context and
        // record directory. The listener, engine and recorder stay as they were.
        if (mCurrentState != STATE_IDLE) {
            return true;
        }
        if (!sHasCheckCopyAsset) {
            CommonUtils.copyAssetsData(context);
        }
        sHasCheckCopyAsset = true;
        mQuarkCallback = listener;

        // The engine is initialized before TTS, and both use the credentials merged above.
        NuiInitHelper.initNui(context, mNuiCallback, mToken, mAppKey, mUrl, mDeviceId);

        NuiInitHelper.initTts(context, mNuiTTSCallback, mToken, mAppKey, mUrl, mDeviceId);

        // The token is masked in the log and only shown as present or absent.
        ULog.i(TAG, "initialize mToken:" + (TextUtils.isEmpty(mToken) ? "" : "***") + " appKey:" + mAppKey + " url:" + mUrl + " deviceId:" + mDeviceId);
        mRecorder = new DefaultRecorder(mRecorderCallbackWithStatus, mContext.getApplicationContext(), mRecordDir);

        configRecorder();
        // The lock and buffer are created just before the state leaves STATE_IDLE. The start
        // methods check that state before calling resetRecorder, which uses the lock.
        mAudioLock = new ReentrantLock();
        mAudioBuffer = new byte[0];

        mCurrentState = STATE_IDLE_ASR;
        return true;
    }

    /**
     * Builds {"nls_config":{...},"service_type":0} for P2T transcription, with intermediate
     * results, inverse text normalization and voice detection enabled. A JSONException yields an
     * empty string.
     */
    private String GenSpeechTranscriberParams(Map<String, String> voiceOptions) {
        String result = "";
        try {
            JSONObject nls_config = new JSONObject();
            //是否返回中间识别结果
            nls_config.put("enable_intermediate_result", true);
            // 是否在后处理中执行文本规整
            nls_config.put("enable_inverse_text_normalization", true);
            // 是否启用语音检测
            nls_config.put("enable_voice_detection", true);
            // 首句超时
            nls_config.put("max_start_silence", UC_VAD_FRONT_TIMEOUT);
            // vad 为1 时设置尾句超时，为0 时关闭云端vad
            if (voiceOptions != null) {
                // If "vad" is "1", max_end_silence comes from the options, falling back to 800;
                // "0" sends -1 to turn cloud VAD off. Any other value, or none, leaves the field
                // unset.
                if (StringUtils.equals(voiceOptions.get("vad"), "1")) {
                    // 尾句超时 用户可设置
                    ULog.d(TAG, "max_end_silence set " + getVoiceMaxEndSilence(voiceOptions));
                    nls_config.put("max_end_silence", getVoiceMaxEndSilence(voiceOptions));
                } else if (StringUtils.equals(voiceOptions.get("vad"), "0")) {
                    // 0 代表vad关闭
                    // 当设置 max_end_silence 为-1时，将禁用云端vad
                    nls_config.put("max_end_silence", -1);
                    ULog.d(TAG, "max_end_silence set -1");
                }
            }

            //自学习模型ID
            final String customizationId = "YOUR_CUSTOMIZATION_ID".trim();
            //自学习模型热词ID
            final String vocabularyId = "YOUR_VOCABULARY_ID".trim();
            nls_config.put("customization_id", customizationId);
            nls_config.put("vocabulary_id", vocabularyId);

            JSONObject speechTranscriber = new JSONObject();
            speechTranscriber.put("nls_config", nls_config);
            speechTranscriber.put("service_type", 0);
            result = speechTranscriber.toString();

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Global engine params for VAD mode: only punctuation prediction is turned off.
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_punctuation_prediction", false);
            JSONObject parameters = new JSONObject();
            parameters.put("nls_config", nls_config);
            params = parameters.toString();
        } catch (JSONException ignore) {
        }
        return params;
    }

    /**
     * Builds the startDialog params for VAD mode. Null options give "{}"; otherwise it sends
     * vad_front_timeout and a data object that may hold hotwords.
     */
    private String genDialogParams(Map<String, String> voiceOptions) {
        JSONObject parameters = new JSONObject();
        if (voiceOptions != null) {
            try {
                int timeout = UC_VAD_FRONT_TIMEOUT;
                // An unparseable timeout_value, such as "abc", falls back to 6000 ms.
                if (!TextUtils.isEmpty(voiceOptions.get(KEY_TIME_OUT))) {
                    try {
                        timeout = Integer.parseInt(voiceOptions.get(KEY_TIME_OUT));
                    } catch (Exception ignore) {

                    }
                }
                JSONObject data = new JSONObject();
                // The hotwords option must be a JSON array string. If it does not parse, data is
                // sent as an empty object.
                if (!TextUtils.isEmpty(voiceOptions.get(KEY_HOTWORD))) {
                    try {
                        data.put("hotwords", new JSONArray(voiceOptions.get(KEY_HOTWORD)));
                    } catch (Exception ignore) {

                    }
                }
                parameters.put("vad_front_timeout", timeout);
                parameters.put("data", data);
            } catch (Throwable ignore) {

            }
        }
        return parameters.toString();
    }

    @Override
    public boolean isEnable() {
        // True from a successful initialize until release.
        return mCurrentState != STATE_IDLE;
    }

    /**
     * Opens a VAD dialog with the saved scene and options. The returned state is STATE_VAD on
     * success; if the wrapper was already in VAD, that state is returned without starting a new
     * dialog.
     */
    @Override
    public int startVADMode(String vTag, String sence, Map<String, String> voiceOptions) {
        ULog.d(TAG, "try startVADMode " + vTag + " scene=" + sence + " state=" + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return STATE_IDLE;
        }

        // Any other active mode is cancelled, which brings the state to STATE_IDLE_ASR for the
        // check below.
        if (mCurrentState != STATE_VAD) {
            // 停止交互
            cancel();
        }

        // Only reached from STATE_IDLE_ASR. Recording to file is turned off for VAD.
        if (mCurrentState == STATE_IDLE_ASR) {
            resetRecorder();

            setNeedSaveRecord(false);

            mVADSence = sence;
            // Saved so the restart runnable can reopen VAD with the same scene and options.
            mVADOptions = voiceOptions;
            NativeNui.GetInstance().setParams(genParams());
            String params = genDialogParams(voiceOptions);
            int result = NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_VAD, params);
            ULog.d(TAG, "startVADMode result = " + result);
            // State and tag change only when the engine returns 0; otherwise the wrapper stays in
            // STATE_IDLE_ASR.
            if (result == 0) {
                mCurrentState = STATE_VAD;
                mVoiceTag = TextUtils.isEmpty(vTag) ? DEFAULT_TAG : vTag;
            }
            return mCurrentState;
        } else {
            ULog.d(TAG, "startVADMode fail, state is:" + mCurrentState);
        }
        return mCurrentState;
    }

    /**
     * Reads max_end_silence in milliseconds, parsed through StringUtils.parseInt with 800 as the
     * fallback.
     */
    private int getVoiceMaxEndSilence(Map<String, String> options) {
        // 最大尾语超时时间，单位毫秒
        if (options != null && options.containsKey("max_end_silence")) {
            return StringUtils.parseInt(options.get("max_end_silence"), UC_VAD_END_TIMEOUT);
        }
        return UC_VAD_END_TIMEOUT;
    }

    /**
     * Uses DEFAULT_TAG as the callback tag.
     */
    @Override
    public int startKWSMode() {
        return startKWSMode(DEFAULT_TAG);
    }

    /**
     * Starts a P2T transcription dialog. Unlike VAD and KWS, it opens the dialog even when the
     * wrapper is already in P2T.
     */
    @Override
    public int startP2TMode(String vTag, Map<String, String> voiceOptions) {
        ULog.d(TAG, "try startP2TMode " + vTag + " state=" + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            ULog.d(TAG, "startP2TMode fail not init");
            return STATE_IDLE;
        }

        if (mCurrentState != STATE_P2T) {
            ULog.d(TAG, "cancel other state " + mCurrentState);
            // 停止交互
            cancel();
        }

        resetRecorder();
        // Save flag, file path and duration come from the options, and each setter pushes its
        // value to the recorder immediately.
        final boolean needSave = isNeedSaveRecord(voiceOptions);
        setNeedSaveRecord(needSave);

        final String recordPath = getRecordFilePath(voiceOptions);
        setRecordFilePath(recordPath);

        final int recordDuration = getRecordFileDuration(voiceOptions);
        setRecordFilDuration(recordDuration);
        final String sr = getSrModel(voiceOptions);
        TextUtils.isEmpty(sr);
        final String config = GenSpeechTranscriberParams(voiceOptions);
        NativeNui.GetInstance().setParams(config);
        int result = NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_P2T, GenSpeechTranscriberParams(voiceOptions));
        ULog.d(TAG, "startP2TMode result:" + result + "  with config:" + config);

        // On failure the state is whatever cancel left, so STATE_IDLE_ASR if another mode was
        // active.
        if (result == 0) {
            mCurrentState = STATE_P2T;
            mVoiceTag = TextUtils.isEmpty(vTag) ? DEFAULT_TAG : vTag;
        }
        return mCurrentState;
    }

    /**
     * A missing or non-numeric record_file_duration gives 0.
     */
    private int getRecordFileDuration(Map<String, String> voiceOptions) {
        int duration = 0;
        if (voiceOptions != null) {
            String durationStr = voiceOptions.get("record_file_duration");
            try {
                duration = Integer.parseInt(durationStr);
            } catch (Exception ignore) {

            }
        }
        return duration;
    }

    private String getRecordFilePath(Map<String, String> voiceOptions) {
        if (voiceOptions != null) {
            return voiceOptions.get("record_file_path");
        }
        return null;
    }

    private String getSrModel(Map<String, String> voiceOptions) {
        if (voiceOptions != null) {
            return voiceOptions.get("sr_model");
        }
        return null;
    }

    /**
     * Recording is saved only when the "save" option is exactly "1".
     */
    private boolean isNeedSaveRecord(Map<String, String> voiceOptions) {
        if (voiceOptions != null) {
            return "1".equals(voiceOptions.get("save"));
        }
        return false;
    }

    /**
     * Matches the key against P2T_SUPPORT_PARAMS by string equality.
     */
    private boolean isP2TSupportParam(String key) {
        for (String p : P2T_SUPPORT_PARAMS) {
            if (p.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each setter stores its value and calls configRecorder, so the current recorder reflects it
     * at once.
     */
    private void setNeedSaveRecord(boolean needSaveRecord) {
        mNeedSaveRecord = needSaveRecord;
        configRecorder();
    }

    private void setRecordFilDuration(int recordFileDuration) {
        mRecordFileDuration = recordFileDuration;
        configRecorder();
    }

    private void setRecordFilePath(String recordPath) {
        mRecordFilePath = recordPath;
        configRecorder();
    }

    /**
     * Applies the save flag, path and duration to the recorder. It is also called after a recorder
     * is created, so a recreated recorder keeps the last settings.
     */
    private void configRecorder() {
        if (mRecorder != null) {
            mRecorder.setFileOutputEnabled(mNeedSaveRecord);
            mRecorder.setCustomFilePath(mRecordFilePath);
            mRecorder.setRecordFileDuration(mRecordFileDuration);
        }
    }

    /**
     * Opens a wake-word dialog, but only from STATE_IDLE_ASR; from any active mode it logs and
     * returns that state without cancelling it.
     */
    public int startKWSMode(String callbackTag) {
        ULog.d(TAG, "try startKWSMode " + callbackTag + " state=" + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return STATE_IDLE;
        }

        if (mCurrentState == STATE_IDLE_ASR) {
            resetRecorder();
            setNeedSaveRecord(false);
            // KWS mode takes no dialog params.
            int result = NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_KWS, "");
            ULog.d(TAG, "startKWSMode result = " + result);
            if (result == 0) {
                mVoiceTag = TextUtils.isEmpty(callbackTag) ? DEFAULT_TAG : callbackTag;
                mCurrentState = STATE_KWS;
            }
            return mCurrentState;
        } else {
            ULog.d(TAG, "startKWSMode fail, state is:" + mCurrentState);
        }
        return mCurrentState;
    }




    /**
     * Ends the active dialog through stopDialog, whereas cancel uses cancelDialog. Both return to
     * STATE_IDLE_ASR and drop any pending restart.
     */
    @Override
    public boolean stop() {
        ULog.d(TAG, "stop when " + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return false;
        }

        // Removing the runnable keeps a queued restart from reopening a mode the caller just
        // ended.
        mHandler.removeCallbacks(mRestartRunnable);

        // No engine call is made when no dialog is open.
        if (mCurrentState != STATE_IDLE_ASR) {
            int result = NativeNui.GetInstance().stopDialog();
            ULog.d(TAG, "stopVoice result = " + result);
        }
        mCurrentState = STATE_IDLE_ASR;

        return true;
    }

    /**
     * Used by the start methods and the restart runnable to leave any active mode before opening a
     * new one.
     */
    @Override
    public boolean cancel() {
        ULog.d(TAG, "cancel when " + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return false;
        }

        mHandler.removeCallbacks(mRestartRunnable);

        if (mCurrentState != STATE_IDLE_ASR) {
            // The engine cancel completes before the state is reset, so a start called right
            // after does not overlap with it.
            int result = NativeNui.GetInstance().cancelDialog();
            ULog.d(TAG, "stopVoice result = " + result);
        }
        mCurrentState = STATE_IDLE_ASR;

        return true;
    }

    /**
     * The tag is only logged; the engine receives an empty string. The result is true when the
     * engine returns 0.
     */
    @Override
    public boolean cancelTts(String callbackTag) {
        ULog.d(TAG, "cancelTts when " + mCurrentState + " with taskId=" + callbackTag);
        if (mCurrentState == STATE_IDLE) {
            return false;
        }
        return NativeNui.GetInstance().cancelTts("") == 0;
    }

    /**
     * Passes "0" to the engine instead of an empty string.
     */
    @Override
    public boolean cancelTts() {
        ULog.d(TAG, "cancelTts when " + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return false;
        }
        return NativeNui.GetInstance().cancelTts("0") == 0;
    }

    /**
     * Cancels any dialog and releases the engine. Setting STATE_IDLE lets a later initialize set
     * everything up again.
     */
    @Override
    public boolean release() {
        ULog.d(TAG, "release when " + mCurrentState);
        if (mCurrentState == STATE_IDLE) {
            return false;
        }
        cancel();
        NativeNui.GetInstance().release();
        mCurrentState = STATE_IDLE;
        return true;
    }

    /**
     * Rejects blank content or an uninitialized wrapper. The result is true when the engine
     * accepts the request.
     */
    @Override
    public boolean startTts(String taskId, String callbackTag, String content, Map<String, String> options) {
        ULog.d(TAG, "startTts taskId " + taskId + " tag " + callbackTag + " content " + content + " params " + options);
        if (mCurrentState == STATE_IDLE || TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return false;
        }

        // Every option is forwarded as a TTS param before the defaults are filled in.
        if (options != null) {
            for (Map.Entry<String, String> entry : options.entrySet()) {
                NativeNui.GetInstance().setparamTts(entry.getKey(), entry.getValue());
            }
        }
        // Defaults apply only where the option is missing or empty: font_name aiqi, play_audio 1
        // and volume 50.
        if (options == null || TextUtils.isEmpty(options.get("font_name"))) {
            NativeNui.GetInstance().setparamTts("font_name", DEF_TTS_FONT_NAME);
        }
        if (options == null || TextUtils.isEmpty(options.get("play_audio"))) {
            NativeNui.GetInstance().setparamTts("play_audio", "1");
        }
        if (options == null || TextUtils.isEmpty(options.get("volume"))) {
            NativeNui.GetInstance().setparamTts("volume", "50");
        }
        // Set after the option loop, so these two always override same-named options; subtitles
        // feed the timeline events.
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");

        // (默认使用16k的采样率) sample_rate;
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");

        // TTS events report mTTSTag as it is when they fire, so a later startTts changes the tag
        // seen by events from an earlier task.
        mTTSTag = callbackTag;

        int ret = NativeNui.GetInstance().startTts(PRIORITY, "", content);
        ULog.d(TAG, "startTts result:" + ret);
        boolean result = ret == 0;
        if (result) {
            mIsTtsRunning = true;
        }
        return result;
    }

    @Override
    public boolean isTtsRunning() {
        return mIsTtsRunning;
    }

    /**
     * Empty timelines are skipped. Otherwise the timeline string is sent with the device time as a
     * global JS event named by JSAPI_GLOBAL_EVENT_synthesizeTTSTimelines.
     */
    private void notifyTTSTimelines(String timelines) {
        if (!TextUtils.isEmpty(timelines)) {
            JSONObject params = new JSONObject();
            try {
                params.put("device_time", System.currentTimeMillis());
                params.put("timelines", timelines);
            } catch (JSONException ignore) {
            }
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("event_name", JSAPI_GLOBAL_EVENT_synthesizeTTSTimelines);
            event.put("event_params", params);
            EventDispatcher.getInstance().sendMessage(EventIds.GLOBAL_JS_EVENT, 0, 0, event);
        }
    }

    /**
     * Sends the rounded volume as a global JS event on every RMS change, with no throttling.
     */
    private void notifyAudioRecordVolumes(int volumes) {
        JSONObject params = new JSONObject();
        try {
            params.put("volumes", volumes);
        } catch (JSONException ignore) {
        }
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("event_name", JSAPI_GLOBAL_EVENT_synthesizeAudioRecordVolumes);
        event.put("event_params", params);
        EventDispatcher.getInstance().sendMessage(EventIds.GLOBAL_JS_EVENT, 0, 0, event);
    }

    /**
     * Synchronized on the instance, like registerTTSCallBack, so the list is not changed while it
     * is walked.
     */
    private synchronized void onTTSCallbackEvent(@IntRange(from = TTS_START, to = TTS_ERROR) int msg) {
        Iterator<SoftReference<TtsCallback>> iterator = mTTSCallbacks.iterator();
        SoftReference<TtsCallback> cbSoftReference;
        TtsCallback aCallback;
        while (iterator.hasNext()) {
            cbSoftReference = iterator.next();
            // Collected callbacks are removed through the iterator while events are delivered.
            if (cbSoftReference.get() == null) {
                iterator.remove();
                continue;
            }
            aCallback = cbSoftReference.get();
            switch (msg) {
                case TTS_START:
                    ULog.d(TAG, "TTS_START : " + mTTSTag);
                    aCallback.onTtsStart(mTTSTag);
                    break;
                case TTS_END:
                    ULog.d(TAG, "TTS_END : " + mTTSTag);
                    aCallback.onTtsEnd(mTTSTag);
                    break;
                case TTS_CANCEL:
                    ULog.d(TAG, "TTS_CANCEL : " + mTTSTag);
                    aCallback.onTtsCancel(mTTSTag);
                    break;
                case TTS_ERROR:
                    ULog.d(TAG, "TTS_ERROR : " + mTTSTag);
                    aCallback.onTtsError(mTTSTag);
                    break;
            }
        }
    }

    /**
     * Registration is idempotent by identity, and cleared references are pruned during the scan.
     */
    @Override
    public synchronized void registerTTSCallBack(TtsCallback callback) {
        Iterator<SoftReference<TtsCallback>> iterator = mTTSCallbacks.iterator();
        while (iterator.hasNext()) {
            SoftReference<TtsCallback> cbSoftReference = iterator.next();
            if (cbSoftReference.get() == null) {
                iterator.remove();
                continue;
            }
            if (cbSoftReference.get() == callback) {
                return;
            }
        }
        mTTSCallbacks.add(new SoftReference<TtsCallback>(callback));
    }

    /**
     * Returns null until a start method succeeds for the first time.
     */
    @Override
    public String getCurrentVoiceTag() {
        return mVoiceTag;
    }

    /**
     * Returns true only when the first line of copylist.txt in the model directory is non-empty
     * and equals the first line of the copylist.txt bundled in the app assets.
     */
    private static boolean compareAssetsVer(Context context) {
        String assetsCopyPath = CommonUtils.getModelPath(context.getApplicationContext()) + "/" + "copylist.txt";
        FileInputStream stream = null;
        BufferedReader bufferedReader = null;
        String trustableVer = "";
        try {
            stream = new FileInputStream(assetsCopyPath);
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            trustableVer = bufferedReader.readLine();
        } catch (IOException e) {
            ULog.e(TAG, "Abort reading copy list file", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ULog.e(TAG, "Fail to close copy list file", e);
                }
            }
        }
        // A missing or unreadable copied list counts as a mismatch.
        if (TextUtils.isEmpty(trustableVer)) {
            return false;
        }

        BufferedReader assetsCopyBufferedReader = null;
        String currentVerOfApp = "";
        try {
            assetsCopyBufferedReader = new BufferedReader(new InputStreamReader(context.getApplicationContext().getAssets().open("copylist.txt")));
            currentVerOfApp = assetsCopyBufferedReader.readLine();
        } catch (IOException e) {
            ULog.e(TAG, "Abort reading copy list file", e);
        } finally {
            if (assetsCopyBufferedReader != null) {
                try {
                    assetsCopyBufferedReader.close();
                } catch (IOException e) {
                    ULog.e("CommonUtils", "Fail to close copy list file", e);
                }
            }
        }

        return TextUtils.equals(trustableVer, currentVerOfApp);
    }

    /**
     * Returns true if the path already exists or mkdirs succeeds; an empty path returns false.
     */
    private boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            ULog.w(TAG, "The directory [ " + path + " ] has already exists");
            return true;
        } else {
            // The appended separator only changes the logged path; mkdirs uses the File built
            // earlier.
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            if (file.mkdirs()) {
                ULog.d(TAG, "create directory [ " + path + " ] success");
                return true;
            } else {
                ULog.e(TAG, "create directory [ " + path + " ] failed");
                return false;
            }
        }
    }

}
