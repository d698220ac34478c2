// Stand-in for the maker's speech SDK (not taken from any registry): the native recognizer/synthesizer is not
// present, so initialising and starting return ERROR_NOT_AVAILABLE and no callback arrives; stop, cancel and release
// succeed (0). TTS parameters are kept.
package com.alibaba.idst.nui;

import java.util.HashMap;
import java.util.Map;

public class NativeNui {
    public static final int ERROR_NOT_AVAILABLE = 240999;
    private static final NativeNui INSTANCE = new NativeNui();
    private final Map<String, String> ttsParams = new HashMap<>();
    private String params;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        return ERROR_NOT_AVAILABLE;
    }

    public int tts_initialize(INativeTtsCallback callback, String parameters, Constants.LogLevel level,
                              boolean saveLog) {
        return ERROR_NOT_AVAILABLE;
    }

    public int setParams(String params) {
        this.params = params;
        return 0;
    }

    public int startDialog(Constants.VadMode vadMode, String dialogParams) {
        return ERROR_NOT_AVAILABLE;
    }

    public int stopDialog() {
        return 0;
    }

    public int cancelDialog() {
        return 0;
    }

    public synchronized int setparamTts(String key, String value) {
        ttsParams.put(key, value);
        return 0;
    }

    public int startTts(String priority, String taskId, String text) {
        return ERROR_NOT_AVAILABLE;
    }

    public int cancelTts(String taskId) {
        return 0;
    }

    public int release() {
        return 0;
    }
}
