package com.alrivik.feature.account;

import com.alrivik.business.stat.StatAgent;

/**
 * Sends the account request outcomes as important stats on the "account" page: the result, the
 * detail the caller gives (toast flag or reason) and the server's body on failure.
 */
final class LoginStatReporter {
    private LoginStatReporter() {
    }

    private static void report(String eventId, String result, String detail, String content) {
        StatAgent.sendImportantStatPairs("account", eventId,
                "result", result,
                "detail", detail == null ? "" : detail,
                "content", content == null ? "" : content);
    }

    private static String result(boolean success) {
        return success ? "success" : "fail";
    }

    /** code: 1 new ticket, 0 ticket unchanged, 2 ticket invalid, 3 request failed. */
    static void reportTicketRefresh(String code, String content) {
        report("ticket_refresh", code, null, content);
    }

    static void reportUserInfo(boolean success, String detail, String content) {
        report("user_info", result(success), detail, content);
    }

    static void reportCredentialLogin(String result, String detail, String content) {
        report("credential_login", result, detail, content);
    }

    static void reportBind(boolean success, String detail, String content) {
        report("third_party_bind", result(success), detail, content);
    }

    static void reportThirdPartyLogin(boolean success, String detail, String content) {
        report("third_party_login", result(success), detail, content);
    }
}
