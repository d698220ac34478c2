/*
 * Captures 16 kHz mono 16-bit PCM on a dedicated looper thread and streams it to a data listener,
 * with level readings and an optional length limit. startRecording posts StartRecordTask, whose
 * recordAudio switches the audio mode, builds the AudioRecord and effects, then reads in a loop
 * until the recording flag drops. stopRecording restores the saved audio mode, clears the flag,
 * posts the AudioRecord release behind the loop, releases the effects and waits on a latch the
 * loop counts down. Atomic flags carry recording, paused and stop-notified state across the
 * caller's thread and the work thread.
 */
package livechat.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.feature.livechat.base.AudioLevelMeter;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时录音工具类
 * <p>
 * 功能：
 * 1. 最大录制时间控制
 * 2. 自动停止机制
 */
public class LiveAudioRecorder {
  private final String sessionId;

  private final Context context;

  /**
   * At 16000 samples per second with 2 bytes per mono sample, one millisecond of audio is 32
   * bytes, which the duration count relies on.
   */
  private static final int SAMPLE_RATE = 16000;
  private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
  private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
  /**
   * 1280 bytes is 40 ms of audio; it is the floor for the read buffer and the size below which a
   * read is copied before delivery.
   */
  private static final int AUDIO_SEND_BUFFER_SIZE = 1280;
  private final int bufferSize;

  private final AtomicBoolean recording = new AtomicBoolean();
  private final AtomicBoolean paused = new AtomicBoolean();
  /**
   * True from the moment recordAudio changes the audio mode until stopRecording restores it, so a
   * stop without a prior start leaves the system mode alone.
   */
  private final AtomicBoolean audioModeChanged = new AtomicBoolean();
  /**
   * Set once onStopRecord has fired for the current run; startRecording clears it so the next run
   * can notify again.
   */
  private final AtomicBoolean stopNotified = new AtomicBoolean();
  /**
   * One read buffer reused by every loop pass; full-size reads are handed to the data listener as
   * this same array.
   */
  private final byte[] buffer;
  private AudioRecord audioRecord;
  private int savedAudioMode = AudioManager.MODE_NORMAL;

  /**
   * Limit in milliseconds; zero or negative means no limit.
   */
  private long maxDurationMs = -1;
  /**
   * Milliseconds of audio read in the current run, derived from byte counts and reset by
   * recordAudio.
   */
  private long recordedDurationMs;
  private boolean savedSpeakerphoneOn = false;

  private RecordStateListener stateListener;
  private RecordDataListener dataListener;
  private Handler workHandler;

  // 音频效果实例
  private AcousticEchoCanceler echoCanceler;
  private NoiseSuppressor noiseSuppressor;
  private final AudioLevelMeter audioLevelCalculator;
  /**
   * Time of the last level report from elapsedRealtime; zero makes the next read report, since
   * elapsedRealtime is far above 100 ms.
   */
  private long lastRmsTimeMs = 0L;

  /**
   * Created by the capture loop on the work thread for each run; while it is null, stopRecording
   * skips the wait.
   */
  private CountDownLatch stopLatch;

  public LiveAudioRecorder(Context context, String sessionId) {
    this.context = context;
    this.sessionId = sessionId;
    // getMinBufferSize can return a negative error code; taking the max with 1280 keeps the buffer
    // at least 1280 bytes either way, e.g. a minimum of 640 gives 1280 and 2560 stays 2560.
    this.bufferSize = Math.max(
        AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT), AUDIO_SEND_BUFFER_SIZE
    );
    this.buffer = new byte[bufferSize];
    this.audioLevelCalculator = new AudioLevelMeter();
  }

  /**
   * Lazily creates a single looper thread, which is never quit. The capture loop, its start and
   * the release run here; pause and resume stop and restart the AudioRecord on the calling thread.
   */
  private Handler getWorkHandler() {
    if (workHandler == null) {
      HandlerThread recorderThread = new HandlerThread("AiLiveRecorderThread");
      recorderThread.start();
      workHandler = new Handler(recorderThread.getLooper());
    }
    return workHandler;
  }

  public boolean isPaused() {
    return paused.get();
  }

  public boolean isRecording() {
    return recording.get();
  }

  /**
   * Returns at once if already paused. When no initialized AudioRecord exists, only the flag is
   * set and no onPauseRecord is sent.
   */
  public void pauseRecording(final String reason) {
    if (isPaused()) {
      return;
    }
    ULog.i("AiLiveAudioRecorder", "pauseRecording " + sessionId);
    paused.set(true);
    // The stop runs on the calling thread, since the work thread is busy with the capture loop; the
    // paused flag is set first, so the capture loop skips reads.
    if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
      audioRecord.stop();
      final RecordStateListener recordStateListener = this.stateListener;
      if (recordStateListener != null) {
        recordStateListener.onPauseRecord(sessionId);
      }
    }
  }

  /**
   * Clears paused first so the loop goes back to reading, then restarts capture on the calling
   * thread; the reset of lastRmsTimeMs makes the first read after resume report a level. No
   * onResumeRecord is sent without an initialized AudioRecord.
   */
  public void resumeRecording(final String reason) {
    if (!isPaused()) {
      return;
    }
    ULog.i("AiLiveAudioRecorder", "resumeRecording " + sessionId);
    paused.set(false);
    if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
      lastRmsTimeMs = 0L;
      audioRecord.startRecording();
      final RecordStateListener recordStateListener = this.stateListener;
      if (recordStateListener != null) {
        recordStateListener.onResumeRecord(sessionId);
      }
    }
  }

  /**
   * 设置最大录制时间
   */
  public void setMaxRecordDuration(long maxDurationMs) {
    this.maxDurationMs = maxDurationMs;
  }

  /**
   * 设置数据监听器
   */
  public void setDataListener(RecordDataListener listener) {
    this.dataListener = listener;
  }

  /**
   * 设置状态监听器
   */
  public void setStateListener(RecordStateListener listener) {
    this.stateListener = listener;
  }

  /**
   * 开始录制
   */
  @SuppressLint("MissingPermission")
  public boolean startRecording() {
    // A second start while a run is active is refused. Otherwise stopRecording first restores any
    // audio mode left from an earlier run, posts release of a leftover AudioRecord and releases
    // old effects before the new run begins.
    final boolean supportAec = isRecording();
    if (supportAec) {
      ULog.w("AiLiveAudioRecorder", "startRecording isRecording=" + isRecording());
      return false;
    } else {
      stopRecording();
    }

    // Flags are set on the caller's thread before the task is posted, so isRecording reports true
    // as soon as this returns and a repeated start is refused.
    recording.set(true);
    stopNotified.set(false);
    final boolean enableAec = AiLiveChatManager.getInstance().isAecEnabled();
    ULog.i("AiLiveAudioRecorder", "startRecording support aec=" + enableAec + ", enableNoiseSuppress=false");
    // Noise suppression is requested off here; AEC follows the chat manager's setting.
    getWorkHandler().post(new StartRecordTask(this, enableAec, false));
    return true;
  }

  /**
   * Runs on the work thread through StartRecordTask and occupies it for the whole run, which is
   * why pause and resume act on the caller's thread and stop posts its release behind this method.
   */
  public void recordAudio(boolean enableAec, boolean enableNoiseSuppressor) {
    ULog.i("AiLiveAudioRecorder", "recorderHandle post startRecording");
    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Mode and speaker state are saved before being changed so stopRecording can put them back.
    savedAudioMode = audioManager.getMode();
    savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
    lastRmsTimeMs = 0L;
    recordedDurationMs = 0L;
    paused.set(false);

    // AEC uses communication mode with the speakerphone on and the VOICE_COMMUNICATION source;
    // without it, normal mode and the plain MIC source are used.
    audioManager.setMode(enableAec ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    final int audioSource;
    if (enableAec) {
      audioManager.setSpeakerphoneOn(true);
      audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    } else {
      audioManager.setSpeakerphoneOn(false);
      audioSource = MediaRecorder.AudioSource.MIC;
    }
    audioModeChanged.set(true);

    audioRecord = new AudioRecord(audioSource, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);

    // On init failure the listener gets onError with code -1 and the loop never starts; the
    // changed audio mode stays until stopRecording restores it.
    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      if (stateListener != null) {
        stateListener.onError(sessionId, -1, "un_init");
      }
      return;
    }

    // Effect failures, including a null from create, are only logged, and recording goes on
    // without that effect.
    if (enableAec) {
      try {
        if (audioRecord != null) {
          echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
          if (echoCanceler != null) {
            echoCanceler.setEnabled(true);
          } else {
            Log.e("AiLiveAudioRecorder", "AudioInput: AcousticEchoCanceler is null and not enabled");
          }
        }
      } catch (Exception e) {
        Log.e("AiLiveAudioRecorder", "enableAcousticEchoCanceler error", e);
      }
    }

    if (enableNoiseSuppressor) {
      try {
        if (audioRecord != null) {
          noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
          if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(true);
          } else {
            Log.e("AiLiveAudioRecorder", "AudioInput: NoiseSuppressor is null and not enabled");
          }
        }
      } catch (Exception e) {
        Log.e("AiLiveAudioRecorder", "enableNoiseSuppressor error", e);
      }
    }

    // onStartRecord is sent before capture starts on the AudioRecord itself.
    if (stateListener != null) {
      stateListener.onStartRecord(sessionId);
    }

    if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      return;
    }
    audioRecord.startRecording();
    ULog.i("AiLiveAudioRecorder", "recordAudio " + sessionId + ", isRecording=" + isRecording());
    try {
      // A new latch per run; it may be counted down both at the length limit and at loop exit, and
      // extra count-downs have no effect.
      stopLatch = new CountDownLatch(1);
      while (recording.get()) {
        // While paused the loop keeps looping without reading, since pauseRecording has stopped
        // the AudioRecord on another thread.
        if (paused.get()) {
          continue;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
          // 录音实例已释放或不可用，结束录制循环
          ULog.e("AiLiveAudioRecorder", "recordAudio: mAudioRecord is null or state is not initialized");
          break;
        }
        // Restarts capture when the AudioRecord is initialized but not recording, so the read
        // below does not run against a stopped recorder.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
          ULog.w("AiLiveAudioRecorder", "recordAudio: mAudioRecord is Not Recording");
          audioRecord.startRecording();
        }

        // read blocks until data arrives and returns the byte count; zero or a negative error code
        // skips delivery and duration counting.
        int bytesRead = audioRecord.read(buffer, 0, bufferSize);
        if (bytesRead > 0) {
          if (dataListener != null) {
            // A short read is copied to its exact length; otherwise the shared buffer itself is
            // passed, so a listener that keeps the data must copy it before the next read
            // overwrites it.
            if (bytesRead < AUDIO_SEND_BUFFER_SIZE) {
              byte[] send = Arrays.copyOfRange(buffer, 0, bytesRead);
              dataListener.onDataUpdated(sessionId, send);
            } else {
              dataListener.onDataUpdated(sessionId, buffer);
            }
            final long now = SystemClock.elapsedRealtime();
            // Levels are reported at most once per 100 ms; with 40 ms reads, every third read
            // reports (0, 40, 80 skip, 120 reports).
            if (now - lastRmsTimeMs >= 100L) {
              lastRmsTimeMs = now;
              final double rms = audioLevelCalculator.computeSmoothedLevel(buffer, bytesRead);
              dataListener.onAudioRmsDBChanged(sessionId, rms);
            }

          }
          // Bytes divided by 32 gives milliseconds; a 1280-byte read adds 40 ms. The counter is
          // reset at the start of each run.
          recordedDurationMs += bytesRead / 32;
          // Integer division drops remainders, so a 100-byte read counts as 3 ms. With a 1000 ms
          // limit, 25 reads of 1280 bytes reach it; stopRecording then clears recording and the
          // loop ends after this pass.
          if (maxDurationMs > 0 && recordedDurationMs >= maxDurationMs) {
            // Called from the work thread. It posts the release behind this loop; the latch is
            // counted down first so the wait inside stopRecording returns at once.
            stopLatch.countDown();
            stopRecording();
            // The limit notice comes after stopRecording, so when an AudioRecord exists
            // onStopRecord has already been sent.
            if (dataListener != null) {
              dataListener.notifyMaxRecordTimeReached(sessionId, recordedDurationMs);
            }
          }
        }
      }

      // Reached once recording is cleared or the AudioRecord is gone; the count-down releases a
      // stopRecording call waiting on another thread.
      ULog.i("AiLiveAudioRecorder", "flushing record, flushed " + buffer.length + " bytes, duration=" + recordedDurationMs);
      stopLatch.countDown();
      // Sends the stop notice for runs where stopRecording did not, such as when the AudioRecord
      // became unusable.
      if (stateListener != null && stopNotified.compareAndSet(false, true)) {
        stateListener.onStopRecord(sessionId);
      }
    } catch (Exception e) {
      Log.e("AiLiveAudioRecorder", "recordAudio : ", e);
    }

  }

  /**
   * 停止录制
   */
  public void stopRecording() {
    // Can be called from any thread, including the work thread at the length limit; the audio mode
    // is restored only once per change.
    ULog.i("AiLiveAudioRecorder", "stopRecording " + sessionId);
    final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    if (audioModeChanged.get()) {
      audioManager.setMode(savedAudioMode);
      audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
      audioModeChanged.set(false);
    }
    lastRmsTimeMs = 0L;
    audioLevelCalculator.reset();
    // onStopRecord fires once per run: here or when the capture loop exits, whichever comes first.
    if (audioRecord != null && stateListener != null && isRecording()
        && stopNotified.compareAndSet(false, true)) {
      stateListener.onStopRecord(sessionId);
    }
    // Clearing the flag ends the capture loop at its next check; the release is posted, so it runs
    // on the work thread only after any recordAudio in progress has returned.
    recording.set(false);
    getWorkHandler().post(() -> {
      ULog.i("AiLiveAudioRecorder", "recorderHandle post stopRecording");
      if (audioRecord != null) {
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
          audioRecord.stop();
        }
        audioRecord.release();
        audioRecord = null;
      }
    });

    try {
      if (echoCanceler != null) {
        echoCanceler.setEnabled(false);
        echoCanceler.release();
      }
    } catch (Exception e) {
      Log.e("AiLiveAudioRecorder", "stopRecording", e);
    }

    try {
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(false);
        noiseSuppressor.release();
      }
    } catch (Exception e) {
      Log.e("AiLiveAudioRecorder", "stopRecording", e);
    }

    // The wait is bounded at three seconds; when called from the capture loop itself the latch is
    // already at zero, so the work thread does not block on itself.
    try {
      if (stopLatch != null) {
        stopLatch.await(3, TimeUnit.SECONDS);
      }
    }catch (Exception e) {
      Log.e("AiLiveAudioRecorder", "stopRecording: mStopCountDownLatch", e);
    }

  }

}
