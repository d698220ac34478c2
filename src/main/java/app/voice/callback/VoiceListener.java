package app.voice.callback;

import com.alrivik.feature.voice.VoiceRecognitionConstants;

import java.util.Map;

import app.editor.EditorEventListener;

/**
 * Receives engine events and forwards them to an EditorEventListener; empty methods in
 * implementations mean the event is ignored.
 */
public interface VoiceListener {
    void onAsrEvent(String str, VoiceRecognitionConstants.NuiEvent nuiEvent, int i);

    void onAsrResult(String str, String str2, int i);

    void onDestroy();

    void onFinalResult(boolean z, String str, String str2, String str3);

    void onFinish();

    void onInterimText(String str, String str2);

    void onPause();

    void onResume();

    void onSentenceEnd(String str, int i, String str2);

    void onStart();

    void onThemeChange();

    void onVadEvent(String str, VoiceRecognitionConstants.NuiEvent nuiEvent, Object obj);

    void onVolume(float f);

    /**
     * The permission request and recognizer start both happen here, and the outcome is reported
     * through the set listener.
     */
    void requestPermissionAndStart(int i, String str, Map<String, String> map);

    void setListener(EditorEventListener editorEventListener);

    void setWakeUpWord(String str);

    void stop();
}
