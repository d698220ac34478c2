/*
 * Lazily loads a status bar offset pair from CMS config and parses it into floats. The first call
 * to either getter fetches the config once and falls back to default strings when the config is
 * empty. That same call registers this object for CMS updates, and each later update replaces the
 * cached entry.
 */
package app.statusbar;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchweb.window.sgi.statusbar.StatusBarData;

import java.util.concurrent.atomic.AtomicBoolean;

public class StatusBarOffsetConfig implements MultiDataConfigListener<StatusBarData> {

    private StatusBarOffsetConfig() {
    }

    private static class OffsetHolder {
        /**
         * Holder class loading gives a lazy singleton, created on the first getInstance call.
         */
        static StatusBarOffsetConfig INSTANCE = new StatusBarOffsetConfig();
    }

    public static StatusBarOffsetConfig getInstance() {
        return OffsetHolder.INSTANCE;
    }

    private AtomicBoolean initialized = new AtomicBoolean(false);
    private static final String KEY_CMS_OFFSET = "cms_sgi_search_status_bar_offset";
    private static final String VM_OFFSET_DEFAULT_VALUE = "2.1333333333333333";
    private static final String PX_OFFSET_DEFAULT_VALUE = "8.0";
    private StatusBarData cachedData;

    private StatusBarData loadStatusBarData() {
        synchronized (this) {
            // getAndSet makes the fetch and listener registration run once; later calls return the
            // cached entry, possibly replaced by onMultiDataChanged.
            if (!initialized.getAndSet(true)) {
                CMSData<StatusBarData> statusBar = CMSService.getInstance().getMultiDataConfig(KEY_CMS_OFFSET, StatusBarData.class);
                if (statusBar == null || statusBar.getBizDataList() == null || statusBar.getBizDataList().isEmpty()) {
                    cachedData = new StatusBarData();
                    cachedData.vmOffset = VM_OFFSET_DEFAULT_VALUE;
                    cachedData.pxOffset = PX_OFFSET_DEFAULT_VALUE;
                } else {
                    // Only the first list entry is used; it may itself be null, which the getters
                    // check before parsing.
                    cachedData = statusBar.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener(KEY_CMS_OFFSET, true, this);
            }
            return cachedData;
        }
    }

    public float getPxOffset() {
        if (loadStatusBarData() == null) {
            return Float.valueOf(PX_OFFSET_DEFAULT_VALUE);
        }
        try {
            // A null or non-numeric string makes Float.valueOf throw and the default is used, so
            // "abc" gives 8.0 just as a stored "8.0" does.
            return Float.valueOf(loadStatusBarData().pxOffset);
        } catch (Exception e) {
        }
        return Float.valueOf(PX_OFFSET_DEFAULT_VALUE);
    }

    public float getVmOffset() {
        if (loadStatusBarData() == null) {
            return Float.valueOf(VM_OFFSET_DEFAULT_VALUE);
        }
        try {
            return Float.valueOf(loadStatusBarData().vmOffset);
        } catch (Exception e) {
        }
        return Float.valueOf(VM_OFFSET_DEFAULT_VALUE);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<StatusBarData> data, boolean isConfigEffective) {
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
            return;
        }
        // Empty updates are ignored, so the previous entry stays in effect.
        cachedData = data.getBizDataList().get(0);
    }
}
