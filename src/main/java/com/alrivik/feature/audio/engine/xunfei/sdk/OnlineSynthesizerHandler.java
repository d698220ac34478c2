/*
 * Plays online text-to-speech one sentence at a time: it feeds audio from a streaming synthesis
 * client to the speech player and synthesizes upcoming sentences ahead of time into a cache.
 * startSpeaking serves a sentence in one of three ways: from the cache, by attaching to the
 * synthesis already running, or by starting a new request and queuing the rest of the chapter
 * after it. The client calls back through onResult and onError, which accept data only for the
 * current task and only when its content, voice and speed match. Each finished request chains into
 * preSynthesisNextTask, which drains the current-chapter queue first and then the next-chapter
 * queue. The task queues, the current task and isSynthesising are shared under mTaskLock, and init
 * must supply the chapter's sentences before startSpeaking can locate a sentence's position.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.audio.engine.xunfei.sdk.online.OnlineSynthesizerClient;
import com.alrivik.feature.audio.tts.TTSPlayerStatHelper;
import com.alrivik.ui.toast.ToastManager;

import app.util5.StringUtils2;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import com.elravo.baseutil.NumberUtil;
import settings.SettingsManager;

/**
 * The handler registers itself as listener on each client it creates, so all synthesis callbacks
 * arrive here.
 */
public class OnlineSynthesizerHandler extends BaseSynthesizerHandler implements OnlineSynthesizerClient.SynthesizerListener {
    public static final String TAG = "OnlineSynthesizer";
    /**
     * True while a request is outstanding on the client, so only one synthesis runs at a time.
     */
    private final AtomicBoolean isSynthesising = new AtomicBoolean(false);
    /**
     * The queues are concurrent, but choosing, starting and matching tasks are check-then-act
     * sequences, so they run under this lock.
     */
    private final Object mTaskLock = new Object();
    /**
     * Current-chapter sentences after the one being spoken, filled by startSpeaking and drained
     * before any next-chapter work.
     */
    private final Queue<SynthesizerTask> waitSynthesisQueue = new ConcurrentLinkedQueue<>();
    /**
     * Next-chapter sentences awaiting pre-synthesis; they are taken only when waitSynthesisQueue
     * is empty.
     */
    private final Queue<SynthesizerTask> waitPreSynthesisQueue = new ConcurrentLinkedQueue<>();
    /**
     * Full next-chapter list, kept so startSpeaking can refill waitPreSynthesisQueue after it has
     * been drained or cleared.
     */
    private final Queue<SynthesizerTask> nextChapterSynthesizerTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Ordered sentences of the current chapter; startSpeaking scans them to find where the
     * requested sentence sits.
     */
    private final Queue<SynthesizerTask> currentChapterSynthesizerTaskQueue = new ConcurrentLinkedQueue<>();
    //当前合成句子的result
    private volatile SynthesizerTask currentSynthesizerTask;
    /**
     * Null until startSpeaking creates it; while null, isInvalidHandle makes callbacks and
     * pre-synthesis do nothing.
     */
    private OnlineSynthesizerClient currentSynthesizerClient;
    /**
     * Finished pre-synthesized tasks keyed by generateContentKey, removed when startSpeaking uses
     * them.
     */
    private final ConcurrentHashMap<String, SynthesizerTask> alreadySynthesizedCache = new ConcurrentHashMap<>();
    /**
     * Changing this invalidates cached audio, because the cache holds audio in the old format.
     */
    private boolean mUseMp3AudioFormat = false;
    /**
     * Used as bytes per second to convert between buffer size and milliseconds of audio.
     */
    private final long TTS_AUDIO_BITRATE_SIZE = 32000;
    // 当播放首个句子时，是否已经有开始播放了
    private final AtomicBoolean isHasSpeaking = new AtomicBoolean(false);
    /**
     * Bytes of non-MP3 audio to collect before playback of a spoken sentence begins.
     */
    private final long mAudioBufferLimitSize;
    private XunfeiTTSTrace xunfeiTTSTrace;

    public OnlineSynthesizerHandler(ISpeechPlayer speechPlayer) {
        super(speechPlayer);
        // A local setting overrides the remote config value, and 3000 ms is the fallback given to
        // the parser.
        long bufferLimitTime = SettingsManager.getInstance().getInt("novel_online_tts_buffer_duration", NumberUtil.parseInt(CMSService.getInstance().getParamConfig("cms_novel_online_tts_buffer_duration", "3000"), 3000));
        // Multiplying before dividing keeps integer precision, e.g. 3000 ms * 32000 / 1000 = 96000
        // bytes.
        mAudioBufferLimitSize = bufferLimitTime * TTS_AUDIO_BITRATE_SIZE / 1000L;
    }

    /**
     * Pushes the task's buffered audio to the player, then empties the buffer so the same bytes
     * are never appended twice; the applied flag lets onResult send notifySpeakBegin only once per
     * task.
     */
    private void applyAudioByteData(SynthesizerTask synthesizerTask) {
        if (mEnableNovelOnlineTTSDebugMode) {
            synthesizerTask.getTaskId();
            synthesizerTask.getBufferSize();
            synthesizerTask.getBufferSize();
        }
        // Tracing runs before the buffer is cleared, because it derives the audio duration from
        // the buffer size.
        traceSynthesizerTask(synthesizerTask);
        if (synthesizerTask.getBufferSize() > 0) {
            speechPlayer.appendAudioByteData(SpeechSynthesizer.SynthesizerMode.online, synthesizerTask.getAudioBytes());
            synthesizerTask.cleanAudioBuffer();
        }
        synthesizerTask.setHasApplyAudioData(true);
    }

    private OnlineSynthesizerClient createSynthesizerClient() {
        // An empty speaker falls back to the fixed voice name "gangge"; speed comes from getSpeed
        // and volume is fixed at 100.
        String vcn = TextUtils.isEmpty(currentSpeaker) ? "gangge" : currentSpeaker;
        OnlineSynthesizerClient synthesizerClient = new OnlineSynthesizerClient();
        synthesizerClient.setVcn(vcn);
        synthesizerClient.setSpeed(getSpeed());
        synthesizerClient.setVolume(100);
        synthesizerClient.setUseMp3AudioFormat(mUseMp3AudioFormat);
        return synthesizerClient;
    }

    /**
     * The key combines length and hashCode, e.g. "hello" gives "5_" plus its hash; all blank
     * contents share the key "".
     */
    private String generateContentKey(String content) {
        if (StringUtils2.isBlank(content)) {
            return "";
        }
        return content.length() + "_" + content.hashCode();
    }

    /**
     * A pending reset or a missing client means the current client state is stale, so callers do
     * nothing.
     */
    private boolean isInvalidHandle() {
        if (isNeedResetHandle.get()) {
            return true;
        }
        return currentSynthesizerClient == null;
    }

    // 预合成下一个任务
    private void preSynthesisNextTask() {
        if (isInvalidHandle()) {
            return;
        }
        if (this.currentSynthesizerClient == null) {
            return;
        }
        synchronized (mTaskLock) {
            SynthesizerTask synthesizerTask;
            int size = alreadySynthesizedCache.size();
            // No new work starts once the cache holds more than 15 tasks, or while a request is
            // running or the current task is unfinished.
            if (size > 15) {
                return;
            } else if (isSynthesising.get()) {
                return;
            } else if (this.currentSynthesizerTask != null && !this.currentSynthesizerTask.isComplete) {
                return;
            }
            // 优先合成当前章节的句子
            if (!waitSynthesisQueue.isEmpty()) {
                synthesizerTask = waitSynthesisQueue.poll();
                if (synthesizerTask != null && !alreadySynthesizedCache.containsKey(generateContentKey(synthesizerTask.content))) {
                    this.currentSynthesizerTask = synthesizerTask;
                    // The recorded voice and speed are what onResult and onError compare against
                    // to recognise their task.
                    this.currentSynthesizerTask.reset();
                    this.currentSynthesizerTask.voiceName = this.currentSpeaker;
                    this.currentSynthesizerTask.speed = speed;
                    isSynthesising.set(true);
                    this.currentSynthesizerClient.startSynthesizer(this.currentSynthesizerTask.content, this.currentSynthesizerTask.taskId);
                }
                return;
            }
            // Reached only when the current-chapter queue is empty, because the branch above
            // always returns.
            if (!waitPreSynthesisQueue.isEmpty()) {
                synthesizerTask = waitPreSynthesisQueue.poll();
                if (synthesizerTask != null && !alreadySynthesizedCache.containsKey(generateContentKey(synthesizerTask.content))) {
                    this.currentSynthesizerTask = synthesizerTask;
                    this.currentSynthesizerTask.reset();
                    this.currentSynthesizerTask.voiceName = this.currentSpeaker;
                    this.currentSynthesizerTask.speed = speed;
                    isSynthesising.set(true);
                    this.currentSynthesizerClient.startSynthesizer(this.currentSynthesizerTask.content, this.currentSynthesizerTask.taskId);
                }
            }
        }
    }

    /**
     * Reports first audible output once per speaking session, guarded by isHasSpeaking, which
     * endHandle resets; e.g. 96000 buffered bytes give 96000 / 32000 * 1000 = 3000 ms. Any
     * exception is swallowed so tracing cannot interrupt playback.
     */
    private void traceSynthesizerTask(SynthesizerTask synthesizerTask) {
        if (synthesizerTask.isSpeaking && !isHasSpeaking.get()) {
            isHasSpeaking.set(true);
            try {
                if (mEnableNovelOnlineTTSDebugMode && ReleaseConfig.isTestOrUnofficialRelease()) {
                    ToastManager.getInstance().showToast("开始播放 duration=" + (int) (synthesizerTask.getBufferSize() * 1.0f / TTS_AUDIO_BITRATE_SIZE * 1000) + ", cost=" + synthesizerTask.getTaskRunningTime(), Toast.LENGTH_SHORT);
                }
                synthesizerTask.setAudioDuration((int) (synthesizerTask.getBufferSize() * 1.0f / TTS_AUDIO_BITRATE_SIZE * 1000));
                xunfeiTTSTrace.onOnlineSynthesisFinish(true, synthesizerTask);
                ULog.i(TAG, "applyAudioByteData taskId=" + synthesizerTask.getTaskId() + ", buffer=" + synthesizerTask.getBufferSize() + ", duration=" + (int) (synthesizerTask.getBufferSize() * 1.0f / TTS_AUDIO_BITRATE_SIZE * 1000) + ", cost=" + synthesizerTask.getTaskRunningTime());
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void destroy() {
        // Beyond endHandle, this also drops the cache and both chapter lists, which endHandle
        // keeps.
        endHandle();
        alreadySynthesizedCache.clear();
        currentChapterSynthesizerTaskQueue.clear();
        nextChapterSynthesizerTaskQueue.clear();
    }

    @Override
    protected void endHandle() {
        // If the first audio was never traced but a speaking task exists, it is reported as
        // finished before the state is reset; destroying the client leaves it null, so its later
        // callbacks are ignored.
        waitSynthesisQueue.clear();
        waitPreSynthesisQueue.clear();
        if (!isHasSpeaking.get()) {
            if (currentSynthesizerTask != null && currentSynthesizerTask.isSpeaking) {
                xunfeiTTSTrace.onOnlineSynthesisFinish(true, currentSynthesizerTask);
            }
        }
        isHasSpeaking.set(false);
        this.currentSynthesizerTask = null;
        isSynthesising.set(false);
        if (this.currentSynthesizerClient != null) {
            this.currentSynthesizerClient.destroy();
            this.currentSynthesizerClient = null;
        }
    }

    /**
     * A null queue changes nothing; otherwise the current chapter is replaced and all next-chapter
     * state is dropped.
     */
    public void init(Queue<SynthesizerTask> queue) {
        if (queue != null) {
            nextChapterSynthesizerTaskQueue.clear();
            waitPreSynthesisQueue.clear();
            currentChapterSynthesizerTaskQueue.clear();
            currentChapterSynthesizerTaskQueue.addAll(queue);
        }
    }

    @Override
    public void onError(int result, String error, String voiceName, int speed, String content, String uuid) {
        if (isInvalidHandle()) {
            return;
        }
        if (!mEnableNovelOnlineTTSDebugMode) {
            ULog.e(TAG, "onError reqId=" + uuid + ", code=" + result + ", message=" + error);
        }
        if (this.speechPlayer == null) {
            return;
        }
        synchronized (mTaskLock) {
            // Stale callbacks are ignored: no task, a finished task, or content, voice or speed
            // differing from the current request.
            if (this.currentSynthesizerTask == null || this.currentSynthesizerTask.isComplete) {
                return;
            }
            if (!StringUtils2.equalsNullSafe(this.currentSynthesizerTask.content, content) || !StringUtils2.equalsNullSafe(this.currentSynthesizerTask.voiceName, voiceName) || this.currentSynthesizerTask.speed != speed) {
                return;
            }
            try {
                // A failure while the sentence is being spoken is reported and playback falls back
                // to offline TTS. A pre-synthesis failure clears the task's state and
                // isSynthesising.
                if (this.currentSynthesizerTask.isSpeaking) {
                    if (this.speechPlayer != null) {
                        this.speechPlayer.notifyError(SpeechSynthesizer.SynthesizerMode.online, result, error);
                        this.speechPlayer.degradeUseLastOfflineTTS(voiceName, speed, content);
                        xunfeiTTSTrace.onOnlineSynthesisFinish(false, this.currentSynthesizerTask);
                    }
                } else {
                    this.currentSynthesizerTask.reset();
                    isSynthesising.set(false);
                }
            } catch (Throwable e) {
                ULog.e(TAG, "onError", e);
            }
            // The task is dropped in both branches, so the next startSpeaking picks or builds a
            // fresh one.
            this.currentSynthesizerTask = null;
        }
    }

    @Override
    public void onResult(boolean isFinish, String taskTag, @androidx.annotation.Nullable byte[] audioByteData, String voiceName, int speed, String content, String uuid, String sid) {
        if (isInvalidHandle()) {
            return;
        }
        synchronized (mTaskLock) {
            if (this.currentSynthesizerTask != null && !this.currentSynthesizerTask.isComplete
                    && StringUtils2.equalsNullSafe(this.currentSynthesizerTask.content, content) && StringUtils2.equalsNullSafe(this.currentSynthesizerTask.voiceName, voiceName) && this.currentSynthesizerTask.speed == speed) {
                this.currentSynthesizerTask.setSid(sid);
                // Once isFinish sets isComplete, any further callbacks for this task fail the
                // match above.
                this.currentSynthesizerTask.isComplete = isFinish;
                if (this.currentSynthesizerTask.isSpeaking) {
                    if (audioByteData != null) {
                        // MP3 chunks are only accumulated while speaking; they reach the player
                        // when the request finishes.
                        if (mUseMp3AudioFormat) {
                            this.currentSynthesizerTask.appendAudioByte(audioByteData);
                        } else {
                            // 首次播放时，仅当buffer的数据大于mAudioBufferLimitSize时才开始播放
                            if (this.currentSynthesizerTask.getBufferSize() < mAudioBufferLimitSize) {
                                this.currentSynthesizerTask.appendAudioByte(audioByteData);
                            } else {
                                this.currentSynthesizerTask.appendAudioByte(audioByteData);
                                // 通知speechPlayer开始播放
                                if (!this.currentSynthesizerTask.isHasApplyAudioData()) {
                                    this.speechPlayer.notifySpeakBegin();
                                }
                                applyAudioByteData(this.currentSynthesizerTask);
                            }
                        }
                    }
                    // On finish, the remaining bytes are flushed; a short sentence that never
                    // reached the limit sends notifySpeakBegin here first.
                    if (isFinish) {
                        if (mEnableNovelOnlineTTSDebugMode) {
                            this.currentSynthesizerTask.getTaskRunningTime();
                            this.currentSynthesizerTask.getBufferSize();
                            this.currentSynthesizerTask.getBufferSize();
                        }
                        // 通知speechPlayer开始播放
                        if (!this.currentSynthesizerTask.isHasApplyAudioData()) {
                            this.speechPlayer.notifySpeakBegin();
                        }
                        applyAudioByteData(this.currentSynthesizerTask);
                        this.speechPlayer.notifySynthesizerEnd();
                        TTSPlayerStatHelper.onSynthEndEvent();
                    }
                } else {
                    // A task that is not being spoken is a pre-synthesis: all its audio
                    // accumulates, and the finished task is cached for startSpeaking.
                    if (audioByteData != null) {
                        this.currentSynthesizerTask.appendAudioByte(audioByteData);
                    }
                    if (isFinish) {
                        if (mEnableNovelOnlineTTSDebugMode) {
                            this.currentSynthesizerTask.getTaskRunningTime();
                            this.currentSynthesizerTask.getBufferSize();
                            this.currentSynthesizerTask.getBufferSize();
                        }
                        alreadySynthesizedCache.put(generateContentKey(this.currentSynthesizerTask.content), this.currentSynthesizerTask);
                        TTSPlayerStatHelper.onSynthEndEvent();
                    }
                }
            }
            // This runs for any finishing callback, matched or not, and is what chains to the next
            // pre-synthesis; the nested call re-enters mTaskLock, which Java monitors allow.
            if (isFinish) {
                isSynthesising.set(false);
                preSynthesisNextTask();
            }
        }
    }

    /**
     * Requires an existing client, appends the tasks to both next-chapter lists, and starts work
     * only if nothing is queued or running.
     */
    public void preSynthesisNextChapter(Queue<SynthesizerTask> taskQueue) {
        synchronized (mTaskLock) {
            if (this.currentSynthesizerClient == null) {
                return;
            }
            if (taskQueue == null || taskQueue.isEmpty()) {
                return;
            }
            nextChapterSynthesizerTaskQueue.addAll(taskQueue);
            waitPreSynthesisQueue.addAll(taskQueue);

            if (waitSynthesisQueue.isEmpty() && !isSynthesising.get() && (this.currentSynthesizerTask == null || this.currentSynthesizerTask.isComplete)) {
                preSynthesisNextTask();
            }
        }
    }

    /**
     * A format change forces the next startSpeaking to rebuild the client, and discards cached
     * audio.
     */
    public void setUseMp3AudioFormat(boolean useMp3AudioFormat) {
        if (mUseMp3AudioFormat != useMp3AudioFormat) {
            mUseMp3AudioFormat = useMp3AudioFormat;
            isNeedResetHandle.set(true);
            alreadySynthesizedCache.clear();
        }
    }


    @Override
    public int startSpeaking(String content) {
        TTSPlayerStatHelper.onStartSpeaking(content);
        // A new trace object is created for each sentence.
        xunfeiTTSTrace = new XunfeiTTSTrace();
        // Cached audio made under settings that a pending reset will replace is discarded.
        if (isNeedResetHandle.get()) {
            alreadySynthesizedCache.clear();
        }
        if (this.speechPlayer == null) {
            ULog.e(TAG, "speechPlayer is null");
            return -1;
        }
        // endHandle clears the queues and destroys the old client before the new one is created.
        if (isNeedResetHandle.get() || this.currentSynthesizerClient == null) {
            endHandle();
            isNeedResetHandle.set(false);
            this.currentSynthesizerTask = null;
            this.currentSynthesizerClient = createSynthesizerClient();
            this.currentSynthesizerClient.setSynthesizerListener(this);
        }
        try {
            // Removal means a cached task is used at most once; if its speed or voice no longer
            // matches, it is discarded and the sentence is synthesized again.
            SynthesizerTask synthesizerTask = alreadySynthesizedCache.remove(generateContentKey(content));
            if (synthesizerTask != null && synthesizerTask.speed == getSpeed() && StringUtils2.equalsNullSafe(synthesizerTask.voiceName, currentSpeaker)) {
                if (mEnableNovelOnlineTTSDebugMode) {
                    synthesizerTask.getTaskId();
                }
                speechPlayer.notifySpeakBegin();
                applyAudioByteData(synthesizerTask);
                speechPlayer.notifySynthesizerEnd();
            } else {
                synchronized (mTaskLock) {
                    // 当前任务是否已经正在合成，且content和speed都相等
                    if (this.currentSynthesizerTask != null && StringUtils2.equalsNullSafe(content, this.currentSynthesizerTask.content) && this.currentSynthesizerTask.speed == getSpeed() && StringUtils2.equalsNullSafe(this.currentSynthesizerTask.voiceName, currentSpeaker)) {
                        if (mEnableNovelOnlineTTSDebugMode) {
                            this.currentSynthesizerTask.getTaskId();
                        }
                        // A complete task is played at once; otherwise isSpeaking turns true
                        // below, so onResult streams the bytes it already buffered together with
                        // later chunks.
                        if (this.currentSynthesizerTask.isComplete) {
                            this.speechPlayer.notifySpeakBegin();
                            applyAudioByteData(this.currentSynthesizerTask);
                            this.speechPlayer.notifySynthesizerEnd();
                        } else {
                            this.speechPlayer.notifySpeakLoading();
                            if (!isHasSpeaking.get()) {
                                xunfeiTTSTrace.onOnlineSynthesisStart(this.currentSynthesizerTask);
                            }
                        }
                        this.currentSynthesizerTask.isSpeaking = true;
                    } else {
                        this.currentSynthesizerTask = null;
                        // 重建合成器
                        if (isSynthesising.get()) {
                            if (this.currentSynthesizerClient != null) {
                                this.currentSynthesizerClient.destroy();
                                this.currentSynthesizerClient = null;
                            }
                            this.currentSynthesizerClient = createSynthesizerClient();
                            this.currentSynthesizerClient.setSynthesizerListener(this);
                        }
                        isSynthesising.set(true);
                        waitSynthesisQueue.clear();
                        waitPreSynthesisQueue.clear();
                        boolean find = false;
                        // Sentences after the first match are queued; e.g. with chapter A, B, C, D
                        // and content B, B becomes current and C, D are queued.
                        Iterator<SynthesizerTask> iterator = currentChapterSynthesizerTaskQueue.iterator();
                        while (iterator.hasNext()) {
                            SynthesizerTask temp = iterator.next();
                            if (find) {
                                waitSynthesisQueue.offer(temp);
                            } else if (StringUtils2.equalsNullSafe(content, temp.content)) {
                                this.currentSynthesizerTask = temp;
                                find = true;
                            }
                        }
                        // Content missing from the chapter is spoken as a standalone task with
                        // nothing queued after it.
                        if (this.currentSynthesizerTask == null) {
                            ULog.e(TAG, "can not match sentence in currentChapterSynthesizerTaskQueue");
                            waitSynthesisQueue.clear();
                            waitPreSynthesisQueue.clear();
                            this.currentSynthesizerTask = new SynthesizerTask(content);
                        }
                        if (mEnableNovelOnlineTTSDebugMode) {
                            this.currentSynthesizerTask.getTaskId();
                            waitSynthesisQueue.size();
                            currentChapterSynthesizerTaskQueue.size();
                        }
                        this.speechPlayer.notifySpeakLoading();
                        this.currentSynthesizerTask.reset();
                        this.currentSynthesizerTask.voiceName = currentSpeaker;
                        this.currentSynthesizerTask.speed = speed;
                        this.currentSynthesizerTask.isSpeaking = true;
                        if (!isHasSpeaking.get()) {
                            xunfeiTTSTrace.onOnlineSynthesisStart(this.currentSynthesizerTask);
                        }
                        this.currentSynthesizerClient.startSynthesizer(this.currentSynthesizerTask.content, this.currentSynthesizerTask.taskId);
                    }
                }
            }
            synchronized (mTaskLock) {
                // 没有待合成的句子时，预合成下一章
                if (waitSynthesisQueue.isEmpty() && waitPreSynthesisQueue.isEmpty() && !nextChapterSynthesizerTaskQueue.isEmpty()) {
                    // The queue is refilled from the full next-chapter list, skipping sentences
                    // already cached.
                    for (SynthesizerTask nextTask : nextChapterSynthesizerTaskQueue) {
                        if (nextTask != null && !alreadySynthesizedCache.containsKey(generateContentKey(nextTask.content))) {
                            waitPreSynthesisQueue.offer(nextTask);
                        }
                    }
                }
                // A new start above has already set isSynthesising, so this fires only after
                // cached or already-complete playback.
                if (!isSynthesising.get() && (this.currentSynthesizerTask == null || this.currentSynthesizerTask.isComplete)) {
                    preSynthesisNextTask();
                }
                return 0;
            }
        } catch (Exception e) {
            ULog.e(TAG, "startSpeaking write data error", e);
            return -1;
        }
    }
}
