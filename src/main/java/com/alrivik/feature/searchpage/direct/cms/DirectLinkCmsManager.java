package com.alrivik.feature.searchpage.direct.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;

/**
 * Holds the search page's direct-link CMS data ("cms_search_direct_link_new_1000"): InitSearchPageBoostTask
 * registers it for changes and loads the cached data ahead of the search page. Each item
 * ({@link LinkTalvaBexData}) maps a word to a link; the talvabex direct matcher and the clipboard
 * token detector look words up here.
 */
public class DirectLinkCmsManager implements MultiDataConfigListener<LinkTalvaBexData> {

    private static final String CMS_KEY = "cms_search_direct_link_new_1000";
    private static final DirectLinkCmsManager INSTANCE = new DirectLinkCmsManager();

    private volatile CMSMultiData<LinkTalvaBexData> data;

    private DirectLinkCmsManager() {
    }

    public static DirectLinkCmsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<LinkTalvaBexData> multiData, boolean removed) {
        data = removed ? null : multiData;
    }

    /** Takes the cached data when no change has delivered any yet. */
    public static void loadData(DirectLinkCmsManager manager) {
        synchronized (manager) {
            if (manager.data == null) {
                manager.data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, LinkTalvaBexData.class);
            }
        }
    }

    /** The entry whose keyword equals the text (surrounding blanks ignored), or null. */
    public LinkTalvaBexData findMatch(String text) {
        CMSMultiData<LinkTalvaBexData> current = data;
        if (TextUtils.isEmpty(text) || current == null) {
            return null;
        }
        List<LinkTalvaBexData> items = current.getBizDataList();
        if (items == null) {
            return null;
        }
        String word = text.trim();
        for (LinkTalvaBexData item : items) {
            if (item != null && !TextUtils.isEmpty(item.link) && TextUtils.equals(word, item.keyword)) {
                return item;
            }
        }
        return null;
    }

    /** Same as {@link #findMatch(String)}. */
    public LinkTalvaBexData getLinkData(String query) {
        return findMatch(query);
    }

    /** Directory of the data's image pack, ending with "/", that the items' icon names are relative to. */
    public String getIconBaseUrl() {
        CMSMultiData<LinkTalvaBexData> current = data;
        String path = current != null ? current.getTorleNiaSavePath() : null;
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.endsWith("/") ? path : path + "/";
    }
}
