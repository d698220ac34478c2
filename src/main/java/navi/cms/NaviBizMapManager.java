/*
 * Caches a bizId-to-data map built from the multi-data config cms_navi_biz_mapper. The first
 * getter call loads the config once, fills bizDataList and bizIdMap, and registers this object as
 * a listener. After that, onMultiDataChanged refreshes the same fields. Every public getter calls
 * ensureLoaded first.
 */
package navi.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * biz_id -> CMSNaviBizIdMapData 映射，数据来自 CMS 配置 cms_navi_biz_mapper
 */
public class NaviBizMapManager implements MultiDataConfigListener<CMSNaviBizIdMapData> {

    private static class NaviBizMapHolder {
        static NaviBizMapManager instance = new NaviBizMapManager(null);
    }

    public static NaviBizMapManager getInstance() {
        return NaviBizMapHolder.instance;
    }

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private CMSMultiData<CMSNaviBizIdMapData> multiData;
    private List<CMSNaviBizIdMapData> bizDataList = new ArrayList<>();
    private final ConcurrentHashMap<String, CMSNaviBizIdMapData> bizIdMap = new ConcurrentHashMap<>();

    NaviBizMapManager(NaviBizMapToken token) {
    }

    private void buildBizIdMap() {
        // Adds or replaces entries and removes none. Null data or a blank bizId is skipped, and a
        // repeated bizId keeps the last one in the list.
        if (CollectionUtils.isEmpty(bizDataList)) {
            return;
        }
        for (CMSNaviBizIdMapData data : bizDataList) {
            if (data != null && StringUtils2.isNotBlank(data.bizId)) {
                bizIdMap.put(data.bizId, data);
            }
        }
    }

    /******************** public *********************/

    public CMSMultiData<CMSNaviBizIdMapData> getMultiData() {
        ensureLoaded();
        return multiData;
    }

    public List<CMSNaviBizIdMapData> getBizDataList() {
        ensureLoaded();
        return bizDataList;
    }

    public CMSNaviBizIdMapData getBizData(String bizId) {
        ensureLoaded();
        // Loading runs before this check, so even a blank id triggers the first load.
        if (StringUtils2.isBlank(bizId)) {
            return null;
        }
        return bizIdMap.get(bizId);
    }

    public synchronized void ensureLoaded() {
        // The flag is set before loading, so this body runs once even if the config comes back
        // null or empty; later data arrives only through the listener.
        if (!loaded.getAndSet(true)) {
            multiData = CMSService.getInstance().getMultiDataConfig("cms_navi_biz_mapper", CMSNaviBizIdMapData.class);
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                bizDataList = multiData.getBizDataList();
                buildBizIdMap();
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_navi_biz_mapper", true, this);
        }
    }

    /********************* 接口方法 *******************/

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CMSNaviBizIdMapData> multiData, boolean b) {
        // multiData is always replaced, even by null, while bizDataList and bizIdMap keep their
        // previous contents when the new list is null or empty.
        this.multiData = multiData;
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            bizDataList = multiData.getBizDataList();
            buildBizIdMap();
        }
    }
}
