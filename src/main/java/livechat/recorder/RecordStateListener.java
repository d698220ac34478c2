/*
 * Receives a recording session's start, pause, resume, stop and error notices, keyed by session
 * id.
 */
package livechat.recorder;

/**
 * 录音状态回调接口
 */
public interface RecordStateListener {
  void onStartRecord(String sessionId);
  void onPauseRecord(String sessionId);
  void onResumeRecord(String sessionId);
  void onStopRecord(String sessionId);
  void onError(String sessionId, int errorCode, String errorMessage);
}
