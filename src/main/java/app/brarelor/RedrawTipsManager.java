/*
 * Supplies redraw prompt suggestions from the "cms_brarelor_redraw_tips" CMS entry and keeps the
 * first data item as the shared config. The first call to load or getRandomTips reads the entry
 * once and subscribes for later updates, and onMultiDataChanged swaps those updates in.
 * getRandomTips takes the selected-area or empty-area list from that config. If the config or that
 * list is absent or empty, it falls back to getDefaultTips, and it returns at most three entries.
 */
package app.brarelor;

import com.brarelor.cms.AERedrawData;
import com.brarelor.cms.AERedrawItemData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

/**
 * CMS key "cms_brarelor_redraw_tips"
 */
public class RedrawTipsManager implements MultiDataConfigListener<AERedrawData> {

    /**
     * Set before the fetch, so a fetch that finds no data is never retried; later data arrives
     * only through the listener.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * First item of the CMS list. It stays null until data arrives, and an empty update keeps the
     * previous value.
     */
    private AERedrawData config;

    private RedrawTipsManager() {
    }

    private static class InstanceHolder {
        static RedrawTipsManager instance = new RedrawTipsManager();
    }

    public static RedrawTipsManager getInstance() {
        return RedrawTipsManager.InstanceHolder.instance;
    }

    /**
     * synchronized plus compareAndSet make the read and the listener registration happen once,
     * even with concurrent callers.
     */
    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }

        CMSData<AERedrawData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_brarelor_redraw_tips", AERedrawData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.config = cmsData.getBizDataList().get(0);
        }

        CMSService.getInstance().addMultiDataConfigListener("cms_brarelor_redraw_tips", AERedrawData.class, false, this);
    }

    /**
     * 预加载
     */
    public void load() {
        loadConfig();
    }


    public List<AERedrawItemData> getDefaultTips() {

        // Builds a fresh three-entry list on each call, so callers may modify it.
        ArrayList<AERedrawItemData> result = new ArrayList<>();
        result.add(new AERedrawItemData("浅蓝色短发造型"));
        result.add(new AERedrawItemData("正面直立姿势"));
        result.add(new AERedrawItemData("双手叉腰动作"));
        return result;
    }

    public List<AERedrawItemData> getRandomTips(boolean isSelected) {
        List<AERedrawItemData> tempList;
        if (isSelected) {
            loadConfig();
            if (config != null && !CollectionUtils.isEmpty(config.selectedAreaList)) {
                tempList = config.selectedAreaList;
            } else {
                tempList = getDefaultTips();
            }

        } else{
            loadConfig();
            if (config != null && !CollectionUtils.isEmpty(config.emptyAreaList)) {
                tempList = config.emptyAreaList;
            } else {
                tempList = getDefaultTips();
            }
        }
        // 防止 tempList 为空的情况
        if (CollectionUtils.isEmpty(tempList)) {
            tempList = getDefaultTips();
        }

        ArrayList<AERedrawItemData> result = new ArrayList<>();
        // Example: 5 configured tips give a shuffled copy whose first 3 are returned, and the CMS
        // list's own order is left as it was; 2 tips are returned unchanged, in order.
        if (tempList.size() <= 3) {
            result.addAll(tempList);
        } else {
            ArrayList<AERedrawItemData> shuffledList = new ArrayList<>(tempList);
            Collections.shuffle(shuffledList);
            for (int i = 0; i < 3; i++) {
                result.add(shuffledList.get(i));
            }
        }
        return result;
    }

    @Override
    public void onMultiDataChanged(String cmsId, CMSMultiData<AERedrawData> data, boolean isFromCache) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            this.config = data.getBizDataList().get(0);
        }
    }
}
