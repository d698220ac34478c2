/*
 * Runs a junk scan through CleanScanResultHandler and collects its results in two forms: a tree of
 * CleanerExpandedData nodes under rootData (app cache, APK, residual and system cache groups), and
 * four maps from node dataId to the SDK items that can actually be deleted. The scan task calls
 * the add methods and onItemScanned while it runs. It ends through onResult or onCancelled2, and
 * both mark the scan finished and post final progress. toJson and toSortedJson serialize the tree
 * for display. cleanSelected turns either everything or the checked nodes of a tree into
 * deletions, and the volatile state field lets requestStop end it between phases. A one-minute
 * timeout cancels a scan that has not returned, and restartScan rebuilds everything, but only
 * after a scan has finished.
 */
package com.alrivik.feature.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import app.context2.AppContextHolder;
import app.cleaner.flutter.CleanEventChannel;
import app.cleaning.CleanStats;
import app.cleaning.DailyQuota;
import app.cleaning.StoragePathStatsTask;
import cms.PelreTo;
import app.packagesize.AppSizeInfo;
import app.cleaner.scan.CleanScanResultHandler;
import settings.CleanSettings;
import app.util5.StringUtils2;

import com.ali.money.shield.sdk.cleaner.core.ResidualJunkItem;
import com.ali.money.shield.sdk.cleaner.provider.CleanerProvider;
import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;
import com.ali.money.shield.sdk.cleaner.provider.PackageCacheManager;
import com.ali.money.shield.sdk.cleaner.utils.AsyncTaskWithListener;
import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 清理模块的管理者
 */
public class CleanManager implements AsyncTaskWithListener.ResultListener,
        AsyncTaskWithListener.CancelListener {

    /**
     * Holder idiom: the JVM creates the single CleanManager when this nested class is first
     * loaded, which happens on the first getInstance call, so no explicit locking is needed.
     */
    private static final class ManagerHolder {

        private static final CleanManager instance = new CleanManager();

        static CleanManager getInstance() {
            return instance;
        }
    }

    /**
     * Root of the result tree; its list holds the four group nodes created by initRootGroups, and
     * its size is the figure posted when startScan is called after a finished scan.
     */
    private CleanerExpandedData rootData;

    /**
     * This and the next three group nodes are the ones the add methods append to; initRootGroups
     * replaces all four with new objects, so any reference taken before restartScan points at a
     * discarded tree.
     */
    private CleanerExpandedData appCacheData;

    private CleanerExpandedData apkData;

    private CleanerExpandedData residualData;

    private CleanerExpandedData systemCacheData;

    /**
     * The scan task currently or last run; cancelScan and timeoutTask act on it, and restartScan
     * replaces it.
     */
    private CleanScanResultHandler scanTask;

    /**
     * getScanProgress reports these two flags as 2 before any start, 1 while scanning, and 0 once
     * finished; in the shown code, only startScan sets scanning, and it sets it to true.
     */
    private boolean scanning = false;

    private boolean scanFinished = false;

    /**
     * Running byte total: onItemScanned adds to it, restartScan zeroes it, and a startScan call
     * after a finished scan overwrites it with rootData.size.
     */
    public long totalSize = 0;

    private long startTime = 0;

    /**
     * Posted with a 60-second delay on each start; it cancels only a scan that is still running
     * and not yet finished, so a late run after completion does nothing.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (CleanManager.this.scanning && !CleanManager.this.scanFinished && CleanManager.this.scanTask != null) {
                CleanManager.this.cancelScan();
            }
        }
    };

    /**
     * Each map keys the SDK item by the dataId of the node that shows it, letting cleanSelected
     * turn checked nodes back into deletable entries; restartScan clears all four.
     */
    private HashMap<Integer, CacheEntry> appCacheItems = new HashMap<Integer, CacheEntry>();

    private HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> apkItems =
            new HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem>();

    private HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> residualItems =
            new HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem>();

    private HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> systemCacheItems =
            new HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem>();

    private DailyQuota statistics;

    /**
     * Cleaning state: 0 initially, 3 while cleanSelected runs, 2 after requestStop, and 1 when
     * cleanSelected returns; volatile so a stop request written on one thread is seen by a
     * cleaning loop on another.
     */
    private volatile int state = 0;

    /**
     * Keeps the package-cache database when its file is at least 51200 bytes (50 * 1024) and
     * returns at once. A smaller file is deleted, a missing file is left alone, and in both of
     * these cases a new DatabaseHelper is registered under "pkgcache". For example, a 30 KiB file
     * is deleted and replaced, while a 60 KiB file is untouched. Any exception is swallowed.
     */
    public static void resetPackageCacheDb() {

        try {
            // 检查文件大小，小于阈值则删除
            final String times = "pkgcache_basic_v1.db";
            File file = AppContextHolder.getContext().getDatabasePath(times);
            boolean reopen = false;
            if (file.exists()) {
                long length = file.length();
                if (length >= 50 * 1024) {
                    reopen = true;
                } else {
                    file.delete();
                }
            }
            if (reopen) {
                return;
            }
            CleanerProvider.DatabaseHelper mDbHelper = new CleanerProvider.DatabaseHelper(
                    AppContextHolder.getContext(), times, 1);
            // 通过反射替换 CleanerProvider 中缓存的数据库
            try {
                // The helper is swapped into CleanerProvider's static mDatabases map by
                // reflection; if the field is absent or is not a Map, the new helper is simply
                // dropped.
                Field mDatabasesField = CleanerProvider.class.getDeclaredField("mDatabases");
                mDatabasesField.setAccessible(true);
                Object mDatabasesObject = mDatabasesField.get(null);
                if (mDatabasesObject instanceof Map) {
                    ((Map) mDatabasesObject).put("pkgcache", mDbHelper);
                }
            } catch (IllegalAccessException ignored) {
            } catch (NoSuchFieldException ignored) {
            }

            //复位 CleanManager
            CleanManager cleanManager = getInstance();
            // A restart is only wanted when a finished scan's results would now refer to the
            // replaced database; restartScan itself also does nothing unless scanFinished is true.
            boolean needRestart = cleanManager.scanning && cleanManager.scanFinished;
            if (needRestart) {
                ManagerHolder.getInstance().restartScan();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the empty tree first, then loads the provider authority and applies CMS settings; the
     * add methods rely on the group nodes created here.
     */
    CleanManager() {
        initRootGroups();
        CleanerProvider.loadAuthority(AppContextHolder.getAppContext());
        statistics = new DailyQuota();

        // The parameter defaults to "1", so full data-cache scanning is on unless CMS supplies
        // another value; the comparison ignores case.
        CleanSettings.setScanAllDataCache(CMSService.getInstance().getParamConfig("cleaner_scan_all_data_cache", "1").equalsIgnoreCase("1"));

        CleanSettings.setPackageListProvider(new InstalledPackagesProvider(this));

        // A comma-separated list such as "a,b" adds two whitelist directories; a blank value adds
        // none.
        String cleaner_white_list_dir_name = CMSService.getInstance().getParamConfig("cleaner_white_list_dir_name", "");
        if (!StringUtils2.isBlank(cleaner_white_list_dir_name)) {
            String[] dirNames = StringUtils2.split2(cleaner_white_list_dir_name, ",");
            if (dirNames.length > 0) {
                int dirCount = dirNames.length;
                for (int i = 0; i < dirCount; i++) {
                    CleanSettings.addWhiteListDir(dirNames[i]);
                }
            }
        }
    }

    public static CleanManager getInstance() {
        return ManagerHolder.getInstance();
    }

    /**
     * Collects every checked child of the given itemType and looks its dataId up in source. Found
     * items are summed and deleted with one JunkCleaner.clean call, which runs even when the list
     * is empty. For itemType 7 (APK) and 6 (residual), each matching node is first removed from
     * the group with the same dataId under rootData, even if its map entry is missing. Example:
     * three checked type-7 children where two map to items of 100 and 200 bytes removes all three
     * nodes and returns 300.
     */
    private long cleanItems(CleanerExpandedData group, Context context, int itemType,
            HashMap<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> source) {

        List<CleanerExpandedData> children = group.list;

        if (children == null || children.size() == 0) {
            return 0;
        }

        ArrayList<com.ali.money.shield.sdk.cleaner.core.JunkItem> items =
                new ArrayList<com.ali.money.shield.sdk.cleaner.core.JunkItem>();

        long size = 0;

        for (CleanerExpandedData child : children) {
            if (child == null || child.type != itemType || !child.checked) {
                continue;
            }

            if (itemType == 7 || itemType == 6) {
                removeItem(group.dataId, child.dataId);
            }

            com.ali.money.shield.sdk.cleaner.core.JunkItem item = source.get(child.dataId);

            if (item == null) {
                continue;
            }

            items.add(item);
            size += item.size;
        }

        com.ali.money.shield.sdk.cleaner.core.JunkCleaner apkCleaner = new com.ali.money.shield.sdk.cleaner.core.JunkCleaner(context);

        apkCleaner.clean(items);

        return size;
    }

    /**
     * Returns the system-cache subgroup with this type, keeping the last match if several exist,
     * or appends a new checked, expanded, empty one; addSystemItem makes sure the list exists
     * before calling this.
     */
    private CleanerExpandedData getOrCreateGroup(int type, String desc) {

        CleanerExpandedData ret = null;

        if (systemCacheData.list != null && systemCacheData.list.size() > 0) {

            for (CleanerExpandedData item : systemCacheData.list) {
                if (item.type == type) {
                    ret = item;
                }
            }
        }

        if (ret != null) {
            return ret;
        }

        CleanerExpandedData target = new CleanerExpandedData();
        target.list = new ArrayList<CleanerExpandedData>();
        target.type = type;
        target.checked = true;
        target.expanded = true;
        target.desc = desc;

        systemCacheData.addChild(target);

        return target;
    }

    /**
     * Resets the node to a checked, expanded, zero-size group and attaches it to rootData, so
     * rootData must already be created.
     */
    private void initGroup(CleanerExpandedData target, int type, String desc) {
        target.type = type;
        target.checked = true;
        target.expanded = true;
        target.size = 0;
        target.desc = desc;
        this.rootData.addChild(target);
    }

    /**
     * Replaces the whole tree. Groups are added in the order app cache (3), APK (10), residual (9)
     * and system cache (1), and the root itself gets type 0x0B, which is 11.
     */
    private void initRootGroups() {
        rootData = new CleanerExpandedData();
        rootData.size = 0;
        rootData.type = 0x0B;
        rootData.expanded = true;

        appCacheData = new CleanerExpandedData();
        initGroup(appCacheData, 3, ResourceUtil.getString(R.string.cleaner_app_cache_label));

        apkData = new CleanerExpandedData();
        initGroup(apkData, 10, ResourceUtil.getString(R.string.cleaner_apk_label));

        residualData = new CleanerExpandedData();
        initGroup(residualData, 9, ResourceUtil.getString(R.string.cleaner_residual_label));

        systemCacheData = new CleanerExpandedData();
        initGroup(systemCacheData, 1, ResourceUtil.getString(R.string.cleaner_system_cache_label));
    }

    /**
     * Fills in a display name for each app node under type-3 groups whose obj is an AppSizeInfo
     * and whose desc is still blank. The name is the PackageManager label, or the package name
     * when the label is empty or the lookup throws, for example for a package no longer installed.
     * Nodes that already have a desc are skipped, so repeated calls do not redo lookups.
     */
    private void fillAppLabels() {

        if (rootData.list != null && rootData.list.size() > 0) {

            for (CleanerExpandedData group : rootData.list) {
                if (group.type != 3) {
                    continue;
                }
                List<CleanerExpandedData> apps = group.list;
                if (apps == null || apps.size() <= 0) {
                    continue;
                }

                for (CleanerExpandedData app : apps) {
                    if (!(app.obj instanceof AppSizeInfo)) {
                        continue;
                    }
                    if (!StringUtils2.isBlank(app.desc)) {
                        continue;
                    }
                    try {
                        PackageManager pm = AppContextHolder.getAppContext().getPackageManager();
                        ApplicationInfo info = pm.getApplicationInfo(((AppSizeInfo) app.obj).packageName, 0);
                        CharSequence label = info.loadLabel(pm);
                        app.desc = !TextUtils.isEmpty(label) ? label.toString() : info.packageName;
                    } catch (Throwable t) {
                        app.desc = ((AppSizeInfo) app.obj).packageName;

                    }
                }
            }
        }
    }

    /**
     * Only rootData's direct children are searched for groupId, so a nested subgroup id finds
     * nothing. Every child with a matching dataId is removed, duplicates included, and the group
     * size is then recomputed. Any error is swallowed.
     */
    private void removeItem(int groupId, int dataId) {
        try {
            CleanerExpandedData result = null;
            if (this.rootData != null && this.rootData.list != null && this.rootData.list.size() > 0) {
                for (CleanerExpandedData item : this.rootData.list) {
                    if (item.dataId == groupId) {
                        result = item;
                        break;
                    }
                }
            }
            if (result == null) {
                return;
            }
            if (result.list == null || result.list.size() <= 0) {
                return;
            }

            Iterator<CleanerExpandedData> itemIt = result.list.iterator();

            while (itemIt.hasNext()) {
                CleanerExpandedData item = itemIt.next();
                if (item.dataId == dataId) {
                    itemIt.remove();
                }
            }

            result.updateSize();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The first call starts the scan. Later calls while it runs do nothing, and calls after it
     * finishes only re-post the finished total with an elapsed time of 0.
     */
    public void startScan() {

        if (!scanning) {
            startTime = System.currentTimeMillis();
            // The filter mask is 28 when the residual-scan flag is on and 20 otherwise;
            // restartScan picks it the same way.
            int filterMask = PelreTo.getBoolean("cms_cleaner_enable_scan_residual_type", false) ? 28 : 20;
            scanTask = new CleanScanResultHandler(AppContextHolder.getAppContext(), this, filterMask);
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            scanning = true;
            // Removing any pending timeout before posting keeps at most one timer queued.
            ThreadManager.removeRunnable(timeoutTask);
            // 1分钟内未返回结果则取消扫描任务
            ThreadManager.postDelayed(2, timeoutTask, 60 * 1000);
            // Storage path statistics are gathered only on this first start, not by restartScan.
            ThreadManager.execute(new StoragePathStatsTask());
        } else if (scanFinished) {
            totalSize = rootData.size;
            CleanEventChannel.getInstance().postCleanScanProgress(0, totalSize, 0);
        }
    }

    public void cancelScan() {
        if (this.scanTask != null) {
            // Passing false lets work already running finish without interrupting its thread.
            this.scanTask.cancel(false);
        }
    }

    @Override
    public void onResult(AsyncTaskWithListener task, Object result) {

        Boolean keepRunning = (Boolean) result;
        if (task instanceof CleanScanResultHandler) {
            scanFinished = true;
            long elapsed = System.currentTimeMillis() - startTime;
            CleanEventChannel.getInstance().postCleanScanProgress(0, totalSize, elapsed);
            CleanStats.reportSpamScan(totalSize, elapsed);
        }
    }

    @Override
    public void onCancelled2(AsyncTaskWithListener task) {

        if (task instanceof CleanScanResultHandler) {
            scanFinished = true;
            long elapsed = System.currentTimeMillis() - startTime;
            CleanEventChannel.getInstance().postCleanScanProgress(0, totalSize, elapsed);
            CleanStats.reportSpamScan(totalSize, elapsed);
        }
    }

    /**
     * The node's obj must be a ResidualJunkItem or the cast throws; a repeated dataId replaces the
     * earlier map entry.
     */
    public void addApkItem(CleanerExpandedData item) {

        if (apkData != null) {
            apkData.addChild(item);
        }

        apkItems.put(item.dataId, (ResidualJunkItem) item.obj);
    }

    /**
     * The group is one app's node and is attached even when it has no children; each child's obj
     * must be a CacheEntry and is mapped by that child's dataId.
     */
    public void addAppCacheItems(CleanerExpandedData group) {
        if (appCacheData != null) {
            appCacheData.addChild(group);
        }
        List<CleanerExpandedData> children = group.list;
        if (children == null || children.size() <= 0) {
            return;
        }
        for (CleanerExpandedData item : children) {
            appCacheItems.put(item.dataId, (CacheEntry) item.obj);
        }
    }

    public void addResidualItem(CleanerExpandedData item) {

        if (residualData != null) {
            residualData.addChild(item);
        }

        // The obj must be a CacheJunkItem for this cast to succeed.
        residualItems.put(item.dataId, (com.ali.money.shield.sdk.cleaner.core.CacheJunkItem) item.obj);
    }

    /**
     * Items of type 14, 16 and 18 go under subgroups 13 (temp), 15 (log) and 17 (invalid). Other
     * types are still stored in systemCacheItems, so a clean-all deletes them even though they
     * never appear in the tree.
     */
    public void addSystemItem(CleanerExpandedData item) {
        if (systemCacheData == null || item == null) {
            return;
        }

        if (systemCacheData.list == null) {
            systemCacheData.list = new ArrayList<CleanerExpandedData>();
        }

        systemCacheItems.put(item.dataId, (com.ali.money.shield.sdk.cleaner.core.JunkItem) item.obj);

        switch (item.type) {
            case 14:
                getOrCreateGroup(13,
                        ResourceUtil.getString(R.string.cleaner_system_temp_label)).addChild(item);
                break;
            case 16:
                getOrCreateGroup(15,
                        ResourceUtil.getString(R.string.cleaner_system_log_label)).addChild(item);
                break;
            case 18:
                getOrCreateGroup(17,
                        ResourceUtil.getString(R.string.cleaner_system_invalid_label)).addChild(item);
                break;
            default:
                break;
        }
    }

    /**
     * Adds each scanned item's size to the running total and posts progress kind 1; for example,
     * items of 100 and 250 bytes leave totalSize at 350.
     */
    public void onItemScanned(CleanerExpandedData item) {
        totalSize += item.size;
        long elapsed = System.currentTimeMillis() - startTime;
        CleanEventChannel.getInstance().postCleanScanProgress(1, totalSize, elapsed);
    }

    /**
     * 请求终止当前的清理
     */
    public void requestStop() {
        // Only checked between phases of cleanSelected, so a delete call already in progress runs
        // to its end.
        this.state = 2;
    }

    /**
     * 清理用户选择的数据项
     *
     * @param selected 用户选择项
     * @param context  环境上下文
     * @return 清理的缓存的大小
     */
    public long cleanSelected(CleanerExpandedData selected, Context context) {
        // A null selection means clean everything in the four maps, while a tree means clean only
        // its checked nodes. The return value is the sum of the sizes recorded at scan time, not
        // bytes measured after deletion.
        this.state = 3;
        long cleanSize = 0;

        if (selected == null) {
            //用户选择是 清理所有

            //应用缓存
            if (appCacheItems.size() > 0) {
                // All app-cache entries go to one deleteFiles call, and their cached sizes are
                // summed first; for example, entries of 1 MiB and 3 MiB add 4 MiB.
                ArrayList<CacheEntry> tmpList = new ArrayList<CacheEntry>();
                for (Map.Entry<Integer, CacheEntry> item : appCacheItems.entrySet()) {
                    if (item != null) {
                        tmpList.add(item.getValue());
                        cleanSize += item.getValue().getCachedSize();
                    }
                }
                PackageCacheManager.getInstance(context).deleteFiles(tmpList);
            }
            // The only stop check in the clean-all path; once app cache has been deleted, the
            // remaining three kinds are all deleted together.
            if (this.state == 2) {
                this.state = 1;
                return cleanSize;
            }

            //Apk垃圾，残留垃圾，系统缓存
            ArrayList<com.ali.money.shield.sdk.cleaner.core.JunkItem> tmpList =
                    new ArrayList<com.ali.money.shield.sdk.cleaner.core.JunkItem>();
            if (this.apkItems.size() > 0) {
                for (Map.Entry<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> item : this.apkItems.entrySet()) {
                    if (item != null && item.getValue() != null) {
                        tmpList.add(item.getValue());
                        cleanSize += item.getValue().size;
                    }
                }
            }
            if (residualItems.size() > 0) {
                for (Map.Entry<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> item : residualItems.entrySet()) {
                    if (item != null && item.getValue() != null) {
                        tmpList.add(item.getValue());
                        cleanSize += item.getValue().size;
                    }
                }
            }
            if (systemCacheItems.size() > 0) {
                for (Map.Entry<Integer, com.ali.money.shield.sdk.cleaner.core.JunkItem> item : systemCacheItems.entrySet()) {
                    if (item != null && item.getValue() != null) {
                        tmpList.add(item.getValue());
                        cleanSize += item.getValue().size;
                    }
                }
            }
            // APK, residual and system items share one JunkCleaner call; the maps and the tree are
            // left unchanged in this branch.
            if (tmpList.size() > 0) {
                com.ali.money.shield.sdk.cleaner.core.JunkCleaner apkCleaner = new com.ali.money.shield.sdk.cleaner.core.JunkCleaner(context);
                apkCleaner.clean(tmpList);
            }
            this.state = 1;
            return cleanSize;
        }

        List<CleanerExpandedData> groups = selected.list;
        // An empty selection still resets state to 1 and returns 0.
        if (groups == null || groups.size() == 0) {
            this.state = 1;
            return cleanSize;
        }

        for (CleanerExpandedData group : groups) {
            if (group == null) {
                continue;
            }
            // Checked before each top-level group, so a stop request skips only groups not yet
            // started.
            if (this.state == 2) {
                this.state = 1;
                return cleanSize;
            }

            switch (group.type) {
                case 3:
                    //应用缓存
                    long cleanSpace = 0;
                    // Each checked app node with children is removed from the tree, and then every
                    // type-12 child is deleted through appCacheItems; the children's own checked
                    // flags are not read.
                    List<CleanerExpandedData> items = group.list;
                    if (items != null && items.size() > 0) {
                        ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
                        for (CleanerExpandedData item : items) {
                            if (item == null) {
                                continue;
                            }

                            if (item.list == null || item.list.size() == 0) {
                                continue;
                            }

                            if (!item.checked) {
                                continue;
                            }

                            removeItem(group.dataId, item.dataId);

                            for (CleanerExpandedData sitem : item.list) {
                                if (sitem != null && sitem.type == 12) {
                                    CacheEntry entry = appCacheItems.get(sitem.dataId);
                                    if (entry != null) {
                                        entries.add(entry);
                                        cleanSpace += entry.getCachedSize();
                                        // Entries larger than 20 MiB (20971520 bytes) are logged
                                        // with their path before deletion.
                                        if (entry.getCachedSize() > 1024 * 1024 * 20) {
                                            ULog.i("CleanManager", "Delete junk file path is " + entry.getPath() + ", size is " + entry.getCachedSize());
                                        }

                                    }
                                }
                            }
                        }
                        if (entries.size() > 0) {

                            PackageCacheManager.getInstance(context).deleteFiles(entries);
                        }
                        cleanSize += cleanSpace;
                    }
                    break;
                // APK and residual groups hold their items directly, with child types 7 and 6.
                case 10:    //apk File
                    cleanSize += cleanItems(group, context, 7, this.apkItems);
                    break;
                case 9: //Residual File
                    cleanSize += cleanItems(group, context, 6, this.residualItems);
                    break;
                // The system cache is two levels deep: each checked subgroup (13, 15 or 17) is
                // removed from the system cache group, and then its children of type 14, 16 or 18
                // are cleaned.
                case 1: //SystemCache
                    items = group.list;
                    if (items != null && items.size() > 0) {
                        for (CleanerExpandedData item : group.list) {
                            if (item == null || !item.checked) {
                                continue;
                            }

                            removeItem(group.dataId, item.dataId);

                            switch (item.type) {
                                case 13:
                                    cleanSize += cleanItems(item, context, 14, this.systemCacheItems);
                                    break;
                                case 15:
                                    cleanSize += cleanItems(item, context, 16, this.systemCacheItems);
                                    break;
                                case 17:
                                    cleanSize += cleanItems(item, context, 18, this.systemCacheItems);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        this.state = 1;
        return cleanSize;
    }

    /**
     * Recomputes sizes from the system cache group up to the root, then prunes empty groups and
     * sorts on the live tree itself, so the pruning persists. Every remaining top-level group is
     * checked before serializing.
     */
    public String toJson() {
        systemCacheData.updateSize();
        rootData.updateSize();
        rootData.removeEmptyChildren();
        fillAppLabels();
        rootData.sortChildren();

        if (rootData.list != null && rootData.list.size() > 0) {
            for (CleanerExpandedData group : rootData.list) {
                group.setChecked(true);
            }
        }
        return JSON.toJSONString(rootData);
    }

    /**
     * Works on a new root whose list holds the same group objects, so pruning and reordering
     * affect only the copy's list. The setChecked calls below still change the shared group nodes.
     */
    public String toSortedJson() {

        systemCacheData.updateSize();
        rootData.updateSize();
        fillAppLabels();

        CleanerExpandedData data = new CleanerExpandedData();
        CleanerExpandedData origin = rootData;

        data.dataId = origin.dataId;
        data.expanded = origin.expanded;
        data.list = new ArrayList<CleanerExpandedData>();
        if (origin.list != null && origin.list.size() > 0) {

            for (CleanerExpandedData old : origin.list) {
                data.list.add(old);
            }
        }
        data.title = origin.title;
        data.desc = origin.desc;
        data.checked = origin.checked;
        data.size = origin.size;
        data.type = origin.type;
        data.obj = origin.obj;

        data.removeEmptyChildren();
        data.sortChildren();

        List<CleanerExpandedData> children = data.list;
        if (children != null && children.size() > 0) {

            // The APK group (type 10) counts as Long.MAX_VALUE so it always comes first, and the
            // rest sort by descending size; for example, app 500, residual 900 and APK 10 sort as
            // APK, residual, app.
            Collections.sort(data.list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    CleanerExpandedData data1 = (CleanerExpandedData) o1;
                    CleanerExpandedData data2 = (CleanerExpandedData) o2;

                    long size1 = data1.size;
                    if(data1.type == 10){
                        size1 = Long.MAX_VALUE;
                    }
                    long size2 = data2.size;
                    if(data2.type == 10){
                        size2 = Long.MAX_VALUE;
                    }
                    return Long.compare(size2, size1);
                }
            });

            // Only the APK group is preselected, and every other group is unchecked.
            for (CleanerExpandedData item : data.list) {
                if (item.type == 10) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }

        return JSON.toJSONString(data);
    }

    public DailyQuota getStatistics(){
        return statistics;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Example: before startScan this returns (2, 0); during a scan it returns (1, running total);
     * after the end it returns (0, total).
     */
    public Pair<Integer, Long> getScanProgress(){
        int state = 0;
        if (!scanning) {
            state = 2;
        } else if (!scanFinished) {
            state = 1;
        }
        return new Pair<Integer, Long>(state, totalSize);
    }

    /**
     * Only acts after a finished scan. It rebuilds the tree and clears all four maps before
     * starting the new task, so callbacks from the new scan fill an empty state. scanning stays
     * true and no storage stats task is started.
     */
    public void restartScan(){
        if (scanFinished) {
            scanFinished = false;
            initRootGroups();
            apkItems.clear();
            appCacheItems.clear();
            systemCacheItems.clear();
            residualItems.clear();
            totalSize = 0;
            startTime = System.currentTimeMillis();
            int filterMask = PelreTo.getBoolean("cms_cleaner_enable_scan_residual_type", false) ? 28 : 20;
            scanTask = new CleanScanResultHandler(AppContextHolder.getAppContext(), this, filterMask);
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            ThreadManager.removeRunnable(timeoutTask);
            ThreadManager.postDelayed(2, timeoutTask, 60 * 1000);
        }
    }
}
