/*
 * Sends camera recovery statistics as custom events with id 19999. Each event carries the runtime
 * session and, except the init event, the process-wide sessionMayRecover value. reportRecoveryInit
 * computes that value from the last exit type and the previous run's document count held by
 * CameraRecoverController. reportQueryResult counts its calls so reportCheckShow can send the same
 * count. Both values are plain static fields shared by all callers in the process.
 */
package com.alrivik.feature.study.main.recover;

import android.text.TextUtils;

import app.context2.Logger2;
import com.uc.crashsdk.export.CrashApi;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.view.CyleRioWindow;

import java.util.HashMap;
import java.util.List;

/**
 * 相机恢复模块统计
 */
public class CameraRecoverStat {

    /**
     * 上次退出后是否可能需要恢复
     */
    private static int sessionMayRecover = -1;

    /**
     * Incremented by each reportQueryResult call and sent as c_r_c by it and by reportCheckShow.
     */
    private static int queryResultCount = 0;

    public static void reportSessionCreate(String sessionId, boolean success) {
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("ses", sessionId);
        kvArgs.put("suc", success ? "1" : "0");
        StatAgent.customEvent(null,
                19999, "camera_recovery_create_session", null, null, null, kvArgs);
    }

    public static void reportSessionDelete(String sessionId) {
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("ses", sessionId);
        StatAgent.customEvent(null,
                19999, "camera_recovery_delete_session", null, null, null, kvArgs);

    }

    public static void reportSessionClear(List<SessionItem> sessionItems, boolean outDate) {
        // A null list sends nothing; otherwise every session id is followed by ";", so ids a and b
        // give "a;b;".
        if (sessionItems == null) return;
        StringBuilder sb = new StringBuilder();
        for (SessionItem s : sessionItems) {
            sb.append(s.sessionId).append(";");
        }
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("ses", sb.toString());
        kvArgs.put("out_d", outDate ? "1" : "0");
        StatAgent.customEvent(null,
                19999, "camera_recovery_clear_session", null, null, null, kvArgs);
    }

    public static void reportQuery(String from) {
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("trigger", from);
        StatAgent.customEvent(null,
                19999, "camera_recovery_query", null, null, null, kvArgs);
    }

    public static void reportQueryResult(boolean needRecover, String msg1, String msg2) {
        // The count is raised before the event is built, so the first report sends 1.
        queryResultCount ++;
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("need_rec", needRecover ? "1" : "0'");
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("c_r_c", String.valueOf(queryResultCount));
        kvArgs.put("msg1", msg1);
        kvArgs.put("msg2", msg2);
        StatAgent.customEvent(null,
                19999, "camera_recovery_query_result", null, null, null, kvArgs);
    }

    public static void reportRecoveryInit() {
        try {
            // Reading the last exit values here triggers their one-time read and reset in
            // CameraRecoverController.
            int docCount = CameraRecoverController.getLastExitDocCount();
            String pageName = CameraRecoverController.getLastExitPage();
            CrashApi api = CrashSDKWrapper.getCrashApiNullable();
            int lastExitType = -1;
            // 没有崩溃信息时也上报
            int cse = 1;
            // With no crash API, cse stays 1 and the event is sent anyway, with may_rec 0 and
            // crash_type -1.
            int may_recover = 0;
            if (api != null) {
                lastExitType = api.getLastExitType();
                // With a crash API, may_recover is 1 only when the exit type is not 1 and the
                // previous run left at least one document. Example: type 2 with 3 documents
                // reports, while type 1 or a count of -1 sends nothing.
                boolean cross = lastExitType != 1 && docCount > 0;
                cse = 0;
                may_recover = cross ? 1 : 0;
            }
            // Set before sending, so later reports in this process carry 0 or 1 instead of -1.
            sessionMayRecover = may_recover;
            if ((may_recover | cse) != 0) {
                HashMap<String, String> kvArgs = new HashMap<>();
                kvArgs.put("doc_count", docCount + "");
                // A null page name is sent as the text "null".
                kvArgs.put("page_name", pageName + "");
                // c_i_e is 1 when the last exit page is the CyleRioWindow class.
                kvArgs.put("c_i_e", TextUtils.equals(CameraRecoverController.getWindowId(CyleRioWindow.class), CameraRecoverController.getLastExitPage()) ? "1" : "0");
                kvArgs.put("crash_type", lastExitType + "");
                kvArgs.put("may_rec", may_recover == 0 ? "0" : "1");
                kvArgs.put("ev_ct", "visual");
                kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
                StatAgent.customEvent(null,
                        19999, "camera_recovery_init", null, null, null, kvArgs);
            }
        } catch (Exception e) {
            // Any exception only marks an error; if it happens before the assignment,
            // sessionMayRecover keeps its earlier value.
            Logger2.markError();
        }
    }

    /**
     * Sends the c_r_c count left by the latest reportQueryResult, 0 if none has run yet.
     */
    public static void reportCheckShow(boolean willShow, String msg1, String msg2) {
        HashMap<String, String> kvArgs = new HashMap<>();
        kvArgs.put("ev_ct", "visual");
        kvArgs.put("c_r_s", RuntimeSettings.getRuntimeSession());
        kvArgs.put("s_c_r", String.valueOf(sessionMayRecover));
        kvArgs.put("c_r_c", String.valueOf(queryResultCount));
        kvArgs.put("will_s", willShow ? "1" : "0'");
        kvArgs.put("msg1", msg1);
        kvArgs.put("msg2", msg2);
        StatAgent.customEvent(null,
                19999, "camera_recovery_check_show", null, null, null, kvArgs);
    }
}
