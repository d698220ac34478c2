/*
 * Static helpers that report statistics about Walle real-time detection. Each report builds a
 * string map tagged with ev_ct camera_tech and the module name, logs a copy through logMap under
 * the QS_Walle tag, and sends the map to StatAgent as event id 19999 with its own event name.
 * Booleans are encoded as 1 or 0, and numbers as their String.valueOf text.
 */
package com.alrivik.feature.study.main.duguang;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import fps.DevicePerformance;

import java.util.HashMap;
import java.util.Map;

public class WalleStats {
    /**
     * Joins the entries as key:value; pairs in HashMap iteration order, so a map holding a=1 logs
     * the tag followed by a:1;.
     */
    private static void logMap(String tag, HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append("; ");
        }
        ULog.i("QS_Walle", tag + " : " + sb);
    }

    public static void reportAction(String moduleName, String action, boolean isSuccess, HashMap<String, String> map) {
        // A supplied map is filled in place, so the caller's map gains these four keys and loses
        // any earlier values under them; null starts an empty map.
        HashMap<String, String> params = map == null ? new HashMap<>() : map;
        params.put("ev_ct", "camera_tech");
        params.put("action", action);
        params.put("success", isSuccess ? "1" : "0");
        params.put("module_name", moduleName);
        // A copy is logged, apart from the map sent to StatAgent; this log uses the support tag,
        // the same as reportSupport.
        logMap("support", new HashMap<>(params));
        StatAgent.onEvent(null, 19999, "camera_walle_realtime_action", null, null, null, params);
    }

    public static void reportSupport(String moduleName, boolean support, boolean hwSupport, boolean rtSupport) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "camera_tech");
        // Appending an empty string turns the performance level into text.
        params.put("hw_level", DevicePerformance.getPerformanceLevel() + "");
        params.put("support", support ? "1" : "0");
        params.put("hw_support", hwSupport ? "1" : "0");
        params.put("rt_support", rtSupport ? "1" : "0");
        params.put("module_name", moduleName);
        logMap("support", new HashMap<>(params));
        StatAgent.onEvent(null, 19999, "camera_walle_realtime_support", null, null, null, params);
    }

    public static void reportActive(String moduleName, boolean walle) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "camera_tech");
        params.put("module_name", moduleName);
        // Only the flag differs between reports; WalleActiveTask passes true.
        params.put("walle", walle ? "1" : "0");
        logMap("real_time_detector", new HashMap<>(params));
        StatAgent.onEvent(null, 19999, "camera_walle_realtime_active", null, null, null, params);
    }

    public static void reportFrameProcess(String moduleName, long fFramePreTm, long fFrameTm, long fGetExeTm, long fMnnTm, long fPythonTm, double framePreTm, double frameTm, double notFFrameTm, double frameGetExeTm, double frameMnnTm, double framePythonTm, long initExeTm, long frameNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "camera_tech");
        params.put("module_name", moduleName);
        params.put("f_frame_pre_tm", String.valueOf(fFramePreTm));
        params.put("f_frame_tm", String.valueOf(fFrameTm));
        params.put("f_get_exe_tm", String.valueOf(fGetExeTm));
        params.put("f_mnn_tm", String.valueOf(fMnnTm));
        params.put("f_python_tm", String.valueOf(fPythonTm));
        // Double timings are formatted by String.valueOf, so 12.5 stays 12.5 and 3 becomes 3.0,
        // while the long values print with no decimal point.
        params.put("frame_pre_tm", String.valueOf(framePreTm));
        params.put("frame_tm", String.valueOf(frameTm));
        params.put("not_f_frame_tm", String.valueOf(notFFrameTm));
        params.put("frame_get_exe_tm", String.valueOf(frameGetExeTm));
        params.put("frame_mnn_tm", String.valueOf(frameMnnTm));
        params.put("frame_python_tm", String.valueOf(framePythonTm));
        params.put("init_exe_tm", String.valueOf(initExeTm));
        params.put("frame_num", String.valueOf(frameNum));
        logMap("walle_process", new HashMap<>(params));
        StatAgent.onEvent(null, 19999, "camera_walle_realtime_frame_process", null, null, null, params);
    }
}
