/*
 * Callbacks for a recording's lifecycle; onRecordEnd delivers the result as RecordFile.
 */
package recorder;

public interface RecordListener {
    void onRecordStart();              // 开始录音
    void onRecordCancel();             // 取消录音
    void onRecordEnd(RecordFile recordFile); // 录音结束
    void onRecordError(int errorCode); // 录音错误
}
