package stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;

import java.util.HashMap;

/**
 * Stats of the third-party authorization step of a login or bind: one custom event per outcome,
 * with the platform, the result and, on failure, the error kind and detail.
 */
public final class LoginTrackStat {

    private static final String EVENT_NAME = "login_third_party_auth";

    private LoginTrackStat() {
    }

    public static void trackSuccess(ILoginWays.LoginType loginType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", loginType == null ? "" : loginType.name().toLowerCase());
        params.put("result", "success");
        StatAgent.onCustomEvent(EVENT_NAME, params);
    }

    /** errorType is e.g. "error_cancel" or "error_exception"; detail may be null. */
    public static void trackFailure(ILoginWays.LoginType loginType, String errorType, String detail) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", loginType == null ? "" : loginType.name().toLowerCase());
        params.put("result", "fail");
        params.put("error_type", errorType == null ? "" : errorType);
        params.put("error_msg", detail == null ? "" : detail);
        StatAgent.onCustomEvent(EVENT_NAME, params);
    }

    public static void trackFail(ILoginWays.LoginType loginType, String errorType, String detail) {
        trackFailure(loginType, errorType, detail);
    }
}
