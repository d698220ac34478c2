/*
 * Reports the end of an account-sync token refresh as the account_sync_refresh_token_end stat
 * event.
 */
package com.alrivik.startup.trace;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtdidProvider;

import java.util.HashMap;
import java.util.Map;

public class AccountSyncTracker {

    public static void reportRefreshTokenEnd(boolean result, String uuid) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("s_utdid", UtdidProvider.getUtdid());
        // The outcome is sent as "1" for success and "0" for failure, alongside the device utdid
        // and the caller's uuid.
        args.put("success", result ? "1" : "0");
        args.put("s_uuid", uuid);
        StatAgent2.onEvent(null, 19999, "account_sync_refresh_token_end", null, args);
    }
}
