/*
 * Loads the bottom-right preview entry from the CMS key camera_preview_right_bottom, keeps the
 * first item as the current data, and pushes it to a registered callback while it is still allowed
 * to show. init reads the stored config once and subscribes to updates, and CmsDataListener
 * forwards later updates to onCmsDataReceived. Both paths parse through parseCmsData, swap cmsData
 * under lock, and post getValidData to the callback. increaseShowTimes and onClose change the
 * in-memory show counter and queue report tasks, so whether the entry shows depends on that
 * counter compared with show_times.
 */
package com.alrivik.feature.study.main.rightbottomentry;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.scan.vmodel.RightBottomEntryViewModel;
import app.placeholder4.AssetCache;
import preview.PreviewRBCallback;
import app.study.preview.PreviewRBCmsDataFormatter;
import app.study.preview.PreviewRBReportTask;
import app.study.preview.PreviewRBReportTaskSecond;
import app.support.CmsSpCache;

import java.util.Locale;

public class PreviewRBEntryManager implements PreviewRBEntryApi {
    public static PreviewRBEntryManager getInstance() {
        return PreviewRBEntryManager.SingletonHolder.get();
    }


    PreviewRBEntryManager(AssetCache i_) {
    }

    private class CmsDataListener implements MultiDataConfigListener<PreviewRBCmsData> {

        @Override
        public void onMultiDataChanged(String identifier, CMSMultiData<PreviewRBCmsData> cmsMultiData, boolean isFallback) {
            // Defers parsing and the state swap to a task posted via ThreadManager.r.
            ThreadManager.r(1, () -> onCmsDataReceived(PreviewRBEntryManager.this, cmsMultiData));
        }
    }

    public static void init(PreviewRBEntryManager manager) {
        // Once data is loaded, repeated calls skip the CMS read and listener registration but
        // still re-push the current data to the callback.
        if (!manager.dataLoaded) {
            long used = System.currentTimeMillis();
            CMSMultiData<PreviewRBCmsData> cmsMultiData = CMSService.getInstance()
                    .getMultiDataConfig("camera_preview_right_bottom", PreviewRBCmsData.class);
            CMSService.getInstance().addMultiDataConfigListener("camera_preview_right_bottom", manager.new CmsDataListener());
            PreviewRBCmsData cmsData = manager.parseCmsData(cmsMultiData);
            // The second check stops the older snapshot from overwriting a listener update that
            // landed between the read and this block; dataLoaded is set either way, even when
            // parsing yielded null.
            synchronized (manager.lock) {
                if (!manager.dataLoaded) {
                    manager.cmsData = cmsData;
                }
                manager.dataLoaded = true;
            }
            String.format(Locale.CHINA, "init data %s use %d", PreviewRBCmsDataFormatter.format(manager.cmsData), System.currentTimeMillis() - used);
        }
        if (manager.dataLoaded) {
            PreviewRBCallback callback = manager.callback;
            if (callback != null) {
                // The callback is re-read inside the task because it may be cleared before the
                // task runs; it must be a RightBottomEntryViewModel or the cast fails.
                ThreadManager.r(2, () -> {
                    PreviewRBCallback localCallback = manager.callback;
                    if (localCallback != null) {
                        ((RightBottomEntryViewModel) localCallback).setPreviewData(manager.getValidData());
                    }
                });
            }
        }
    }

    public static void onCmsDataReceived(PreviewRBEntryManager manager, CMSMultiData<PreviewRBCmsData> cmsMultiData) {
        PreviewRBCmsData cmsData = manager.parseCmsData(cmsMultiData);
        String.format(Locale.CHINA, "on receive cms new data %s", PreviewRBCmsDataFormatter.format(manager.cmsData));
        // Unlike init, a listener update always replaces the current data, including with null
        // when the new config has no items.
        synchronized (manager.lock) {
            manager.dataLoaded = true;
            manager.cmsData = cmsData;
        }
        PreviewRBCallback callback = manager.callback;
        if (callback != null) {
            ThreadManager.r(2, () -> {
                PreviewRBCallback calTemp = manager.callback;
                if (calTemp != null) {
                    ((RightBottomEntryViewModel) calTemp).setPreviewData(manager.getValidData());
                }
            });
        }
    }

    /**
     * Only the first biz item is used; for example, getTorleNiaSavePath() /d and image a.png give
     * image path /d/a.png. The stored Local is looked up by the data id and falls back to a zero
     * counter, and any exception yields null.
     */
    private PreviewRBCmsData parseCmsData(CMSMultiData<PreviewRBCmsData> cmsMultiData) {
        PreviewRBCmsData cmsData = null;
        try {
            if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                PreviewRBCmsData first = cmsMultiData.getBizDataList().get(0);
                first.setImagePath(cmsMultiData.getTorleNiaSavePath() + "/" + first.getImage());
                first.setDataId(cmsMultiData.getUniqueIdentifier());
                PreviewRBCmsData.Local local = CmsSpCache.getObject("camera_preview_right_bottom", first.getDataId(), PreviewRBCmsData.Local.class);
                first.setLocal(local != null ? local : new PreviewRBCmsData.Local());
                cmsData = first;
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return cmsData;
    }


    private static final class SingletonHolder {
        private static final PreviewRBEntryManager instance = new PreviewRBEntryManager(null);

        static PreviewRBEntryManager get() {
            return instance;
        }
    }

    @Nullable
    private PreviewRBCmsData cmsData;
    private boolean dataLoaded;
    private final Object lock = new Object();

    public void onClose(PreviewRBCmsData cmsData) {
        if (cmsData == null) {
            return;
        }
        // exhaust the show count so the entry is not shown again
        cmsData.local().has_show_times = Integer.MAX_VALUE;
        String.format(Locale.CHINA, "close data %s", PreviewRBCmsDataFormatter.format(this.cmsData));
        // Refreshes the callback only when the closed object is the current one by identity;
        // closing a stale item only updates its counter and reports.
        if (this.cmsData == cmsData && callback != null) {
            ThreadManager.r(2, () -> {
                PreviewRBCallback localCallback = callback;
                if (localCallback != null) {
                    ((RightBottomEntryViewModel) localCallback).setPreviewData(getValidData());
                }
            });
        }
        ThreadManager.r(1, new PreviewRBReportTask(cmsData));
    }

    @Nullable
    public PreviewRBCmsData getValidData() {
        PreviewRBCmsData cmsData;
        synchronized (lock) {
            cmsData = this.cmsData;
        }
        boolean shouldShow = cmsData != null;
        // An item is hidden once shown at least show_times times: with show_times 3, counters 0 to
        // 2 show it and 3 hides it. A show_times of 0 or less never shows, and onClose's MAX_VALUE
        // always hides.
        if (cmsData != null && cmsData.local().has_show_times >= cmsData.show_times) {
            shouldShow = false;
            String.format(Locale.CHINA, "data %s should not be shown because has over show times", PreviewRBCmsDataFormatter.format(cmsData));
        }
        return shouldShow ? cmsData : null;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void increaseShowTimes(PreviewRBCmsData cmsData) {
        if (cmsData == null) {
            return;
        }
        // Bumps only the in-memory counter on the given object; the callback is not re-pushed
        // here, so the change takes effect at the next getValidData.
        cmsData.local().has_show_times++;
        String.format(Locale.CHINA, "increase data  %s show times", PreviewRBCmsDataFormatter.format(this.cmsData));
        ThreadManager.r(1, new PreviewRBReportTaskSecond(cmsData));
    }

    private PreviewRBCallback callback;

    public void setCallback(PreviewRBCallback callback) {
        this.callback = callback;
    }
}
