package livechat.recorder;

/**
 * Runnable posted to the recorder's work thread so the blocking capture loop in recordAudio never
 * runs on the caller's thread.
 */
public final class StartRecordTask implements Runnable {

  public final LiveAudioRecorder recorder;
  public final boolean enableAec;

  public StartRecordTask(LiveAudioRecorder recorder, boolean enableAec, boolean enableNoiseSuppress) {
    this.recorder = recorder;
    this.enableAec = enableAec;
  }

  @Override
  public final void run() {
    // The noise-suppression argument is not stored, so noise suppression is always requested as
    // false here.
    this.recorder.recordAudio(enableAec, false);
  }
}
