// Stand-in for the maker's push SDK notification manager (not taken from any registry): vendor tokens are kept
// locally; there is no push server to report them to.
package org.android.agoo.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotifManager {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String type) {
        reportThirdPushToken(token, type, true);
    }

    public void reportThirdPushToken(String token, String type, boolean toAccs) {
        synchronized (TOKENS) {
            TOKENS.put(type, token);
        }
    }
}
