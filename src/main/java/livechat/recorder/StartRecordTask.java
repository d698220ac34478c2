/*
 * Runnable posted to the recorder's work thread that runs one capture session by calling
 * recordAudio with the chosen AEC and noise-suppression flags, occupying that thread until the
 * session ends.
 */
package livechat.recorder;

public final class StartRecordTask implements Runnable {

  public final LiveAudioRecorder recorder;
  public final boolean enableAec;
  public final boolean enableNoiseSuppress;

  public StartRecordTask(LiveAudioRecorder recorder, boolean enableAec, boolean enableNoiseSuppress) {
    this.recorder = recorder;
    this.enableAec = enableAec;
    this.enableNoiseSuppress = enableNoiseSuppress;
  }

  @Override
  public final void run() {
    this.recorder.recordAudio(enableAec, enableNoiseSuppress);
  }
}
