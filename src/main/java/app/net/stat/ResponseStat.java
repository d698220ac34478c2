package app.net.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports how parsing a network response went: the request id, the time from the request to the
 * parse, a status code chosen by the parser (for example 0 failed, 1 empty, 2 has data) and an
 * error text, sent as one custom "net" event.
 */
public final class ResponseStat {

    private ResponseStat() {
    }

    public static void report(String requestId, long cost, int status, String errorMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("request_id", requestId != null ? requestId : "");
        params.put("cost", String.valueOf(cost));
        params.put("status", String.valueOf(status));
        params.put("error", errorMsg != null ? errorMsg : "");
        StatAgent.onEvent("net", "response_parse", params);
    }
}
