/*
 * Keeps one LiveAudioRecorder per chat session id and routes each recorder's data and state events
 * to the RecorderCallback registered for that session. It is both listeners for every recorder it
 * creates and looks the callback up by the session id in each event, so events for a session
 * without a callback are dropped. startSession stops every recording session before starting the
 * requested one. One shared instance comes from a holder class, and both maps are concurrent
 * because calls arrive from callers' threads and the recorders' work threads.
 */
package livechat.recorder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.recorder.RecorderCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 录音管理器 - 支持多会话
 */
public final class LiveAudioRecorderManager implements RecordDataListener, RecordStateListener {

  /**
   * Callback per session id, replaced by each startSession and removed by removeRecorder.
   */
  private final Map<String, RecorderCallback> callbacks = new ConcurrentHashMap<>();
  /**
   * Recorders stay here after stopping and are reused when the same session starts again.
   */
  private final Map<String, LiveAudioRecorder> recorders = new ConcurrentHashMap<>();

  private LiveAudioRecorderManager() {
  }

  /**
   * A null or empty id gives null without touching the map, which would throw on a null key.
   */
  private LiveAudioRecorder getRecorder(String sessionId) {
    return TextUtils.isEmpty(sessionId) ? null : recorders.get(sessionId);
  }

  /**
   * 获取单例实例
   */
  public static LiveAudioRecorderManager getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * True only while the session's recorder is both recording and paused.
   */
  public boolean isCapturing(final String chatSessionId) {
    final LiveAudioRecorder recorder = getRecorder(chatSessionId);
    return recorder != null && recorder.isRecording() && recorder.isPaused();
  }

  public boolean isRecording(final String chatSessionId) {
    final LiveAudioRecorder recorder = getRecorder(chatSessionId);
    return recorder != null && recorder.isRecording();
  }

  /**
   * Ignored for unknown sessions and for ones not recording; the recorder itself also ignores a
   * pause when already paused.
   */
  public void pauseSession(final String chatSessionId, final String reason) {
    ULog.i("LiveAudioRecorderManager", "pauseRecordTask sessionId=" + chatSessionId + ", reason=" + reason);
    final LiveAudioRecorder recorder = getRecorder(chatSessionId);
    if (recorder != null && recorder.isRecording()) {
      recorder.pauseRecording(reason);
    }
  }

  /**
   * The recorder leaves the map before it is stopped and the callback only after, so the
   * onStopRecord sent from stopRecording still reaches it. The id must be non-null, since
   * ConcurrentHashMap throws on a null key.
   */
  public void removeRecorder(final String chatSessionId) {
    final LiveAudioRecorder recorder = recorders.remove(chatSessionId);
    if (recorder != null) {
      recorder.stopRecording();
    }
    recorders.remove(chatSessionId);
    callbacks.remove(chatSessionId);
  }

  /**
   * Same guards as pauseSession: unknown or non-recording sessions are ignored.
   */
  public void resumeSession(final String chatSessionId, final String reason) {
    final LiveAudioRecorder recorder = getRecorder(chatSessionId);
    if (recorder != null && recorder.isRecording()) {
      recorder.resumeRecording(reason);
    }
  }

  /**
   * 开始录制任务
   *
   * @param context         上下文
   * @param chatSessionId   会话ID
   * @param recorderCallback 录音回调
   */
  public boolean startSession(
      @NonNull final Context context, @NonNull final String chatSessionId,
      @NonNull final RecorderCallback recorderCallback
  ) {
    ULog.i("LiveAudioRecorderManager", "startRecordTask chatSessionId = [" + chatSessionId + "], maxRecordDurationMS = [" + -1 + "]");

    // 停止所有正在录制的会话
    final Set<Map.Entry<String, LiveAudioRecorder>> entries = recorders.entrySet();
    // Stops every recording session, this one included if it is running, even when the id turns
    // out empty below; each stop may wait up to three seconds.
    for (Map.Entry<String, LiveAudioRecorder> entry : entries) {
      final LiveAudioRecorder recorder = entry.getValue();
      if (recorder != null && recorder.isRecording()) {
        recorder.stopRecording();
      }
    }

    if (TextUtils.isEmpty(chatSessionId)) {
      return false;
    }

    // A session's recorder and its listener wiring are made once; later starts reuse them.
    LiveAudioRecorder recorder = recorders.get(chatSessionId);
    if (recorder == null) {
      recorder = new LiveAudioRecorder(context, chatSessionId);
      recorder.setStateListener(this);
      recorder.setDataListener(this);
      recorders.put(chatSessionId, recorder);
    }

    // -1 disables the length limit, so the max-time notice never fires through this path.
    recorder.setMaxRecordDuration(-1);
    callbacks.put(chatSessionId, recorderCallback);
    // Returns false only if the recorder is still flagged as recording; capture starts later on
    // the recorder's thread, and setup failure arrives through onError.
    return recorder.startRecording();
  }

  /**
   * 停止所有录制任务
   */
  public void stopAllRecordings() {
    // Recorders and callbacks stay registered, so a session can be restarted with startSession;
    // the entry set of a ConcurrentHashMap can be walked while other threads change it.
    ULog.i("LiveAudioRecorderManager", "stopAllRecordTask");
    final Set<Map.Entry<String, LiveAudioRecorder>> entries = recorders.entrySet();
    for (Map.Entry<String, LiveAudioRecorder> entry : entries) {
      final LiveAudioRecorder recorder = entry.getValue();
      if (recorder != null && recorder.isRecording()) {
        recorder.stopRecording();
      }
    }
  }

  /*----------------------------------- RecordDataListener callbacks -----------------------------------*/

  @Override
  public void notifyMaxRecordTimeReached(final String chatSessionId, final long durationMs) {
    // Data events arrive on the recorder's work thread and are passed on on that same thread.
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.notifyMaxRecordTimeReached(chatSessionId, durationMs);
    }
  }

  @Override
  public void onAudioRmsDBChanged(final String chatSessionId, final double decibels) {
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onAudioRmsDBChanged(chatSessionId, decibels);
    }
  }

  @Override
  public void onDataUpdated(final String chatSessionId, final byte[] data) {
    // The array may be the recorder's reused read buffer, handed on as is.
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onDataUpdated(chatSessionId, data);
    }
  }

  /*----------------------------------- RecordStateListener callbacks -----------------------------------*/

  @Override
  public void onError(final String chatSessionId, final int code, final String msg) {
    // Code -1 with message un_init is what the recorder sends when AudioRecord setup fails.
    ULog.i("LiveAudioRecorderManager", "onError sessionId=" + chatSessionId + ", msg=" + msg);
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onError(chatSessionId, code, msg);
    }
  }

  @Override
  public void onPauseRecord(final String chatSessionId) {
    // Pause and resume notices come on the thread that called pauseSession or resumeSession.
    ULog.i("LiveAudioRecorderManager", "onPauseRecord sessionId=" + chatSessionId);
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onPauseRecord(chatSessionId);
    }
  }


  @Override
  public void onResumeRecord(final String chatSessionId) {
    ULog.i("LiveAudioRecorderManager", "onResumeRecord sessionId=" + chatSessionId);
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onResumeRecord(chatSessionId);
    }
  }

  @Override
  public void onStartRecord(final String chatSessionId) {
    ULog.i("LiveAudioRecorderManager", "onStartRecord sessionId=" + chatSessionId);
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onStartRecord(chatSessionId);
    }
  }

  @Override
  public void onStopRecord(final String chatSessionId) {
    ULog.i("LiveAudioRecorderManager", "onStopRecord sessionId=" + chatSessionId);
    // May arrive on the thread that called stopRecording or on the recorder's work thread,
    // whichever sent the notice first.
    final RecorderCallback recorderCallback = callbacks.get(chatSessionId);
    if (recorderCallback != null) {
      recorderCallback.onStopRecord(chatSessionId);
    }
  }

  /**
   * The instance is built when the holder class is first loaded, which the JVM does once and
   * thread-safely.
   */
  private static class InstanceHolder {
    private static final LiveAudioRecorderManager INSTANCE = new LiveAudioRecorderManager();

    static LiveAudioRecorderManager getInstance() {
      return INSTANCE;
    }
  }
}
