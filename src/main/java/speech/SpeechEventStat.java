/*
 * Reports speech-input statistics through StatAgent with event id 19999. The event methods start
 * from buildParams, which holds an entry code from source and fromUser plus qk_asr, set to 1 or 0
 * from the ASR model config. reportResult adds the error code and, only on code 0, the recognized
 * text. reportFinish instead updates page properties and does nothing without a page identity.
 */
package speech;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;

import java.util.HashMap;
import java.util.Map;

import app.stat4.PageIdentity;

public class SpeechEventStat {
    /**
     * Source 0 gives entry 0 when fromUser is true and 1 when it is false. Source 1 gives 2
     * whatever fromUser is, and any other source gives 3; for example, source 5 with fromUser true
     * yields 3.
     */
    private static Map<String,String> buildParams(int source, boolean fromUser) {
        String entry = "";
        if (source == 0) {
            if (fromUser) {
                entry = "0";
            } else {
                entry = "1";
            }
        } else if (source == 1 ) {
            entry = "2";
        } else {
            entry = "3";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
        return params;
    }

    //点击语音按钮
    public static void reportOpenSpeech(int source, boolean fromUser) {
        StatAgent.onEvent(19999, SpeechStatEvents.openSpeechEvent, buildParams(source, fromUser));
    }

    //语音权限弹窗曝光
    public static void reportPermissionShow(int source, boolean fromUser) {
        StatAgent.onEvent(19999, SpeechStatEvents.permissionShowEvent, buildParams(source, fromUser));
    }

    //语音权限弹窗点击
    public static void reportPermissionConfirm(int source, boolean fromUser) {
        StatAgent.onEvent(19999, SpeechStatEvents.permissionConfirmEvent, buildParams(source, fromUser));
    }

    public static void reportResult(int source, boolean fromUser, int errorCode, String result) {
        Map<String, String> params = buildParams(source, fromUser);
        params.put("code", String.valueOf(errorCode));
        // A failed recognition reports only its code and never the text.
        if (errorCode == 0) {
            params.put("asrResult", result);
        }
        StatAgent.onEvent(19999, SpeechStatEvents.asrNativeEvent, params);
    }

    /**
     * Only finish and qk_asr are set here, with no entry code.
     */
    public static void reportFinish(PageIdentity nativeStatisticIdentity, String finish) {
        if (nativeStatisticIdentity != null) {
            Map<String, String> params = new HashMap<>();
            params.put("finish", finish);
            params.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
            StatAgent.updatePageProperties(nativeStatisticIdentity, params);
        }
    }
}
