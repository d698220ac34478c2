/*
 * Singleton handler for the CMS resource that sets the reminder point on the bookstore home
 * toolbar. It parses each item's remind_res_id and keeps the item list in a CmsDataStore. On each
 * update it replaces the stored list only when the first item's reminder ID changes, so a click
 * flag set by markClicked survives repeated deliveries of the same reminder. When a result
 * callback is set, the stored first item is passed to it while the current time lies inside that
 * item's start and end window.
 */
package cms.toolbar;

import android.text.TextUtils;

import com.alrivik.feature.toolbar.HomeReadingToolBarCmsData;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

import cms.CmsDataStore;

import app.cms.convert.AbsPelreTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc：书城首页工具栏提醒点的 CMS 配置
 */
public class ReadingToolbarPointManager extends AbsPelreTo {
    private List<HomeReadingToolBarCmsData> dataList;
    private CmsDataStore<HomeReadingToolBarCmsData> pointStore;
    private CmsUtils.CmsCallback<HomeReadingToolBarCmsData> resultCallback;

    ReadingToolbarPointManager() {
        super("cms_bookstore_home_toolbar_point");
        pointStore = new CmsDataStore<>("cms_bookstore_home_toolbar_point", this);
    }

    /**
     * Holder idiom: the instance is built when the JVM first initializes this nested class, on the
     * first getInstance call.
     */
    private static class ReadingToolbarHolder {
        private static ReadingToolbarPointManager INSTANCE = new ReadingToolbarPointManager();

        static ReadingToolbarPointManager get() {
            return INSTANCE;
        }
    }

    public static ReadingToolbarPointManager getInstance() {
        return ReadingToolbarHolder.get();
    }

    @Override
    public AbsCMSData newData() {
        return new HomeReadingToolBarCmsData();
    }

    @Override
    public AbsCMSData create(AbsCMSData absCMSData, JSONArray subItems) throws Exception {
        HomeReadingToolBarCmsData cmsData = (HomeReadingToolBarCmsData) absCMSData;
        if (null == subItems) {
            return cmsData;
        }
        int length = subItems.length();
        // Each sub item overwrites mRemindResId, so the last readable sub item wins. A sub item
        // that fails to read stops parsing and returns what was read so far.
        for (int i = 0; i < length; i++) {
            try {
                JSONObject subItem = subItems.getJSONObject(i);
                if (null != subItem) {
                    cmsData.mRemindResId = subItem.optString("remind_res_id");
                }
            } catch (Exception e) {
                return cmsData;
            }
        }
        return cmsData;
    }

    @Override
    public void onUpdate(int i, List list, boolean b) {
        dataList = list;
        if (list.size() > 0) {
            String string = ((HomeReadingToolBarCmsData) list.get(0)).mRemindResId;
            List<HomeReadingToolBarCmsData> cacheData = pointStore.load();
            // True when the cached first item has a non-empty reminder ID equal to the new one.
            // For example, cached "x" with new "x" keeps the cache, while cached "x" with new "y",
            // or an empty cache, saves the new list.
            boolean doChange = (cacheData != null && !cacheData.isEmpty()
                    && cacheData.get(0) != null && !TextUtils.isEmpty(cacheData.get(0).mRemindResId) && cacheData.get(0).mRemindResId.equals(string));
            if (!doChange) {
                pointStore.save(list);
                cacheData = list;
            }
            if (resultCallback != null && cacheData.get(0) != null) {
                // Times are compared in seconds, and both bounds are exclusive.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                if (cacheData.get(0).getStartTime() < currentTimeMillis && cacheData.get(0).getEndTime() > currentTimeMillis) {
                    resultCallback.onResult(0, cacheData.get(0));
                }
            }
        }
    }

    public void markClicked() {
        List<HomeReadingToolBarCmsData> cacheData = pointStore.load();
        if (cacheData == null || cacheData.size() == 0) {
            return;
        }
        cacheData.get(0).mHasClick = true;
        pointStore.save(cacheData);
    }

    public void setResultCallback(CmsUtils.CmsCallback<HomeReadingToolBarCmsData> cmsCallback) {
        this.resultCallback = cmsCallback;
    }
}
