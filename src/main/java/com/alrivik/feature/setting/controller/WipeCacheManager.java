/*
 * Keeps a bit mask of the kinds of data the user chose to wipe, and carries out the wipe. Each
 * SettingId value picks one bit, which setItemSelected sets or clears and isItemSelected tests.
 * wipe() first clears input and browsing history directly. It then posts file and cache deletion
 * to a background task that uses a snapshot of the mask, and logs the choice as statistics. Last,
 * it posts a WIPE_WEB_DATA notification whose int array carries the web cache, cookie and
 * saved-login flags. The short-named methods at the end only delegate.
 */
package com.alrivik.feature.setting.controller;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingId;

import app.video.VideoUtil;

import app.history.InputHistoryManager;

import app.host.HostLocator;

import fileutil.FileUtils;

import app.context2.AppContextHolder;

import video.model.CacheManagerHolder;

import statkeys.SettingStatKeys;

import message.EventDispatcher;
import message.MessageIds;
import messaging.NotificationDispatcher;
import event.NotificationIds;

import java.io.File;
import java.util.HashMap;

// Each wipe item is one bit of the selection mask, indexed by its SettingId value
public class WipeCacheManager {
    /**
     * Bit i set means the item whose SettingId value is i is selected. Ids must stay within 0 to
     * 63, because Java takes a long shift count modulo 64; an id of 64 would land on bit 0.
     */
    private long selectedItems;

    public WipeCacheManager(long selectedItems) {
        Long.toBinaryString(selectedItems);
        this.selectedItems = selectedItems;
    }

    /**
     * Static so the posted Runnable can test the video-history bit on the snapshot.
     */
    static boolean isVideoHistorySelected(WipeCacheManager manager) {
        return manager.isItemSelected(SettingId.VIDEO_HISTORY_RECORD);
    }

    public long getSelectedItems() {
        return this.selectedItems;
    }

    public boolean isItemSelected(int i) {
        Long.toBinaryString(this.selectedItems);
        long mask = 1L << i;
        String.valueOf(mask);
        // With mask 0b1010 (10) and i = 3, the bit is 8 and 8 & 10 = 8, so the item is selected.
        // With i = 2, the bit is 4 and 4 & 10 = 0, so it is not.
        boolean d = mask == (mask & this.selectedItems);
        return d;
    }

    public boolean hasSelection() {
        // Any set bit counts, including bits that no wipe step reads.
        return selectedItems != 0;
    }

    public void setItemSelected(int i, boolean z) {
        Long.toBinaryString(this.selectedItems);
        long mask = 1L << i;
        String.valueOf(mask);
        String.valueOf(isItemSelected(i));
        String.valueOf(z);
        // Setting i = 0 on 0b1010 gives 0b1011, and clearing i = 3 then gives 0b0011. Setting a
        // bit that is already set, or clearing one that is clear, leaves the mask unchanged.
        if (z) {
            this.selectedItems |= mask;
        } else {
            this.selectedItems &= ~mask;
        }
        Long.toBinaryString(this.selectedItems);
    }

    public void wipe() {
        // Flags for WIPE_WEB_DATA: [0] web cache, [1] cookies, [2] username and password records.
        // [3] starts at 1 and nothing here changes it.
        final int[] iArr = new int[]{0, 0, 0, 1};
        if (isItemSelected(SettingId.INPUT_AND_SEARCH_RECORD)) {
            // Input history is cleared on the calling thread, before anything is posted.
            InputHistoryManager.getInstance().clearHistory();
        }
        if (isItemSelected(SettingId.USERNAME_AND_PASSWORD_RECORD)) {
            iArr[2] = 1;
        }
        if (isItemSelected(SettingId.COOKIES)) {
            iArr[1] = 1;
        }
        if (isItemSelected(SettingId.HISTORY_RECORD)) {
            // Browsing history is cleared through a message plus a host call, not in the
            // background task.
            EventDispatcher.getInstance().sendMessage(MessageIds.CLEAR_HISTORY_RECORD);
            HostLocator.getInstance().onClearWeltaNix();
        }
        if (isItemSelected(SettingId.WEB_CACHE)) {
            // Web cache is both flagged for the notification and deleted from disk in the
            // background task below.
            iArr[0] = 1;
        }
        // This runs later on another thread and reads a copy of selectedItems taken here, so
        // setItemSelected calls made after wipe() do not change what gets deleted.
        final WipeCacheManager snapshot = new WipeCacheManager(this.selectedItems);
        // The stats and the notification below may go out before these deletions finish.
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // A failure while clearing videos or the image disk cache is caught locally, so
                // the later steps still run.
                try {
                    if (WipeCacheManager.isVideoHistorySelected(snapshot)) {
                        try {
                            CacheManagerHolder.getInstance().clearAllVideos();
                        } catch (Exception unused) {
                        }
                    }
                    if (snapshot.isItemSelected(SettingId.WEB_CACHE)) {
                        int connectionTimeoutMills = VideoUtil.baseValue;
                        try {
                            // Web cache removal deletes the .apolloCache subdirectory of the
                            // external app directory.
                            FileUtils.deleteDirectory(new File(FreePathConfig.getExternalAppSubDirPath(".apolloCache")));
                        } catch (Exception unused) {
                        }
                    }
                    if (snapshot.isItemSelected(SettingId.IMAGE_CACHE)) {
                        try {
                            // Glide requires clearDiskCache to run off the main thread, which is
                            // why it sits in this posted task.
                            Glide.get(AppContextHolder.getContext()).clearDiskCache();
                        } catch (Exception unused) {
                        }
                        File cacheDir = AppContextHolder.getContext().getCacheDir();
                        // getCacheDir can return null, in which case this path is skipped.
                        if (cacheDir != null) {
                            FileUtils.deletePath(cacheDir.getAbsolutePath() + "/libCachedImageData");
                        }
                        // The image cache option also covers the online wallpaper cache path.
                        FileUtils.deletePath(PathConfig.getOnlineWallpaperCachePath());
                    }
                    if (snapshot.isItemSelected(SettingId.CACHED_FILE)) {
                        // These five deletions are not caught one by one. An exception in one
                        // skips the ones after it and is swallowed by the outer catch.
                        FileUtils.deletePath(FreePathConfig.getExternalCacheDirPath());
                        FileUtils.deletePath(FreePathConfig.getExternalAppSubDirPath("log"));
                        FileUtils.deletePath(FreePathConfig.getExternalAppSubDirPath("uapp_crop"));
                        FileUtils.deletePath(FreePathConfig.getExternalAppSubDirPath("xmaudio"));
                        FileUtils.deletePath(FreePathConfig.getExternalAppSubDirPath("soundtiepian"));
                    }
                } catch (Exception unused2) {
                }
            }
        });
        // Stats use the live mask, not the snapshot; bits 1 and 3 set give "1010".
        String buryInfo = Long.toBinaryString(this.selectedItems);
        HashMap hashMap = new HashMap();
        hashMap.put("clear_item_key", buryInfo);
        // Labels are appended in a fixed order, each followed by a comma. With items selected the
        // value ends in a comma; with none it stays empty.
        String selectText = "";
        if (isItemSelected(SettingId.INPUT_AND_SEARCH_RECORD)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_inpue_and_search_record) + ",";
        }
        if (isItemSelected(SettingId.USERNAME_AND_PASSWORD_RECORD)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_username_and_password_record) + ",";
        }
        if (isItemSelected(SettingId.COOKIES)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cookies) + ",";
        }
        if (isItemSelected(SettingId.HISTORY_RECORD)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_history_record) + ",";
        }
        if (isItemSelected(SettingId.VIDEO_HISTORY_RECORD)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_video_history_record) + ",";
        }
        if (isItemSelected(SettingId.WEB_CACHE)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_web_cache) + ",";
        }
        if (isItemSelected(SettingId.IMAGE_CACHE)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_image_cache) + ",";
        }
        if (isItemSelected(SettingId.CACHED_FILE)) {
            selectText = selectText + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_file) + ",";
        }
        hashMap.put("select", selectText);
        StatAgent.trackEventWithMap(SettingStatKeys.WIPE_CACHE_CLICK, hashMap);
        String selectedString = Long.toBinaryString(this.selectedItems);
        // Long.toBinaryString never returns an empty string (0 gives "0"), so this stat is sent
        // even when nothing is selected.
        if (!TextUtils.isEmpty(selectedString)) {
            HashMap hashMap1 = new HashMap();
            hashMap1.put("wipe_cache_selected", selectedString);
            StatAgent.sendImportantStat("setting", "wipe_cache", hashMap1);
        }
        // Posted last, carrying the flags collected into iArr above.
        NotificationDispatcher.getInstance().postNotification(NotificationIds.WIPE_WEB_DATA, iArr);
    }

    // The setting controller's names for the members above.
    public long getSelectedFlags() {
        return getSelectedItems();
    }

    public boolean isSelected(int id) {
        return isItemSelected(id);
    }

    public boolean hasSelected() {
        return hasSelection();
    }

    public void setSelected(int id, boolean selected) {
        setItemSelected(id, selected);
    }

    public void wipeSelected() {
        // Runs the full wipe, including the stats and the notification.
        wipe();
    }
}
