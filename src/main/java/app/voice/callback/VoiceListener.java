/*
 * Declares the events a voice session reports to a listener, along with lifecycle hooks, a
 * permission-gated start, a wake-up word setter and stop. Implementations forward these events to
 * an EditorEventListener set through setListener.
 */
package app.voice.callback;

import com.alrivik.feature.voice.VoiceRecognitionConstants;

import java.util.Map;

import app.editor.EditorEventListener;

public interface VoiceListener {
    void onAsrEvent(String reqId, VoiceRecognitionConstants.NuiEvent nuiEvent, int code);

    void onAsrResult(String reqId, String jsonResult, int session);

    void onDestroy();

    /**
     * Implementations treat the third argument as the session id and do not forward the fourth.
     */
    void onFinalResult(boolean success, String text, String code, String msg);

    void onFinish();

    void onInterimText(String text, String str2);

    void onPause();

    void onResume();

    void onSentenceEnd(String reqId, int confidence, String text);

    void onStart();

    void onThemeChange();

    void onVadEvent(String reqId, VoiceRecognitionConstants.NuiEvent nuiEvent, Object sdkCode);

    void onVolume(float rms);

    void requestPermissionAndStart(int entryType, String data, Map<String, String> map);

    void setListener(EditorEventListener editorEventListener);

    void setWakeUpWord(String wakeUpWord);

    void stop();
}
