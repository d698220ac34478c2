/*
 * Decides whether a host is kept out of the recent-websites list. A lazily created singleton loads
 * the user blacklist from DataService and creates and saves an empty one when none loads.
 * addToBlackList appends hosts and saves the whole list again. isBlocked checks the user list
 * first by substring, then checks either the CMS-configured rules or, when none are configured, a
 * built-in host list.
 */
package app.recent;

import android.text.TextUtils;

import app.recent.RecentConfigManager;
import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

import com.uc.browser.DataService;
import com.alrivik.business.common.bean.KeyValueItem;
import com.alrivik.business.common.bean.KeyValueItemList;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;

import java.util.List;

public class RecentWebsiteBlacklist {

    private boolean initialized = false;

    private KeyValueItemList blackListData = null;

    private static final String[] defaultBlockedHosts = new String[]{"search.browser.example", "mobile.browser.example", "home.browser.example"};

    /**
     * Load and save failures are swallowed, so blackListData is never null after construction and
     * an unreadable store starts empty.
     */
    RecentWebsiteBlacklist() {
        synchronized (this) {
            if (!this.initialized) {
                try {
                    this.blackListData = DataService.loadObject(
                            RecentConstants.K_RECENT_WEBSITE_BLACKLIST,
                            RecentConstants.KV_BLACKLIST,
                            KeyValueItemList.class);
                } catch (Exception e) {
                }
                if (this.blackListData == null) {
                    this.blackListData = new KeyValueItemList();
                    try {
                        DataService.saveObject(
                                RecentConstants.K_RECENT_WEBSITE_BLACKLIST,
                                RecentConstants.KV_BLACKLIST,
                                this.blackListData);
                    } catch (Exception e2) {
                    }
                }
                this.initialized = true;
            }
        }
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization runs the
     * constructor only once.
     */
    public static RecentWebsiteBlacklist getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private synchronized boolean containsBlackItem(String host) {
        if (!TextUtils.isEmpty(host)) {
            for (KeyValueItem keyValueItem : this.blackListData.getItems()) {
                // Substring match: a stored key "news.example" also blocks "m.news.example". Empty
                // keys are skipped.
                if (!TextUtils.isEmpty(keyValueItem.getKey()) && host.contains(keyValueItem.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void addToBlackList(String host) {
        // A host already covered by a stored substring is not added again.
        if (!containsBlackItem(host)) {
            KeyValueItem keyValueItem = new KeyValueItem();
            keyValueItem.setKey(host);
            keyValueItem.setValue("");
            this.blackListData.getItems().add(keyValueItem);
            // The full list is rewritten on every add, and any save exception propagates to the
            // caller.
            DataService.saveObject(RecentConstants.K_RECENT_WEBSITE_BLACKLIST, RecentConstants.KV_BLACKLIST, this.blackListData);
        }
    }

    public boolean isBlocked(String host) {
        if (containsBlackItem(host)) {
            return true;
        }
        RecentConfigCmsData recentConfigCmsData = RecentConfigManager.getInstance().getConfigData();
        // The built-in hosts apply only when the CMS list is missing or empty; a non-empty CMS
        // list replaces them.
        if (recentConfigCmsData == null || CollectionUtils.isEmpty(recentConfigCmsData.websiteBlackList)) {
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String blockedHost : defaultBlockedHosts) {
                if (host.contains(blockedHost)) {
                    return true;
                }
            }
            return false;
        }
        List<String> list = recentConfigCmsData.websiteBlackList;
        if (StringUtils2.isBlank(host) || list == null || list.isEmpty()) {
            return false;
        }
        for (String domain : list) {
            if (!TextUtils.isEmpty(domain)) {
                // "*" 开头的规则按去掉前两个字符后的子串匹配
                if (domain.startsWith("*") && domain.length() > 2) {
                    // Example: the rule "*.video.example" becomes "video.example" and matches
                    // "m.video.example". A rule of just "*" or of two characters falls through to
                    // exact equality.
                    if (host.contains(domain.substring(2))) {
                        return true;
                    }
                } else if (host.equals(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    static class SingletonHolder {
        static RecentWebsiteBlacklist INSTANCE = new RecentWebsiteBlacklist();
    }
}
