/*
 * Connects voice-activity recognition to an EditorEventListener and reacts to fewer events than
 * RecognizerVoiceListener: of the VAD events only EVENT_VAD_END is forwarded, and ASR results are
 * ignored. Errors and timeouts become numeric states for onCountChanged, while volume and final
 * text are forwarded as they arrive. Starting goes through the same permission and readiness
 * checks, then cancels and restarts the VoiceControl; the permission request is tagged
 * WebVoiceVAD_StartRecord.
 */
package app.voice.callback;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.voice.VoiceErrorChecker;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.Map;

import app.editor.EditorEventListener;
import app.voice.VoiceControl;

public class VadVoiceListener implements VoiceListener {
    private EditorEventListener callback;
    private Context context;
    private VoiceAssistantService assistant;
    private final VoiceControl recognizer;

    public VadVoiceListener(Context context, VoiceAssistantService voiceAssistantService, VoiceControl voiceControl) {
        this.context = context;
        this.assistant = voiceAssistantService;
        this.recognizer = voiceControl;
    }

    /**
     * Does nothing while no callback is set, as every forward in this class does.
     */
    private void notifyState(String sessionId, int state) {
        if (this.callback != null) {
            this.callback.onCountChanged(sessionId, state);
        }
    }

    @Override
    public void onAsrResult(String sessionId, String asrResult, int resultCode) {
    }

    @Override
    public void onVadEvent(String sessionId, VoiceRecognitionConstants.NuiEvent nuiEvent, Object expand) {
        // VAD end is reported as error code 2; every other VAD event is dropped.
        if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_VAD_END && this.callback != null) {
            this.callback.onErrorCode(sessionId, 2);
        }
    }

    @Override
    public void onAsrEvent(String sessionId, VoiceRecognitionConstants.NuiEvent nuiEvent, int errorCode) {
        // A recoverable error code reports state 1; 240100 reports 1 when offline and 0 when
        // online; any other error reports 0. For example, an unrecoverable code other than 240100
        // gives 0 whatever the network state.
        if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_ASR_ERROR) {
            if (VoiceErrorChecker.isRecoverableError(errorCode)) {
                notifyState(sessionId, 1);
                return;
            } else {
                if (errorCode == 240100) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        notifyState(sessionId, 1);
                        return;
                    } else {
                        notifyState(sessionId, 0);
                        return;
                    }
                }
                notifyState(sessionId, 0);
                return;
            }
        }
        if (nuiEvent == VoiceRecognitionConstants.NuiEvent.EVENT_VAD_TIMEOUT) {
            if (this.callback != null) {
                this.callback.onErrorCode(sessionId, 0);
            }
            // Sent after onErrorCode(sessionId, 0), so the callback sees the error before the
            // state.
            notifyState(sessionId, 0);
        }
    }

    @Override
    public void onSentenceEnd(String sessionId, int pos, String text) {
        // Sentence events are ignored.
    }

    @Override
    public void requestPermissionAndStart(int duration, final String sessionId, final Map<String, String> params) {
        // With permission held but the assistant not ready, state 0 is reported to the callback.
        if (PermissionRequestManager.getInstance().hasPermission(this.context, "android.permission.RECORD_AUDIO")) {
            if (this.assistant.isReady()) {
                // The recognizer starts even without a callback; onMessageShown is sent only when
                // one is set.
                startRecognizer(sessionId, params);
                if (this.callback != null) {
                    this.callback.onMessageShown(sessionId);
                    return;
                }
                return;
            }
            notifyState(sessionId, 0);
            return;
        }
        // When permission is missing, the result comes back through the PermissionCallback below
        // and not through this method.
        PermissionRequestManager.getInstance().requestPermissions(this.context, PermissionGroups.MICROPHONE_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onResult(String[] permissions) {
                // State 3 and the denied dialog both depend on a callback being set.
                if (VadVoiceListener.this.callback != null) {
                    VadVoiceListener.this.callback.onCountChanged(sessionId, 3);
                    PermissionsUtil.showDeniedDialogDefault(VadVoiceListener.this.context, ResourceUtil.getString(R.string.permission_group_voice), PermissionGroups.MICROPHONE_PERMISSIONS, "WebVoiceVAD_StartRecord");
                }
            }

            @Override
            public void onCancel() {
                // Same readiness check and start as the held-permission path; when the assistant
                // is not ready, it reports state 0.
                if (VadVoiceListener.this.assistant.isReady()) {
                    VadVoiceListener.this.startRecognizer(sessionId, params);
                    if (VadVoiceListener.this.callback != null) {
                        VadVoiceListener.this.callback.onMessageShown(sessionId);
                        return;
                    }
                    return;
                }
                if (VadVoiceListener.this.callback != null) {
                    VadVoiceListener.this.callback.onCountChanged(sessionId, 0);
                }
            }
        }, "WebVoiceVAD_StartRecord");
    }

    @Override
    public void onInterimText(String sessionId, String text) {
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
            // Success goes to onNameChanged and failure to onValueChanged, with the same content;
            // from is dropped.
            this.callback.onNameChanged(sessionId, content);
        } else {
            this.callback.onValueChanged(sessionId, content);
        }
    }

    @Override
    public void setWakeUpWord(String word) {
        // Only passes the word on to VoiceAutoWakeUpHelper.onUrlChanged.
        VoiceAutoWakeUpHelper.getInstance().onUrlChanged(word);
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

    @Override
    public void stop() {
        // Uses VoiceControl.stop, while startRecognizer calls cancel before each start.
        this.recognizer.stop();
    }

    // Cancels any running recognition before starting a new one.
    boolean startRecognizer(String sessionId, Map params) {
        this.recognizer.cancel();
        // sessionId and params go to the VoiceControl unchanged.
        this.recognizer.startP2TMode2(sessionId, params);
        return true;
    }
}
