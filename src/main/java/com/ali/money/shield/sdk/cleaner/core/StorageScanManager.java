/*
 * Decides when to scan mounted storage volumes for junk, and starts JunkScannerService with the
 * chosen root paths. scanStorage sums free space separately for non-removable and removable
 * volumes. It compares each sum with the figure saved in shared preferences by the previous call.
 * A volume is scanned when forced, when more than twelve hours have passed since the last recorded
 * deep scan, or when its group's free space moved by over 100 MiB. Starting a scan stamps the
 * deep-scan time in the same preferences.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.ali.money.shield.sdk.cleaner.utils.StorageUtils2.StorageInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageScanManager extends BaseManager {

    // SDCard的可用大小
    long externalSizeTotal = 0;
    // 上一次扫描时，SDCard的可用大小
    long lastExternalSize = 0;
    // 手机内建存储的可用大小
    long internalSizeTotal = 0;
    // 上一次扫描时，手机内建存储的可用大小
    long lastInternalSize = 0;


    /**
     * Mode 1 makes ManagerRegistry hold this instance strongly, so the size fields live as long as
     * the registry.
     */
    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public void init(Context context) {
    }

    public void startJunkScan(Context context, String[] paths) {
        try {
            Intent intent = new Intent(context, JunkScannerService.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("intent_extra_paths", paths);
            // The depth array is always two -1 values, whatever the number of paths.
            bundle.putIntArray("intent_extra_depths", new int[]{-1, -1});
            intent.putExtras(bundle);// 把Bundle塞入Intent里面
            context.startService(intent);
        } catch (Throwable e) {
            // A failure to start the service is discarded, so the caller gets no sign that the
            // scan did not start.
            e.toString();
        }
    }

    public void scanStorage(Context context, boolean isForceScan) {
        // 读取上一次扫描时记录的可用大小
        SharedPreferences sp = com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name");
        long size = 0;

        if (sp != null) {
            try {
                // A missing key gives 0. A value stored with another type throws
                // ClassCastException and is also treated as 0.
                size = sp.getLong("last_internal_avail_size", 0);
            } catch (ClassCastException e) {
            }
        }
        lastInternalSize = size;
        // Reset because the loop below accumulates into it.
        internalSizeTotal = 0;
        size = 0;
        sp = com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name");
        if (sp != null) {
            try {
                size = sp.getLong("last_external_avail_size", 0);
            } catch (ClassCastException e) {
            }
        }
        lastExternalSize = size;
        externalSizeTotal = 0;
        List<StorageInfo> storageInfos = com.ali.money.shield.sdk.cleaner.utils.StorageUtils2.getStorageVolumes(context);
        ArrayList<String> roots = new ArrayList<String>();
        ArrayList<String> internalRoots = new ArrayList<String>();
        ArrayList<String> externalRoots = new ArrayList<String>();

        try {

            if (isForceScan == false) {
                long lastScanTime = com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name").getLong(
                        "ali_cleaner_pref_key_last_deep_scan_time", 0);
                long scanInterval = System.currentTimeMillis() - lastScanTime;
                // A negative interval, as after the clock moves back, also forces a scan. Twelve
                // hours is 43,200,000 ms.
                if (scanInterval < 0 || scanInterval >= 12 * 60 * 60 * 1000) {
                    isForceScan = true;
                }
            }

            for (StorageInfo info : storageInfos) {
                if (!info.getState().equals(Environment.MEDIA_MOUNTED)) { // 如果不在挂载状态，则直接放弃
                    continue;
                }
                String path = info.getPath();
                boolean external = info.isRemovable();

                StatFs stat = new android.os.StatFs(path);
                long blockSize = stat.getBlockSize();
                // Free bytes are available blocks times block size: 1,000 blocks of 4,096 bytes
                // give 4,096,000 bytes.
                long availableSize = stat.getAvailableBlocks() * blockSize;

                if (!external) {
                    internalSizeTotal += availableSize;
                }
                else {
                    externalSizeTotal += availableSize;
                }

                // The running total is saved after each volume. With several volumes of one kind,
                // the last write holds their combined free space.
                if (!external) {
                    // 如果是内建存储，就将存储的可用大小存到配置中
                    com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name").edit()
                    .putLong("last_internal_avail_size",
                            internalSizeTotal).apply();
                }
                else {
                    // 如果是外置存储，就将存储的可用大小存到配置中
                    com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name").edit()
                    .putLong("last_external_avail_size",
                            externalSizeTotal).apply();
                }

                // 如果isForceScan==true，就表示可以马上扫描
                if (isForceScan == true) {
                    roots.add(path);
                } else {
                    // Without forcing, paths wait in per-group lists and are added only if that
                    // group passes the size-change check below.
                    if (!external) {
                        internalRoots.add(path);
                    }
                    else {
                        externalRoots.add(path);
                    }
                }
            }

            // 内建存储的可用大小与上次扫描时相比变化超过100M，就马上扫描一次
            if (lastInternalSize - internalSizeTotal > 100 * 1024 * 1024 || internalSizeTotal - lastInternalSize > 100 * 1024 * 1024) {
                // Triggers when internal free space moved by more than 104,857,600 bytes in either
                // direction, for example from 2,000 MiB last time to 1,850 MiB now. With no saved
                // value the baseline is 0, so any group with over 100 MiB free qualifies.
                roots.addAll(internalRoots);
            }
            // SDCard的可用大小与上次扫描时相比变化超过100M，就马上扫描一次
            if (lastExternalSize - externalSizeTotal > 100 * 1024 * 1024 || externalSizeTotal - lastExternalSize > 100 * 1024 * 1024) {
                // Same rule for removable volumes, using their own saved total.
                roots.addAll(externalRoots);
            }

            // The deep-scan time is stamped only when at least one root is scanned, so the
            // twelve-hour window counts from the last actual scan.
            if (roots.size() > 0) {
                long currentTime = System.currentTimeMillis();
                com.ali.money.shield.sdk.cleaner.utils.PrefsUtils.getPreferences(context, "ali_cleaner_pref_name").edit()
                        .putLong("ali_cleaner_pref_key_last_deep_scan_time", currentTime)
                        .apply();

                String[] paths = roots.toArray(new String[roots.size()]);
                startJunkScan(context, paths);
            }
        } catch (Exception e) {
            // Any exception, for example from StatFs on an unusable path, abandons the remaining
            // volumes and skips the scan.
            e.toString();
        }
    }
}
