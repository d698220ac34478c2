/*
 * Handles keyword-spotting sessions, forwarding interim text, volume and final text to an
 * EditorEventListener and turning errors and timeouts into numeric states for onCountChanged.
 * Unlike the other two listeners, it holds no VoiceControl: it starts a session through the module
 * from VoiceModuleLoader, cast to VoiceEngine, and its stop does nothing.
 * requestPermissionAndStart always goes through a permission request, and only that request's
 * callback can start a session.
 */
package app.voice.callback;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.voice.VoiceEngine;
import com.alrivik.feature.voice.VoiceErrorChecker;
import com.alrivik.feature.voice.VoiceModuleLoader;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.Map;

import app.editor.EditorEventListener;

public class WakeUpVoiceListener implements VoiceListener {
    private EditorEventListener callback;
    private final VoiceAssistantService assistant;
    private final Context context;

    public WakeUpVoiceListener(Context context, VoiceAssistantService voiceAssistantService) {
        this.context = context;
        this.assistant = voiceAssistantService;
    }

    @Override
    public void onAsrResult(String sessionId, String result, int errorCode) {
    }

    @Override
    public void onVadEvent(String sessionId, VoiceRecognitionConstants.NuiEvent nuiEvent, Object expand) {
        // Only VAD end is forwarded, as error code 2.
        if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_VAD_END && this.callback != null) {
            this.callback.onErrorCode(sessionId, 2);
        }
    }

    @Override
    public void onAsrEvent(String sessionId, VoiceRecognitionConstants.NuiEvent nuiEvent, int errorCode) {
        // A recoverable code reports state 1; 240100 reports 1 when offline and 0 when online; any
        // other code reports 0. zIsParseError holds only the comparison with 240100.
        if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_ASR_ERROR) {
            if (VoiceErrorChecker.isRecoverableError(errorCode)) {
                if (this.callback != null) {
                    this.callback.onCountChanged(sessionId, 1);
                }
            } else {
                boolean zIsParseError = errorCode == 240100;
                if (zIsParseError) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        if (this.callback != null) {
                            this.callback.onCountChanged(sessionId, 1);
                        }
                    } else if (this.callback != null) {
                        this.callback.onCountChanged(sessionId, 0);
                    }
                } else if (this.callback != null) {
                    this.callback.onCountChanged(sessionId, 0);
                }
            }
        } else if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_VAD_TIMEOUT || nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_ONESHOT_TIMEOUT) {
            if (this.callback != null) {
                this.callback.onErrorCode(sessionId, 0);
            }
            if (this.callback != null) {
                this.callback.onCountChanged(sessionId, 0);
            }
        }
    }

    @Override
    public void onSentenceEnd(String sessionId, int pos, String text) {
    }

    @Override
    public void requestPermissionAndStart(int duration, final String sessionId, final Map<String, String> params) {
        // No hasPermission check comes first, so every start goes through
        // PermissionRequestManager, tagged WebVoiceKWS_StartRecord.
        PermissionRequestManager.getInstance().requestPermissions(this.context, PermissionGroups.MICROPHONE_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onResult(String[] permissions) {
                // onResult reports state 3 but shows no denied dialog, unlike the other two
                // listeners.
                if (WakeUpVoiceListener.this.callback != null) {
                    WakeUpVoiceListener.this.callback.onCountChanged(sessionId, 3);
                }
            }

            @Override
            public void onCancel() {
                boolean zSuccess = false;
                if (WakeUpVoiceListener.this.assistant.isReady()) {
                    // The return of startKWSMode is compared with 5: a match counts as started and
                    // leads to onMessageShown, while any other value leads to state 0. Neither is
                    // reported when no callback is set.
                    if (((VoiceEngine) VoiceModuleLoader.getInstance().getModule()).startKWSMode(sessionId) == 5) {
                        zSuccess = true;
                    }
                    if (WakeUpVoiceListener.this.callback != null) {
                        if (zSuccess) {
                            WakeUpVoiceListener.this.callback.onMessageShown(sessionId);
                            return;
                        } else {
                            WakeUpVoiceListener.this.callback.onCountChanged(sessionId, 0);
                            return;
                        }
                    }
                    return;
                }
                // When the assistant is not ready, no start is tried and state 0 is reported.
                if (WakeUpVoiceListener.this.callback != null) {
                    WakeUpVoiceListener.this.callback.onCountChanged(sessionId, 0);
                }
            }
        }, "WebVoiceKWS_StartRecord");
    }

    @Override
    public void onInterimText(String sessionId, String text) {
        if (this.callback != null) {
            // Interim text is forwarded as a label change, while the other two listeners ignore
            // it.
            this.callback.onLabelChanged(sessionId, text);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setListener(EditorEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onVolume(float volume) {
        if (this.callback != null) {
            this.callback.onScaleChanged(volume);
        }
    }

    @Override
    public void onFinalResult(boolean success, String content, String sessionId, String from) {
        if (this.callback == null) {
            return;
        }
        if (success) {
            // A successful result that is null or an empty string reports state 0 instead of an
            // empty name; for example, success true with empty content gives
            // onCountChanged(sessionId, 0).
            if (TextUtils.isEmpty(content)) {
                this.callback.onCountChanged(sessionId, 0);
                return;
            } else {
                this.callback.onNameChanged(sessionId, content);
                return;
            }
        }
        // A failed result goes to onValueChanged even when the content is empty.
        this.callback.onValueChanged(sessionId, content);
    }

    @Override
    public void setWakeUpWord(String word) {
        VoiceAutoWakeUpHelper.getInstance().onUrlChanged(word);
    }

    @Override
    public void stop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onThemeChange() {
    }
}
