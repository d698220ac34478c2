/*
 * Loads the home toolbar tip from the CMS config "cms_home_toolbar_tips", keeps it with its stored
 * show counter, and asks the toolbar to show it. initCmsData or onDataChanged parse the config
 * into cmsData; dispatchTips then converts it to a TipsItem and sends a query for the currently
 * shown tip, which TipsShowCallback answers by requesting display. Display events return through
 * CmsTipsDisplayListener into increaseShowTimes and recordClose, which update the shared Extra and
 * write it to CmsAdditionalStore. The lock guards cmsData and initialized, which all these paths
 * read or replace.
 */
package com.alrivik.feature.homepage.toolbartips.cms;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import cms.toolbar.CmsAdditionalStore;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;

import java.util.Arrays;
import java.util.Locale;

public class ToolbarTipsCmsManager implements DataConfigListener<ToolbarTipsCmsItem> {

    private final Object lock = new Object();

    /**
     * Set once data has been parsed by either initCmsData or onDataChanged, so a later initCmsData
     * neither re-reads the config nor registers its listener again.
     */
    private boolean initialized;


    private ToolbarTipsCmsData cmsData;

    private final TipsItemConverter converter = new TipsItemConverter();

    private ToolbarTipsCmsManager() {
    }

    public static void initCmsData(ToolbarTipsCmsManager toolbarTipsCMSDataManager) {
        // Loading is skipped when already initialized, but the tips are dispatched either way.
        load:
        {
            synchronized (toolbarTipsCMSDataManager.lock) {
                if (toolbarTipsCMSDataManager.initialized) {
                    break load;
                }
            }
            // The config is read outside the lock, and the check is repeated afterwards because
            // onDataChanged may have installed newer data meanwhile, which this earlier read must
            // not overwrite.
            CMSData<ToolbarTipsCmsItem> dataConfig = CMSService.getInstance().getDataConfig("cms_home_toolbar_tips", ToolbarTipsCmsItem.class);
            synchronized (toolbarTipsCMSDataManager.lock) {
                if (toolbarTipsCMSDataManager.initialized) {
                    break load;
                }
                toolbarTipsCMSDataManager.cmsData = toolbarTipsCMSDataManager.parseCmsData(dataConfig);
                toolbarTipsCMSDataManager.initialized = true;

                ToolbarTipsCmsData cmsData = toolbarTipsCMSDataManager.cmsData;
                ULog.i("ToolTips", String.format(Locale.CHINA, "[%s] init cms data %s", cmsData != null ? cmsData.getUniqueId() : "null", toolbarTipsCMSDataManager.cmsData));
            }
            // Reached only by the call that set initialized itself, so repeated or concurrent
            // calls register the listener at most once.
            CMSService.getInstance().addDataConfigListener("cms_home_toolbar_tips", toolbarTipsCMSDataManager);
        }
        toolbarTipsCMSDataManager.dispatchTips();
    }

    /**
     * Ignores ids that no longer match the current data, e.g. events from a tip replaced by a CMS
     * update. Does nothing when cmsData is null.
     */
    static void increaseShowTimes(ToolbarTipsCmsManager toolbarTipsCMSDataManager, String s) {
        ToolbarTipsCmsItem.Extra extra;
        synchronized (toolbarTipsCMSDataManager.lock) {
            if (toolbarTipsCMSDataManager.cmsData == null || !TextUtils.equals(toolbarTipsCMSDataManager.cmsData.getUniqueId(), s)) {
                return;
            }
            extra = toolbarTipsCMSDataManager.cmsData.getExtra();
            // Mutates the Extra held by cmsData in place, so the next conversion sees it; with a
            // maximum of 3, one show leaves 2 remaining and the second leaves 1.
            extra.hasShowTimes = toolbarTipsCMSDataManager.cmsData.getHasShowTimes() + 1;
            ULog.i("ToolTips", String.format(Locale.CHINA, "[%s] increase show times %d->%d", toolbarTipsCMSDataManager.cmsData.getUniqueId(), toolbarTipsCMSDataManager.cmsData.getHasShowTimes() - 1, toolbarTipsCMSDataManager.cmsData.getHasShowTimes()));
        }
        // Written outside the lock under the same config name and tip id that parseCmsData reads,
        // so a later load restores the count.
        CmsAdditionalStore.putAdditional("cms_home_toolbar_tips", s, extra);
    }

    static void recordClose(ToolbarTipsCmsManager toolbarTipsCMSDataManager, String s) {
        ToolbarTipsCmsItem.Extra extra;
        synchronized (toolbarTipsCMSDataManager.lock) {
            if (toolbarTipsCMSDataManager.cmsData == null || !TextUtils.equals(toolbarTipsCMSDataManager.cmsData.getUniqueId(), s)) {
                return;
            }
            // Example: with max_show_times 3 the count becomes 1002, and the converter computes 3
            // - 1002 = -999 remaining, which fails TipsShowCallback's check for more than zero.
            extra = toolbarTipsCMSDataManager.cmsData.getExtra();
            // Push the count past the maximum so the tip is not shown again.
            extra.hasShowTimes = toolbarTipsCMSDataManager.cmsData.getMaxShowTimes() + 999;
            ULog.i("ToolTips", String.format(Locale.CHINA, "[%s] close data %d->%d", toolbarTipsCMSDataManager.cmsData.getUniqueId(), toolbarTipsCMSDataManager.cmsData.getHasShowTimes() - 1, toolbarTipsCMSDataManager.cmsData.getHasShowTimes()));
        }
        CmsAdditionalStore.putAdditional("cms_home_toolbar_tips", s, extra);
    }

    public static ToolbarTipsCmsManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    @Nullable
    private ToolbarTipsCmsData parseCmsData(CMSData<ToolbarTipsCmsItem> dataConfig) {
        ToolbarTipsCmsData cmsData = null;
        try {
            if (dataConfig != null && dataConfig.getBizDataList() != null && dataConfig.getBizDataList().size() > 0 && dataConfig.getBizDataList().get(0) != null) {
                ToolbarTipsCmsItem.Extra extra = CmsAdditionalStore.getAdditional("cms_home_toolbar_tips", dataConfig.getUniqueIdentifier(), ToolbarTipsCmsItem.Extra.class);
                if (TextUtils.isEmpty(dataConfig.getBizDataList().get(0).toolbar)) {
                    return null;
                }
                // When nothing has been stored for this id yet, a fresh Extra starts hasShowTimes
                // at 0.
                cmsData = new ToolbarTipsCmsData(
                        dataConfig.getUniqueIdentifier(),
                        dataConfig.getBizDataList().get(0),
                        extra != null ? extra : new ToolbarTipsCmsItem.Extra()
                );
            }
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        return cmsData;
    }

    /**
     * Converts under the lock so cmsData cannot be swapped mid-read, but sends the query outside
     * it; no message goes out when there is no data or the conversion fails.
     */
    private void dispatchTips() {
        tipsmodel.TipsItem convert;
        synchronized (lock) {
            ToolbarTipsCmsData cmsData = this.cmsData;
            if (cmsData == null) {
                return;
            }
            TipsItemConverter converter = this.converter;
            convert = converter.convert(cmsData);
        }
        if (convert == null) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.QUERY_CURRENT_TOOLBAR_TIPS, 0, 0, new TipsShowCallback(this, convert));
    }

    @Override // com.uc.sdk.cms.listener.DataConfigListener
    public void onDataChanged(String s, CMSData<ToolbarTipsCmsItem> dataConfig, boolean z) {
        synchronized (lock) {
            // Setting initialized here keeps a still-running initCmsData from overwriting this
            // newer data with its earlier read.
            initialized = true;
            cmsData = parseCmsData(dataConfig);
            ToolbarTipsCmsData cmsData = this.cmsData;
            ULog.i("ToolTips", String.format(Locale.CHINA, "[%s] receive new cms data %s", cmsData != null ? cmsData.getUniqueId() : "null", this.cmsData));
        }
        ThreadManager.post(2, () -> dispatchTips());
    }

    private static class TipsItemConverter {
        private TipsItemConverter(){
        }
        @Nullable
        tipsmodel.TipsItem convert(@NonNull ToolbarTipsCmsData cmsData) {
            try {
                tipsmodel.TipsItem tipsItem = new tipsmodel.TipsItem(cmsData.getUniqueId(), cmsData.getToolbar());
                // Remaining shows are the maximum minus the shows so far, e.g. 3 - 1 = 2, and drop
                // to zero or below once the limit is hit or the tip was closed.
                tipsItem.setRemainingShowTimes(cmsData.getMaxShowTimes() - cmsData.getHasShowTimes());
                tipsItem.setMessage(cmsData.getMessage());
                tipsItem.setOpenText(cmsData.getOpenText());
                tipsItem.setStyle(cmsData.getStyle());
                tipsItem.setTitle(cmsData.getItem().title);
                tipsItem.setDeeplink(cmsData.getDeeplink());
                if (!TextUtils.isEmpty(cmsData.getItem().bold_title_spans)) {
                    // "a|b" becomes ["a", "b"]; split drops trailing empty strings but keeps inner
                    // ones such as the middle entry of "a||b", which the card view then skips.
                    tipsItem.setBoldTitleSpans(Arrays.asList(cmsData.getItem().bold_title_spans.split("\\|")));
                }
                return tipsItem;
            } catch (Exception e) {
                Logger2.logError("", e);
            }
            return null;
        }
    }

    private static class ManagerHolder {
        /**
         * Created when getInstance first touches ManagerHolder, and the JVM's class initialization
         * runs that creation once across threads.
         */
        static ToolbarTipsCmsManager INSTANCE = new ToolbarTipsCmsManager();
    }
}
