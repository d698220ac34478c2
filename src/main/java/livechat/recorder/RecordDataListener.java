/*
 * Receives captured PCM chunks, periodic level readings and the length-limit notice for a session.
 */
package livechat.recorder;

/**
 * 录音数据回调接口
 */
public interface RecordDataListener {
  void onDataUpdated(String sessionId, byte[] data);
  void onAudioRmsDBChanged(String sessionId, double rmsDb);
  void notifyMaxRecordTimeReached(String sessionId, long recordedDurationMs);
}
