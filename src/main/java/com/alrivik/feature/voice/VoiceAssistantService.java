package com.alrivik.feature.voice;

import android.content.Context;
import android.os.Message;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Map;

import app.editor.EditorEventListener;
import app.voice.VoiceControl;
import app.voice.VoiceControlImpl;
import app.voice.callback.RecognizerVoiceListener;
import app.voice.callback.VadVoiceListener;
import app.voice.callback.VoiceListener;
import app.voice.callback.WakeUpVoiceListener;
import event.NotificationIds;

/**
 * The voice assistant: holds the current voice state (a VoiceListener: the assistant panel, the
 * wake-up, VAD or push-to-talk listeners the js handlers pick), starts it on request and forwards
 * lifecycle and theme events to it. The speech engine itself is the split voice module's
 * (VoiceModuleLoader); text-to-speech also lives there.
 */
public class VoiceAssistantService implements NuiEventListener {

    public static final class InstanceHolder {
        private static final VoiceAssistantService INSTANCE = new VoiceAssistantService();

        public static VoiceAssistantService getInstance() {
            return INSTANCE;
        }
    }

    public static VoiceAssistantService getInstance() {
        return InstanceHolder.getInstance();
    }

    private Context context;
    private Environment2 environment;
    private WindowManager2 windowManager;
    private final VoiceControl voiceControl = new VoiceControlImpl();
    private VoiceListener currentState;
    private EditorEventListener voiceListener;
    private String currentVoiceTag;
    private EvoVoiceSearchConfigHelper.AsrModelType asrModelType = EvoVoiceSearchConfigHelper.AsrModelType.SEARCH;

    private VoiceAssistantService() {
    }

    public void init(Context context, Environment2 environment, WindowManager2 windowManager) {
        this.context = context;
        this.environment = environment;
        this.windowManager = windowManager;
    }

    /** The engine is ready once the voice module is installed. */
    public boolean isReady() {
        return VoiceModuleLoader.getInstance().isModuleInstall();
    }

    public boolean isEnable2() {
        return isReady();
    }

    /** Replaces the current state by a new one of the given class; the old one is destroyed. */
    public void switchState(Class<?> stateClass) {
        if (currentState != null && currentState.getClass() == stateClass) {
            return;
        }
        VoiceListener next;
        if (stateClass == VoiceAssistantState.class) {
            next = new VoiceAssistantState(context, this, environment);
        } else if (stateClass == WakeUpVoiceListener.class) {
            next = new WakeUpVoiceListener(context, this);
        } else if (stateClass == VadVoiceListener.class) {
            next = new VadVoiceListener(context, this, voiceControl);
        } else if (stateClass == RecognizerVoiceListener.class) {
            next = new RecognizerVoiceListener(context, this, voiceControl);
        } else {
            return;
        }
        if (currentState != null) {
            currentState.onDestroy();
        }
        currentState = next;
        if (voiceListener != null) {
            currentState.setListener(voiceListener);
        }
    }

    public void switchAsrModel(EvoVoiceSearchConfigHelper.AsrModelType modelType) {
        if (modelType != null) {
            asrModelType = modelType;
        }
    }

    /** The listener that gets the current state's recognition events. */
    public void setVoiceListener(EditorEventListener listener) {
        voiceListener = listener;
        if (currentState != null) {
            currentState.setListener(listener);
        }
    }

    public void setRecognizeListener(EditorEventListener listener) {
        setVoiceListener(listener);
    }

    /** Starts the current state for the given entry mode, session tag and start options. */
    @SuppressWarnings("unchecked")
    public void callVoiceAssistant(int entryType, String tag, Object options) {
        if (currentState == null) {
            switchState(VoiceAssistantState.class);
        }
        if (currentState == null) {
            return;
        }
        currentVoiceTag = tag;
        currentState.requestPermissionAndStart(entryType, tag, options instanceof Map ? (Map<String, String>) options : null);
    }

    public String getCurrentVoiceTag2() {
        return currentVoiceTag;
    }

    /** Stops the running recognition and lets it deliver its result. */
    public void stopVoice() {
        if (currentState != null) {
            currentState.stop();
        }
        voiceControl.stop();
    }

    /** Cancels the running recognition without a result. */
    public boolean cancel2() {
        return voiceControl.cancel();
    }

    public void notifySpeechCancel() {
        cancel2();
        if (currentState != null) {
            currentState.onPause();
        }
    }

    public void resume() {
        if (currentState != null) {
            currentState.onResume();
        }
    }

    // GUESS: text-to-speech is the voice module's; with no speech engine of its own in the app nothing
    // is spoken, so a request is refused and nothing runs.
    public boolean startTts2(String taskId, String tag, String text, Map<String, String> options) {
        return false;
    }

    public boolean isTtsRunning2() {
        return false;
    }

    public void stopTts() {
    }

    public boolean cancelTtsById(String taskId) {
        return false;
    }

    /** Messages sent to the voice assistant open the assistant panel (GUESS: arg1 is the entry type, obj the options). */
    public void handleVoiceMessage(int messageId, Message message) {
        if (message == null) {
            return;
        }
        switchState(VoiceAssistantState.class);
        callVoiceAssistant(message.arg1, message.obj instanceof String ? (String) message.obj : null, message.obj);
    }

    public void handleUiMessage(int messageId, Message message) {
        if (currentState != null && messageId == NotificationIds.h) {
            currentState.onThemeChange();
        }
    }

    /** Events of the in-app ASR model go to the current state (final and partial text, errors, volume). */
    @Override
    public void onNuiFinish(boolean finish, String text, int resultCode, String tag, String roundId) {
        if (currentState != null) {
            currentState.onFinalResult(finish, text, tag, roundId);
        }
    }

    @Override
    public void onNuiError(String tag, int errorCode, String roundId) {
        if (currentState != null) {
            currentState.onSentenceEnd(tag, errorCode, roundId);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (currentState != null) {
            currentState.onVolume(volume);
        }
    }

    public void release4() {
        cancel2();
        if (currentState != null) {
            currentState.onDestroy();
            currentState = null;
        }
        voiceListener = null;
    }
}
