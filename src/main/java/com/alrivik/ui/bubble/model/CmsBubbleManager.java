/*
 * Singleton CMS adapter for the old bubble config. create parses each entry and restores its
 * stored show count, and onUpdate keeps the resulting list. showBubble picks an entry that is
 * still under its show quota and passes it to CmsBubbleResultCallback, which posts it to
 * BubbleController. Checks run through the shared BubbleCheckRunnable, either delayed by
 * scheduleRefresh or at once by refreshNow. Shows are counted back through recordShow.
 */
package com.alrivik.ui.bubble.model;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cms.toolbar.CmsAdditionalStore;
import app.cms.convert.AbsPelreTo;

public class CmsBubbleManager extends AbsPelreTo {
    private volatile boolean dataLoaded;
    private Runnable refreshRunnable;
    private List<CmsBubbleData> cmsDataList;

    public static void queryFirstBubble(CmsBubbleManager manager, CmsUtils.CmsCallback callback) {
        // The first call fills the list from getDataList; later calls reuse it.
        if (!manager.dataLoaded) {
            manager.cmsDataList = manager.getDataList();
            manager.dataLoaded = true;
        }

        ThreadManager.post(2, () -> {
            // The pick runs on the posted task, and entries whose show count has reached
            // show_times are skipped.
            CmsBubbleData first = CmsUtils.findFirst(manager.cmsDataList, new ShowTimesQuotaFilter());
            callback.onResult(0, first);
        });
    }

    public static void recordShow(CmsBubbleManager manager, CmsBubbleData data, CmsBubbleData.Addition addition) {
        CmsAdditionalStore.putAdditionalForData(manager.key, data, addition);
    }

    public static void runCheck(CmsBubbleManager manager) {
        manager.showBubble();
    }

    private void showBubble() {
        CmsBubbleResultCallback callback = new CmsBubbleResultCallback(this);
        // With data already loaded, the pick and the callback run on the caller's thread;
        // otherwise loading moves to a background thread.
        if (this.dataLoaded) {
            CmsBubbleData first = (CmsBubbleData) CmsUtils.findFirst(this.cmsDataList, new ShowTimesLimitFilter());
            callback.onResult(0, first);
        } else {
            ThreadManager.execute(() -> queryFirstBubble(this, callback));
        }
    }

    CmsBubbleManager(PrivateCtorTag tag) {
        super("cms_bubble_old");
        this.refreshRunnable = new BubbleCheckRunnable(this);
    }

    public static CmsBubbleManager getInstance() {
        return CmsBubbleManager.InstanceHolder.getInstance();
    }

    @Override
    public AbsCMSData newData() {
        return new CmsBubbleData();
    }

    @Override
    public AbsCMSData create(AbsCMSData data, JSONArray array) throws Exception {
        CmsBubbleData bubbleData = (CmsBubbleData) data;
        if (bubbleData != null && array != null && array.length() != 0) {
            // Only the first object of the array is read, and missing keys give "" or 0 through
            // optString and optInt.
            JSONObject item = array.optJSONObject(0);
            if (item != null) {
                bubbleData.setUIData(item.optString("ui_data"));
                bubbleData.setShowTimes(item.optInt("show_times"));
                bubbleData.setStyle(item.optInt("style"));
                bubbleData.setDuration(item.optInt("duration"));

                // Reattaches the stored show count, so a reparse keeps counting toward the same
                // quota.
                CmsBubbleData.Addition addition = CmsAdditionalStore.getAdditionalForData(key, bubbleData, CmsBubbleData.Addition.class);
                if (addition != null) {
                    bubbleData.setHasShowTimes(addition.has_show_times);
                }
            }

            return bubbleData;
        } else {
            return bubbleData;
        }
    }

    @Override
    public void onUpdate(int type, List data, boolean isLoadedFromDisk) {
        this.cmsDataList = data;
        this.dataLoaded = true;
        // Only type 2 prunes the stored show counts against the new list and triggers a check.
        if (type == 2) {
            CmsBubbleManager manager = this;
            ThreadManager.execute(() -> {
                CmsAdditionalStore.pruneAdditional(manager.key, data);
            });
            this.showBubble();
        }

    }

    public void scheduleRefresh() {
        // Removing the pending check first means repeated calls within the delay collapse into one
        // run.
        ThreadManager.runRemoveTaskByIdInWorkerThread(refreshRunnable);
        ThreadManager.runDelayed(2, refreshRunnable, 1000L);
    }

    /**
     * Runs the check synchronously on the calling thread, skipping the delay.
     */
    public void refreshNow() {
        ((BubbleCheckRunnable) refreshRunnable).run();
    }

    static class InstanceHolder {
        private static CmsBubbleManager instance = new CmsBubbleManager((PrivateCtorTag) null);

        static CmsBubbleManager getInstance() {
            return instance;
        }
    }
}
