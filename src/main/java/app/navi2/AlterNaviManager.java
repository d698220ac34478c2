/*
 * Rewrites navigation URLs with replacement rules from the CMS key "cms_home_navigation_alter".
 * The constructor loads the current rules and registers for updates, so the rules are in place as
 * soon as getInstance first runs. Later pushes replace the list through updateAlterList.
 * resolveUrl walks the rules in order and returns the first match's url, otherwise the original.
 */
package app.navi2;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AlterNaviData;

import java.util.ArrayList;
import java.util.List;

public class AlterNaviManager implements MultiDataConfigListener<AlterNaviData> {
    private boolean loaded = false;
    private List<AlterNaviData> alterList;

    private static class SingletonHolder {
        static AlterNaviManager INSTANCE = new AlterNaviManager(null);
    }

    AlterNaviManager(AlterNaviToken token) {
        synchronized (this) {
            if (!loaded) {
                CMSMultiData<AlterNaviData> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_home_navigation_alter", AlterNaviData.class);
                updateAlterList(cmsMultiData);
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_alter", false, this);
                loaded = true;
            }
        }
    }

    public static AlterNaviManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void updateAlterList(CMSMultiData<AlterNaviData> cmsMultiData) {
        List<AlterNaviData> alterList = cmsMultiData != null ? cmsMultiData.getBizDataList() : null;
        // A batch that has a data id but no list becomes an empty list; resolveUrl treats null and
        // empty the same way and returns originUrl.
        if (alterList == null && cmsMultiData != null && !TextUtils.isEmpty(cmsMultiData.getDataId())) {
            alterList = new ArrayList<>();
        }
        this.alterList = alterList;
    }

    public String resolveUrl(String originUrl, String title, String bizId) {
        if (!TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(title)
                && alterList != null && !alterList.isEmpty()) {
            String url = originUrl;
            int i = url.indexOf("://");
            if (i > 0) {
                url = url.substring(i + 3);
            }

            for (int j = 0; j < alterList.size(); j++) {
                AlterNaviData item = alterList.get(j);
                if (item != null) {
                    // First kind of rule: a prefix match plus an exact, case-sensitive title
                    // match.
                    if (!TextUtils.isEmpty(item.prefix)
                            && url.startsWith(item.prefix)
                            && !TextUtils.isEmpty(item.title)
                            && title.equals(item.title)) {
                        return item.url;
                    }
                    // Second kind of rule, checked for the same item: equal non-empty biz ids
                    // match whatever the URL or title, and the item's url is returned even if it
                    // is null.
                    if (!TextUtils.isEmpty(bizId)
                            && !TextUtils.isEmpty(item.getBizId())
                            && TextUtils.equals(bizId, item.getBizId())) {
                        return item.url;
                    }
                }
            }
        }

        return originUrl;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AlterNaviData> cmsMultiData, boolean isFromLocal) {
        updateAlterList(cmsMultiData);
    }
}
