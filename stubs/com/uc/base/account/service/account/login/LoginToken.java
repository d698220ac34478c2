// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): a login token read from a login answer and kept in private preferences.
package com.uc.base.account.service.account.login;

import android.content.Context;

import org.json.JSONObject;

public class LoginToken {
    public String ticket;
    public String uid;

    /** The token in the answer ("service_ticket"/"ticket", at the top or under "data"); empty when there is none. */
    public static LoginToken parse(String json) {
        LoginToken t = new LoginToken();
        if (json == null) {
            return t;
        }
        try {
            JSONObject o = new JSONObject(json);
            JSONObject d = o.optJSONObject("data") != null ? o.optJSONObject("data") : o;
            t.ticket = d.optString("service_ticket", d.optString("ticket", null));
            t.uid = d.optString("uid", null);
        } catch (Exception ignored) {
            // not JSON: no token
        }
        return t;
    }

    /** Keeps the token as the current one (nothing is kept for an empty token). */
    public void save() {
        if (ticket == null || ticket.isEmpty()) {
            return;
        }
        Context c = com.uc.base.account.service.account.AccountService.getInstance().getContext();
        if (c != null) {
            c.getSharedPreferences("uc_account_token", Context.MODE_PRIVATE).edit()
                    .putString("ticket", ticket).putString("uid", uid).apply();
        }
    }
}
