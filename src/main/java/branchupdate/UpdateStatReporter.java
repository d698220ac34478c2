package branchupdate;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports each branch-update config request's outcome: success flag, HTTP/error code and the running request count,
 * sent like BranchUpdateManager's "branch_update" custom event (event id 19999, ev_ct "branch").
 */
public final class UpdateStatReporter {

    private UpdateStatReporter() {
    }

    public static void report(boolean success, int code, long requestCount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "branch");
        params.put("success", success ? "1" : "0");
        params.put("code", String.valueOf(code));
        params.put("request_count", String.valueOf(requestCount));
        StatAgent.t("", 19999, "branch_update_request", null, null, null, params);
    }
}
