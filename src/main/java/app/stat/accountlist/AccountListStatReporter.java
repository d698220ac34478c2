/*
 * Sends account-list statistics through StatAgent. Each click and follow report starts from
 * buildParams and adds a click type and the ev_ct value. It then builds a StatEvent whose spm part
 * names the section (recommend or followed) and the item's card position in the page data. Card
 * clicks send a named event before the event with params, while follow reports send only the
 * latter. reportResponse reports request timing and status on its own, under qk_choice.
 */
package app.stat.accountlist;

import app.category.CategoryPageData;
import app.follow.MyFollowData;
import app.net.model.AccountItemBean;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AccountListStatReporter {
    /**
     * The name is URL-encoded as UTF-8, which Java always supports, so the empty-string fallback
     * stands only if that call throws; follow is sent as 1 or 0.
     */
    private static Map<String, String> buildParams(AccountItemBean itemBean) {
        Map<String, String> params = new HashMap<>();
        String name = "";
        try {
            name = URLEncoder.encode(itemBean.getName(), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        params.put("name", name);
        params.put("account_id", itemBean.getAccountId());
        Util.processAccountId(itemBean.getAccountId());
        params.put("url", "http://www.portal.example/?");
        params.put("follow", itemBean.isFollow() ? "1" : "0");
        return params;
    }

    public static void reportRecommendCardClick(CategoryPageData data, AccountItemBean item) {
        if (data == null) return;
        Map<String, String> params = buildParams(item);
        params.put("ck_type", "site");
        params.put("ev_ct", "quarkjx");
        // The card index is the item's position in the page's item list, so the third item gives
        // card2 and an item missing from the list gives card-1.
        StatEvent evt = StatEvent.create("Page_quarkjx_accountlist","quarkjx_click", SpmUtils.withPrefixAndTwoParts("12331624","recommend","card" + data.getItems().indexOf(item)));
        StatAgent.trackNamedEvent(evt.getEventName());
        StatAgent.trackEventWithMap(evt, params);
    }

    public static void reportCardClick(MyFollowData data, AccountItemBean item) {
        if (data == null) return;
        Map<String, String> params = buildParams(item);
        params.put("ck_type", "site");
        params.put("ev_ct", "quarkjx");
        StatEvent evt = StatEvent.create("Page_quarkjx_accountlist","quarkjx_click", SpmUtils.withPrefixAndTwoParts("12331624","followed","card" + data.getItems().indexOf(item)));
        StatAgent.trackNamedEvent(evt.getEventName());
        StatAgent.trackEventWithMap(evt, params);
    }

    public static void reportRecommendFollow(CategoryPageData data, AccountItemBean item) {
        if (data == null || item == null) return;
        Map<String, String> params = buildParams(item);
        params.put("ck_type", "follow");
        params.put("ev_ct", "quarkjx");
        StatEvent evt = StatEvent.create("Page_quarkjx_accountlist","quarkjx_click", SpmUtils.withPrefixAndTwoParts("12331624","recommend","card" + data.getItems().indexOf(item)));
        StatAgent.trackEventWithMap(evt, params);
    }

    public static void reportFollowAction(MyFollowData data, AccountItemBean item) {
        if (data == null || item == null) return;
        Map<String, String> params = buildParams(item);
        params.put("ck_type", "follow");
        params.put("ev_ct", "quarkjx");
        StatEvent evt = StatEvent.create("Page_quarkjx_accountlist","quarkjx_click", SpmUtils.withPrefixAndTwoParts("12331624","followed","card" + data.getItems().indexOf(item)));
        StatAgent.trackEventWithMap(evt, params);
    }

    /**
     * Time and status code are sent as decimal strings, and errMsg is stored as given, even when
     * it is null.
     */
    public static void reportResponse(String type, long rtTime, int code, String errMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page",type);
        params.put("time", String.valueOf(rtTime));
        params.put("status", String.valueOf(code));
        params.put("error_msg", errMsg);
        StatAgent.sendImportantStat("qk_choice", "receive_response", params);
    }
}
