/*
 * Implements the voice contract by forwarding start, stop and cancel to the engine module held by
 * the module loader, and readiness to the assistant service. The code checks compare against fixed
 * values or defer to the shared error checker.
 */
package app.voice;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceEngine;
import com.alrivik.feature.voice.VoiceErrorChecker;
import com.alrivik.feature.voice.VoiceModuleLoader;

import java.util.Map;

public class VoiceControlImpl implements VoiceControl {
    @Override
    public boolean isRetryable(int code) {
        return VoiceErrorChecker.isRecoverableError(code);
    }

    @Override
    public boolean isTimeoutCode(int code) {
        // Only this exact code counts; every other value returns false.
        return code == 41010104;
    }

    /**
     * Passes url and params unchanged to the engine's push-to-talk start; the loader's module must
     * be a VoiceEngine or the cast throws.
     */
    @Override
    public void startP2TMode2(String url, Map<String, String> params) {
        ((VoiceEngine) VoiceModuleLoader.getInstance().getModule()).startP2TMode(url, params);
    }

    @Override
    public boolean cancel() {
        return ((VoiceEngine) VoiceModuleLoader.getInstance().getModule()).cancel();
    }

    @Override
    public boolean isNoSpeechCode(int code) {
        return code == 240052;
    }

    @Override
    public boolean hasInit() {
        return VoiceAssistantService.getInstance().isReady();
    }

    @Override
    public boolean stop() {
        return ((VoiceEngine) VoiceModuleLoader.getInstance().getModule()).stop();
    }
}
