/*
 * Signals TTS play and stop to the "tts_resource_module" in ModuleRegistry, when the CMS switch
 * (default true) allows it.
 */
package app.signal;

import cms.PelreTo;

import signals.SignalModule;

public class TtsSignal {

    public static TtsSignal getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 通知TTS开始播放
     */
    public void notifyTtsPlay() {
        if (!PelreTo.getBoolean("cms_tts_res_signal_manager_enable", true)) {
            return;
        }
        SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("tts_resource_module");
        // Play is posted only while the module is not running; stop below is sent whether or not
        // it runs.
        if (module != null && !module.isRunning()) {
            module.post(module.getName(), "tts_play");
        }
    }

    /**
     * 通知TTS停止播放
     */
    public void notifyTtsStop() {
        if (!PelreTo.getBoolean("cms_tts_res_signal_manager_enable", true)) {
            return;
        }
        SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("tts_resource_module");
        if (module != null) {
            module.send(module.getName(), "tts_stop");
        }
    }

    /**
     * Created on the first getInstance call, through class initialization.
     */
    private static class SingletonHolder {

        private static final TtsSignal instance = new TtsSignal();

        static TtsSignal getInstance() {
            return SingletonHolder.instance;
        }

    }
}
