/*
 * Startup task that rebuilds the app's dynamic launcher shortcuts from a CMS config on a
 * background thread. getShortcutCmsItems reads the first entry of the multi-data config and yields
 * its item list, or null when anything along the way is missing or empty. For each item, execute
 * builds an intent to BrowserActivity carrying the camera and jump extras, loads the icon bitmap
 * synchronously through Glide, and assembles a ShortcutInfo. The dynamic set is written only when
 * every item succeeded.
 */
package com.alrivik.startup.task;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.Nullable;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.BrowserActivity;
import com.alrivik.feature.study.shortcut.ShortcutCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.glide.GlideApp;

public class ShortcutManagerTask extends StartUpTask {
    public ShortcutManagerTask(int priority) {
        super(priority, "ShortcutManager");
    }

    /**
     * Returns null for a missing config, a missing or empty biz data list, a null first entry, or
     * a null or empty config list. Only the first entry of the biz data list is ever used.
     */
    private static @Nullable List<ShortcutCmsData.ShortcutCmsItemData> getShortcutCmsItems() {
        CMSData<ShortcutCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_camera_app_shortcut_handle", ShortcutCmsData.class);
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return null;
        }
        ShortcutCmsData shortcutCmsData = cmsData.getBizDataList().get(0);
        if (shortcutCmsData != null) {
            if (shortcutCmsData.config != null && !shortcutCmsData.config.isEmpty()) {
                return shortcutCmsData.config;
            }
        }
        return null;
    }

    @Override
    public Void execute() {
        // The work goes to a ThreadManager thread because the Glide get() below blocks until each
        // icon has loaded.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // ShortcutManager and ShortcutInfo exist only from API 25, so older devices stop
                // here.
                if (Build.VERSION.SDK_INT < 25) {
                    return;
                }
                if (AppContextHolder.getContext() == null) {
                    return;
                }
                List<ShortcutCmsData.ShortcutCmsItemData> shortcutItems = ShortcutManagerTask.getShortcutCmsItems();
                // With no CMS items, setDynamicShortcuts is never called, so any existing dynamic
                // shortcuts remain.
                if (shortcutItems == null) {
                    return;
                }
                List<ShortcutInfo> createShortcuts = new ArrayList<>();
                boolean loadFailed = false;
                for (ShortcutCmsData.ShortcutCmsItemData itemData : shortcutItems) {
                    Intent intent;
                    ShortcutInfo shortcutInfo;
                    // Each shortcut opens BrowserActivity with ACTION_MAIN. Its extras carry the
                    // item's cameraTab, norsaNix, entry and jump URL under the key_camera_* and
                    // key_jump_url keys.
                    intent = new Intent(AppContextHolder.getContext(), BrowserActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("key_camera_tab", itemData.cameraTab);
                    intent.putExtra("key_camera_sub_tab", itemData.norsaNix);
                    intent.putExtra("key_camera_entry", itemData.entry);
                    intent.putExtra("key_jump_url", itemData.getJumpUrl());
                    String iconUrl = itemData.iconUrl;
                    try {
                        // submit().get() blocks this thread until the bitmap is ready or the load
                        // throws; the catch below handles the throw.
                        Bitmap iconBitmap = GlideApp.with(AppContextHolder.getContext()).asBitmap().load(iconUrl).submit().get();

                        // itemData.id becomes the shortcut ID, and the CMS labels become the long
                        // and short labels.
                        shortcutInfo = new ShortcutInfo.Builder(AppContextHolder.getContext(), itemData.id)
                                .setIcon(Icon.createWithBitmap(iconBitmap))
                                .setLongLabel(itemData.longLabel)
                                .setShortLabel(itemData.shortLabel)
                                .setIntent(intent)
                                .build();
                        // A failed icon load or build marks the run as failed; the current set is
                        // then kept.
                        createShortcuts.add(shortcutInfo);

                    } catch (Exception ignore) {
                        loadFailed = true;
                    }
                }

                // Replaces the whole dynamic set, so it is only done when every item was built;
                // otherwise the existing shortcuts stay until the next run.
                if (loadFailed) {
                    return;
                }
                // For example, with three items all built, those three shortcuts replace the
                // current dynamic list. The list cannot be empty here, because an empty config
                // already returned null earlier.
                AppContextHolder.getContext().getSystemService(ShortcutManager.class).setDynamicShortcuts(createShortcuts);
            }
        });
        return null;
    }


}
