package loginstat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginStatKeys;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the shopping-account login that a mini app asks for (the Taobao trust login):
 * which way it went, the account state it started from, and how it ended. Like the other login
 * events they go out with priority 19999 and carry ev_ct "quark_selfcenter", ev_sub "account".
 */
public final class LoginReporter {

    public static final StatEvent EVENT_LOGIN_WAY = StatEvent.create(
            "Page_quark_login", "taobao_login_way", SpmUtils.buildSpm("12518198", "taobao_login", "way"));

    public static final StatEvent EVENT_LOGIN_STATE = StatEvent.create(
            "Page_quark_login", "taobao_login_state", SpmUtils.buildSpm("12518198", "taobao_login", "state"));

    public static final StatEvent EVENT_LOGIN_SUCCESS = StatEvent.create(
            "Page_quark_login", "taobao_login_success", SpmUtils.buildSpm("12518198", "taobao_login", "success"));

    public static final StatEvent EVENT_LOGIN_FAIL = StatEvent.create(
            "Page_quark_login", "taobao_login_fail", SpmUtils.buildSpm("12518198", "taobao_login", "fail"));

    public static final StatEvent EVENT_LOGIN_RESULT = StatEvent.create(
            "Page_quark_login", "taobao_login_result", SpmUtils.buildSpm("12518198", "taobao_login", "result"));

    private LoginReporter() {
    }

    private static Map<String, String> baseMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        return map;
    }

    /** way: "sessionValid", "free", "jump", "bind", "account" or "". */
    public static void reportLoginWay(String way) {
        Map<String, String> map = baseMap();
        map.put("way", way == null ? "" : way);
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_WAY, map);
    }

    public static void reportLoginState(AccountDefine define, String state) {
        Map<String, String> map = LoginStatKeys.buildDefaultMap(define);
        map.put("state", state == null ? "" : state);
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_STATE, map);
    }

    public static void reportSuccess() {
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_SUCCESS, baseMap());
    }

    public static void reportFail(int code, String message) {
        Map<String, String> map = baseMap();
        map.put("code", String.valueOf(code));
        map.put("msg", message == null ? "" : message);
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_FAIL, map);
    }

    /** Login result without an account kind: result, code and message on the result event. */
    public static void report(boolean success, int code, String message) {
        Map<String, String> map = baseMap();
        map.put("result", success ? "success" : "fail");
        map.put("code", String.valueOf(code));
        map.put("msg", message == null ? "" : message);
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_RESULT, map);
    }

    public static void reportResult(AccountDefine define, boolean success, String code, String message) {
        Map<String, String> map = LoginStatKeys.buildDefaultMap(define);
        map.put("result", success ? "success" : "fail");
        map.put("code", code == null ? "" : code);
        map.put("msg", message == null ? "" : message);
        StatAgent.trackEventWithPriorityAndMap(19999, EVENT_LOGIN_RESULT, map);
    }
}
