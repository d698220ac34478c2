package stat;

import com.alrivik.business.stat.StatAgent;

/**
 * Statistics of the home navigation's CMS data: a successful CMS request is counted (statId is the number of
 * successes so far, read with each navigation data callback) and reported with its business id.
 */
public final class NaviStat {

    public static volatile int statId;

    private NaviStat() {
    }

    public static void onRequestSuccess(String subId) {
        statId++;
        StatAgent.sendEvent("page_home", "cms_request_success",
                StatAgent.buildParamMap("cms_business", subId == null ? "" : subId, "stat_id", String.valueOf(statId)));
    }
}
