/*
 * Reports one statistics event for a forced update check, passing the caller's from value and a
 * fixed ev_ct entry in a parameter map built anew on every call.
 */
package app.update;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class ForceUpdateReporter {
    public static void reportFrom(String mFrom) {
        HashMap<String, String> mStatParams = new HashMap<String, String>();
        mStatParams.put("from", mFrom);
        mStatParams.put("ev_ct", "experienceone");
        StatAgent.onEventWithId(19999, StatEvent.createEvent(
                "",
                "force_check_update_proxy_reset",
                SpmUtils.withPrefixAndTwoParts("0", "0", "0")),
                mStatParams
        );
    }
}
