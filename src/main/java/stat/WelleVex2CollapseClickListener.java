package stat;

import com.alrivik.business.stat.StatAgent;

/**
 * Stats of the search result page's keep-alive service: when it starts (and from where) and when
 * it stops (which service type, on which event).
 */
public final class WelleVex2CollapseClickListener {

    private static final String CATEGORY = "search_sgs_keep_alive";

    private WelleVex2CollapseClickListener() {
    }

    public static void statKeepAliveStart(String source, String state) {
        StatAgent.onEvent(CATEGORY, "keep_alive_start", "source", source, "state", state);
    }

    public static void statKeepAliveStop(String type, String event) {
        StatAgent.onEvent(CATEGORY, "keep_alive_stop", "type", type, "event", event);
    }
}
