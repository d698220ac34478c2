/*
 * Chooses which CMS-configured cloud entry to show, drawing on three separate tables: the normal
 * entry, the entry used while loading, and the local-video entry. On its first call, each getter
 * starts a one-time background read of its table. Until that read has filled the table's map,
 * keyed by entry_style, the getter returns a built-in default. Lookup then picks a row from login
 * state and membership, and falls back to the default when none matches. Overrides from
 * setOverrides take precedence in getEntry and getLoadEntry.
 */
package com.alrivik.feature.video.cloudcms.entry;

import android.util.SparseArray;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import app.util5.StringUtils2;

public class CloudEntryManager {
    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final CloudEntryManager INSTANCE = new CloudEntryManager();

        static CloudEntryManager get() {
            return INSTANCE;
        }
    }

    public static CloudEntryManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Each flag is set before its background read is posted, so later calls don't post again. A
     * read that finds no rows is not retried, and the default stays in use.
     */
    private boolean entryLoaded = false;
    private boolean loadEntryLoaded = false;
    private boolean localEntryLoaded = false;
    /**
     * Maps from entry_style to row; a later row with the same style replaces an earlier one. Each
     * map is guarded by its own monitor, which the background writer and the getters share.
     */
    private final SparseArray<CloudEntryData> entries = new SparseArray<>(4);
    private final SparseArray<CloudEntryData> loadEntries = new SparseArray<>(4);
    private final SparseArray<CloudEntryData> localEntries = new SparseArray<>(4);

    /**
     * Returned when a table is empty or holds no row for the chosen style.
     */
    private final CloudEntryData defaultEntry;
    private final CloudEntryData defaultLoadEntry;
    private final CloudEntryData defaultLocalEntry;

    private CloudEntryManager() {
        defaultEntry = new CloudEntryData();
        defaultEntry.entry_style = CloudEntryData.STYLE_DEFAULT;
        defaultEntry.entry_tips_img = "";
        // Takes the CMS parameter text, with the bundled string passed as the fallback.
        defaultEntry.entry_text = CMSService.getInstance().getParamConfig("webvideo_play_saveto_btn_text",
                ResourceUtil.getString(R.string.video_play_cloud));
        defaultEntry.buffer_tips_title = ResourceUtil.getString(R.string.video_save_to_cloud_tip);
        defaultEntry.buffer_tips_action = ResourceUtil.getString(R.string.video_save_to_cloud_btn_text);

        defaultLoadEntry = new CloudEntryData();
        defaultLoadEntry.entry_style = CloudEntryData.STYLE_DEFAULT;
        defaultLoadEntry.entry_tips_img = "";
        defaultLoadEntry.entry_text = "流畅播";
        defaultLoadEntry.buffer_tips_title = ResourceUtil.getString(R.string.video_save_to_cloud_tip);
        defaultLoadEntry.buffer_tips_action = ResourceUtil.getString(R.string.video_save_to_cloud_btn_text);

        defaultLocalEntry = new CloudEntryData();
        defaultLocalEntry.entry_style = CloudEntryData.STYLE_DEFAULT;
        defaultLocalEntry.entry_tips_img = "";
        // The buffer tip fields stay null here, unlike in the other two defaults.
        defaultLocalEntry.entry_text = ResourceUtil.getString(R.string.video_cloud_local);
    }

    /**
     * Unlike the other two getters, this one checks no free-trial style and applies no override.
     */
    public CloudEntryData getLocalEntry() {
        if (!localEntryLoaded) {
            localEntryLoaded = true;
            // ThreadManager runs the CMS read later, so this call doesn't wait for it; its rows
            // only show on a later call.
            ThreadManager.post(3, () -> {
                CMSMultiData table = CMSService.getInstance()
                        .getMultiDataConfig("cms_ucv_cloud_local_video_entry", CloudEntryData.class);
                if (table == null || table.getBizDataList().size() <= 0) return;
                synchronized (localEntries) {
                    // Tip image names are made absolute under the table's save path. For example,
                    // "tip.png" under "/data/cms" becomes "/data/cms/tip.png". A null name becomes
                    // "" rather than staying null.
                    String entryImagePath = table.getTorleNiaSavePath();
                    for (CloudEntryData data : (List<CloudEntryData>) table.getBizDataList()) {
                        data.entry_tips_img = data.entry_tips_img == null
                                ? "" : entryImagePath + File.separator + data.entry_tips_img;
                        localEntries.put(data.entry_style, data);
                    }
                }
            });
        }
        CloudEntryData entry = null;
        synchronized (localEntries) {
            if (localEntries.size() > 0) {
                // When logged in, SVIP_PLUS needs both the feature switch and ZVip, otherwise SVIP
                // is tried, and any missing row falls back to DISCOUNT. For example, an SVIP user
                // with no style-1 row gets the style-2 row. When logged out, DEFAULT is always
                // used.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip()) {
                        entry = localEntries.get(CloudEntryData.STYLE_SVIP_PLUS);
                    } else if (MemberModel.getInstance().isSvip()) {
                        entry = localEntries.get(CloudEntryData.STYLE_SVIP);
                    }
                    if (entry == null) {
                        entry = localEntries.get(CloudEntryData.STYLE_DISCOUNT);
                    }
                } else {
                    entry = localEntries.get(CloudEntryData.STYLE_DEFAULT);
                }
            }
        }
        return entry == null ? defaultLocalEntry : entry;
    }

    public CloudEntryData getLoadEntry(boolean isLoad) {
        // When isLoad is false, this defers entirely to getEntry, including its override.
        if (!isLoad) return getEntry();
        // An override is returned before the lazy read starts, so while one is set this table is
        // not fetched.
        if (overrideLoadEntry != null) return overrideLoadEntry;
        if (!loadEntryLoaded) {
            loadEntryLoaded = true;
            ThreadManager.post(3, () -> {
                CMSMultiData table = CMSService.getInstance()
                        .getMultiDataConfig("cms_ucv_cloud_video_entry_load", CloudEntryData.class);
                if (table == null || table.getBizDataList().size() <= 0) return;
                synchronized (loadEntries) {
                    String entryImagePath = table.getTorleNiaSavePath();
                    for (CloudEntryData data : (List<CloudEntryData>) table.getBizDataList()) {
                        data.entry_tips_img = data.entry_tips_img == null
                                ? "" : entryImagePath + File.separator + data.entry_tips_img;
                        loadEntries.put(data.entry_style, data);
                    }
                }
            });
        }
        CloudEntryData entry = null;
        synchronized (loadEntries) {
            if (loadEntries.size() > 0) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip()) {
                        entry = loadEntries.get(CloudEntryData.STYLE_SVIP_PLUS);
                    } else if (MemberModel.getInstance().isSvip()) {
                        entry = loadEntries.get(CloudEntryData.STYLE_SVIP);
                    } else if (MemberModel.getInstance().getFreeTrialTime() > 0) {
                        entry = loadEntries.get(CloudEntryData.STYLE_FREE_TRAIL);
                    }
                    if (entry == null) {
                        entry = loadEntries.get(CloudEntryData.STYLE_DISCOUNT);
                    }
                } else {
                    entry = loadEntries.get(CloudEntryData.STYLE_DEFAULT);
                }
            }
        }
        return entry == null ? defaultLoadEntry : entry;
    }


    public CloudEntryData getEntry() {
        if (overrideEntry != null) return overrideEntry;
        if (!entryLoaded) {
            entryLoaded = true;
            ThreadManager.post(3, () -> {
                CMSMultiData table = CMSService.getInstance()
                        .getMultiDataConfig("cms_ucv_cloud_video_entry", CloudEntryData.class);
                if (table == null || table.getBizDataList().size() <= 0) return;
                synchronized (entries) {
                    String entryImagePath = table.getTorleNiaSavePath();
                    for (CloudEntryData data : (List<CloudEntryData>) table.getBizDataList()) {
                        data.entry_tips_img = data.entry_tips_img == null
                                ? "" : entryImagePath + File.separator + data.entry_tips_img;
                        entries.put(data.entry_style, data);
                    }
                }
            });
        }
        CloudEntryData entry = null;
        synchronized (entries) {
            if (entries.size() > 0) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip()) {
                        entry = entries.get(CloudEntryData.STYLE_SVIP_PLUS);
                    } else if (MemberModel.getInstance().isSvip()) {
                        entry = entries.get(CloudEntryData.STYLE_SVIP);
                    } else if (MemberModel.getInstance().getFreeTrialTime() > 0) {
                        entry = entries.get(CloudEntryData.STYLE_FREE_TRAIL);
                    }
                    if (entry == null) {
                        entry = entries.get(CloudEntryData.STYLE_DISCOUNT);
                    }
                } else {
                    entry = entries.get(CloudEntryData.STYLE_DEFAULT);
                }
            }
        }
        // Blank text is filled from the CMS parameter and written into the returned object itself,
        // so the change sticks on the default or CMS row for later calls. An override returns
        // earlier and is never filled.
        if (entry == null) entry = defaultEntry;
        if (StringUtils2.isBlank(entry.entry_text))
            entry.entry_text = CMSService.getInstance().getParamConfig("webvideo_play_saveto_btn_text",
                    ResourceUtil.getString(R.string.video_play_cloud));
        return entry;
    }

    private CloudEntryData overrideEntry;
    private CloudEntryData overrideLoadEntry;

    /**
     * Either argument may be null to clear that override. loadEntry affects only
     * getLoadEntry(true); originEntry affects getEntry and therefore also getLoadEntry(false).
     */
    public void setOverrides(CloudEntryData loadEntry, CloudEntryData originEntry) {
        this.overrideLoadEntry = loadEntry;
        this.overrideEntry = originEntry;
    }
}
