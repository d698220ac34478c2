/*
 * Reports a failed batch resource request as one event, with the numeric error code and a message,
 * under the same category and event id as the cost statistic.
 */
package history.search;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class BatchRequestErrorStat {
    @JvmStatic
    public static final void reportError(int errorCode, @Nullable String errorMsg) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("error_code", String.valueOf(errorCode));
        // A null message is sent as an empty string, so the event map never holds a null value.
        if (errorMsg == null) {
            errorMsg = "";
        }
        eventMap.put("error_msg", errorMsg);
        StatAgent.onEvent(19999, StatEvent.build("search_img_history", "search_img_history_batch_res_request_error", SpmUtils.build("30143010", "history", "batch_res_request")), eventMap);
    }
}
