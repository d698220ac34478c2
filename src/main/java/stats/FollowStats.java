package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.ArrayList;
import java.util.HashMap;

import app.category.CategoryPageData;
import app.net.model.AccountItemBean;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/** Click statistics of the recommend-follow category pages (open and follow of an account card). */
public final class FollowStats {
    private static final String PAGE_NAME = "Page_quarkjx_accountlist";
    private static final String SPM_PREFIX = "12331624";

    private FollowStats() {
    }

    public static void statOpen(CategoryPageData data, AccountItemBean item) {
        track("account_open", "open", data, item);
    }

    public static void statFollow(CategoryPageData data, AccountItemBean item) {
        track("account_follow", "follow", data, item);
    }

    private static void track(String eventId, String action, CategoryPageData data, AccountItemBean item) {
        if (item == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "quarkjx");
        args.put("account_id", item.getAccountId());
        args.put("account_name", item.getName());
        args.put("category", item.getCategory());
        int index = -1;
        if (data != null) {
            ArrayList<AccountItemBean> items = data.getItems();
            index = items != null ? items.indexOf(item) : -1;
        }
        args.put("index", String.valueOf(index));
        String category = item.getCategory() != null ? item.getCategory() : "";
        StatEvent event = StatEvent.create(PAGE_NAME, eventId,
                SpmUtils.withPrefixAndTwoParts(SPM_PREFIX, category, action));
        StatAgent.trackEventWithMap(event, args);
    }
}
