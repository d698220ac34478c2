/*
 * Declares the invitation pop-layer analytics events as shared static StatEvent instances: a show
 * and a click for the success view, and a show plus apply and confirm clicks for the code-input
 * view. Every event uses the same page name and last argument, and builds its spm from one common
 * prefix plus two parts. reportInviteResult reuses the confirm-click event and adds an is_success
 * parameter.
 */
package app.invitation;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class InvitationStat {

    public static StatEvent successClickStat = StatEvent.create(
            "page_quark_invitation_poplayer",
            "invitation_success_poplayer_go_clk",
            SpmUtils.withPrefixAndTwoParts(
                    "30199098",
                    "invitation",
                    "success"
            ), "quarkai_invitation"
    );

    /**
     * Apply and confirm clicks share identical spm parts, so only the event name tells them apart.
     */
    public static StatEvent applyClickStat = StatEvent.create(
            "page_quark_invitation_poplayer",
            "code_input_apply_clk",
            SpmUtils.withPrefixAndTwoParts(
                    "30199098",
                    "invitation",
                    "code_input"
            ), "quarkai_invitation"
    );

    public static StatEvent confirmClickStat = StatEvent.create(
            "page_quark_invitation_poplayer",
            "code_input_confirm_clk",
            SpmUtils.withPrefixAndTwoParts(
                    "30199098",
                    "invitation",
                    "code_input"
            ), "quarkai_invitation"
    );

    public static StatEvent successShowStat = StatEvent.create(
            "page_quark_invitation_poplayer",
            "invitation_success_poplayer_show",
            SpmUtils.withPrefixAndTwoParts(
                    "30199098",
                    "invitation",
                    "success"
            ), "quarkai_invitation"
    );

    public static StatEvent inputShowStat = StatEvent.create(
            "page_quark_invitation_poplayer",
            "code_input_poplayer_show",
            SpmUtils.withPrefixAndTwoParts(
                    "30199098",
                    "invitation",
                    "code_input"
            ), "quarkai_invitation"
    );

    /**
     * Sends the invite result through the confirm-click event, not through a separate result
     * event.
     */
    // Names the success pop-up (CongratulationDialog) uses for its events above (same instances).
    public static StatEvent SUCCESS_CLICK = successClickStat;
    /**
     * Copies the reference during class initialization, and static fields initialize in textual
     * order, so this alias must stay below successShowStat; later reassigning either field does
     * not update the other.
     */
    public static StatEvent SUCCESS_EXPOSURE = successShowStat;

    public static void reportInviteResult(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        // Encodes the flag as "1" or "0" under the key is_success.
        map.put("is_success", success ? "1" : "0");
        StatAgent.trackEvent(confirmClickStat, map);
    }
}
