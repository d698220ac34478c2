package app.camera7;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 上报webview加载结果及加载耗时
 */
public final class LoadStatReporter implements Runnable {
    public final boolean success;
    public final int errorCode;
    public final CharSequence errorMessage;

    public LoadStatReporter(boolean sucess, int errorCode, CharSequence errMsg) {
        this.success = sucess;
        this.errorCode = errorCode;
        this.errorMessage = errMsg;
    }

    @Override
    public final void run() {
        int errCode = errorCode;

        HashMap<String, String> attr = new HashMap<>();

        boolean isSuccess = success;
        attr.put("success", String.valueOf(isSuccess));

        if (isSuccess) {
            // Reads the shared static timestamps when run; a reset before this task runs would
            // change the cost reported.
            attr.put("load_cost", String.valueOf(WebLoadTimer.loadEnd - WebLoadTimer.loadStart));
        } else {
            try {
                attr.put("err_code", String.valueOf(errCode));
                final CharSequence errMsg = errorMessage;
                attr.put("err_msg", errMsg != null ? errMsg.toString() : "");
            } catch (Exception e) {
            }
        }
        // All results go to one event; success or failure is told apart by the "success"
        // attribute.
        StatAgent.onEvent(19999, StatEvent.create("", "camera_wordtab_webload", SpmUtils.buildSpm("0", "0", "0"), "camera_perf"), attr);
    }
}
