/*
 * Keeps the in-memory results of scanning two chat apps' cache files, keyed by app number, and
 * pushes summaries of them to ScanEventChannel. startScan creates the scanner for an app and
 * starts it only on the first call per app. Outside callers store results through putItems,
 * putItemMap, setStatus, setExpandedData and setScanState; putItems and setExpandedData then call
 * refreshCategory, and notifyCategoryResults re-posts everything cached for an app. removeItems,
 * cleanSelectedData and checkDeleteSpace act on the cached entries and hand file work to
 * background tasks through ThreadManager. All state lives in SparseArrays on the single instance
 * returned by getInstance.
 */
package com.alrivik.feature.cleaner.thirdapp;

import app.mediafile.DownloadItem2;
import app.mediafile.MediaGroup;
import app.mediafile.MediaItem;

import android.os.Environment;
import android.os.StatFs;
import android.util.SparseArray;

import app.cleaner.flutter.ScanEventChannel;
import app.cleaner2.CleanerListUtils;
import app.cleaner2.MediaConstants;
import app.cleaning.IdGenerator;
import app.context2.AppContextHolder;
import cache.clean.CleanupListener;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.cleaner.thirdapp.tencent.QQScanner;
import com.alrivik.feature.cleaner.thirdapp.tencent.WxScanner;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import media.export.FileScanTask;
import media.export.IntLists;
import media.export.SaveImagesTask;

import app.fileio2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import libload.LibLoadTask;
import translate.QuarkKitLoader;

public class ThirdAppCacheManager {
    /**
     * Extra data per app number; its size is added to the app's total only once scanStateMap holds
     * 4 for that app.
     */
    private SparseArray<CleanerExpandedData> expandedDataMap = new SparseArray<>();
    /**
     * Groups for app 0, keyed by media type as refreshCategory reads them; every other app number
     * uses sdcardGroups.
     */
    private SparseArray<MediaGroup> dataGroups = new SparseArray<>();
    private SparseArray<MediaGroup> sdcardGroups = new SparseArray<>();
    //key由app、type、month组成
    private SparseArray<Map<String, MediaItem>> itemMaps = new SparseArray<>();
    /**
     * Scan status per app and type, stored under makeKey with month 0; 1 is set when a scan
     * starts, and notifyCategoryResults treats 4 as finished.
     */
    private SparseArray<Integer> statusMap = new SparseArray<>();
    /**
     * Overall scan state per app; the value 4 lets expanded data count toward the totals.
     */
    private SparseArray<Integer> scanStateMap = new SparseArray<>();

    /**
     * The started flags make startScan launch a scanner only once per app; the finished flags are
     * set by pre-cache scans and read by isScanned.
     */
    private boolean wxStarted = false;
    private boolean qqStarted = false;
    private boolean wxFinished = false;
    private boolean qqFinished = false;

    public ThirdAppCacheManager() {
        // Seeding apps 0 and 1 means the Integer lookups compared with == elsewhere find a value
        // for these keys instead of null, which would throw when unboxed.
        scanStateMap.put(0, 0);
        scanStateMap.put(1, 0);
        for (int type : MediaConstants.ALLOWED_SCAN_TYPES) {
            statusMap.put(makeKey(0, type, 0), 0);
            statusMap.put(makeKey(1, type, 0), 0);
        }
    }

    private void refreshCategory(int appType) {
        // App 0 reads dataGroups and any other app number reads sdcardGroups.
        SparseArray<MediaGroup> groups = appType == 0 ? dataGroups : sdcardGroups;
        ArrayList<MediaGroup> groupsContent = new ArrayList<>();
        long totalSize = 0;
        long innerDataSize = 0;
        // complete becomes false when any allowed type has no group yet, so the posted folder list
        // is marked as partial.
        boolean complete = true;
        boolean scanFinished = false;
        for (int type : MediaConstants.ALLOWED_SCAN_TYPES) {
            MediaGroup group = groups.get(type);
            if (group != null) {
                // Groups with a count of zero are left out of both the folder list and the total
                // size.
                if (group.count > 0) {
                    groupsContent.add(group);
                    totalSize += group.fileModel.size;
                    group.mediaType = type;
                    switch (type) {
                        case 0: {
                            group.mediaModel.baseFile.title = ResourceUtil.getString(R.string.cleaner_chat_image);
                            break;
                        }
                        case 1: {
                            group.mediaModel.baseFile.title = ResourceUtil.getString(R.string.cleaner_chat_video);
                            break;
                        }
                        case 2: {
                            group.mediaModel.baseFile.title = ResourceUtil.getString(R.string.cleaner_chat_audio);
                            break;
                        }
                        case 3: {
                            group.mediaModel.baseFile.title = ResourceUtil.getString(R.string.cleaner_received_file);
                            break;
                        }
                    }
                }
            } else {
                complete = false;
            }
        }
        // Expanded data only counts, and the scan only counts as finished, once the app's scan
        // state is 4.
        if (scanStateMap.get(appType) == 4) {
            CleanerExpandedData expandedData = expandedDataMap.get(appType);
            if (expandedData != null) {
                innerDataSize = expandedData.size;
            }
            scanFinished = true;
        }
        // Example: a 10 MB image group, a 5 MB video group and 2 MB of expanded data in state 4
        // post 17 MB; the finished flag is true only if every allowed type also had a group.
        ScanEventChannel.getInstance().postTotalProgress(appType, (totalSize + innerDataSize), complete && scanFinished);
        ScanEventChannel.getInstance().postLocalFolder(appType, groupsContent, complete);
        // The same total is saved under a fixed key per app, one for app 0 and the other for every
        // other app number.
        if (appType == 0) {
            SettingFlags.setLongValue("d8c03984053733be9ae1cda25c8aea32", totalSize + innerDataSize);
        } else {
            SettingFlags.setLongValue("878d1ca44e54b81f30beef2a44902b5d", totalSize + innerDataSize);
        }
    }

    /**
     * Packs the app, type and month into one int: app 0, type 1, month 0 gives (1<<8)+(2<<5)+0 =
     * 320. Keys stay distinct only while month is below 32 and type below 7.
     */
    private int makeKey(int appType, int type, int month) {
        return ((appType + 1) << 8) + ((type + 1) << 5) + month;
    }

    /**
     * Returns the one shared instance, created when SingletonHolder is first loaded.
     */
    public static ThirdAppCacheManager getInstance() {
        return SingletonHolder.get4();
    }

    /**
     * Re-posts everything cached for one app: the expanded data result when the scan state is 4,
     * the category totals, then preview and progress for type 1 and type 0.
     */
    private void notifyCategoryResults(int app) {
        if (scanStateMap.get(app) == 4) {
            CleanerExpandedData expandedData = expandedDataMap.get(app);
            if (expandedData != null) {
                ScanEventChannel.getInstance().postSecureScan(app, expandedData.size, true);
            } else {
                ScanEventChannel.getInstance().postSecureScan(app, 0, true);
            }
        }
        refreshCategory(app);
        ArrayList<MediaItem> items = new ArrayList<>();
        boolean apkFinished, mediaFinished;
        // Type 1 items are spread over the month codes in zeroAndOne, and all those maps are
        // merged into one list before posting.
        for (int month : IntLists.zeroAndOne) {
            Map<String, MediaItem> amap = itemMaps.get(makeKey(app, 1, month));
            if (amap != null && amap.size() > 0) {
                items.addAll(amap.values());
            }
        }
        apkFinished = statusMap.get(makeKey(app, 1, 0)) == 4;
        if (items.size() > 0) {
            // Posts up to four items as a preview plus the count and summed size; with no items,
            // progress is posted only once the type is finished, as an empty result.
            ScanEventChannel.getInstance().postFirstGroup(app, 1, CleanerListUtils.firstFour(items));
            ScanEventChannel.getInstance().postScanProgress(app, 1, items.size(), CleanerListUtils.sumSizes(items), apkFinished);
        } else {
            if (apkFinished) {
                ScanEventChannel.getInstance().postScanProgress(app, 1, 0, 0, true);
            }
        }
        mediaFinished = statusMap.get(makeKey(app, 0, 0)) == 4;
        items = new ArrayList<>();
        // Type 0 items use the presetCodes months instead, matching the lookups in removeItems and
        // getGroupedData.
        for (int month : IntLists.presetCodes) {
            Map<String, MediaItem> amap = itemMaps.get(makeKey(app, 0, month));
            if (amap != null && amap.size() > 0) {
                items.addAll(amap.values());
            }
        }
        if (items.size() > 0) {
            ScanEventChannel.getInstance().postFirstGroup(app, 0, CleanerListUtils.firstFour(items));
            ScanEventChannel.getInstance().postScanProgress(app, 0, items.size(), CleanerListUtils.sumSizes(items), mediaFinished);
        } else {
            if (mediaFinished) {
                ScanEventChannel.getInstance().postScanProgress(app, 0, 0, 0, true);
            }
        }
    }

    /**
     * Clears the cached entries that the passed data marks as checked and schedules their stored
     * paths for FileScanTask.
     */
    public long cleanSelectedData(int appType, CleanerExpandedData data) {
        long removedSize = 0;
        CleanerExpandedData expandedData = expandedDataMap.get(appType);
        // Nothing changes and 0 is returned unless both the cached and the passed data have
        // non-empty child lists.
        if (expandedData != null && (expandedData.list != null) && (expandedData.list.size() != 0) && data != null && data.list != null && data.list.size() != 0) {
            ArrayList<String> realDir = new ArrayList<>();
            for (CleanerExpandedData item : expandedData.list) {
                for (CleanerExpandedData c : data.list) {
                    if (c.checked) {
                        // Entries are matched by dataId; the cached entry's path list is emptied
                        // and its size set to 0.
                        if (c.dataId == item.dataId) {
                            // A Throwable here, for example when obj is not a List, is caught so
                            // the remaining entries are still processed.
                            try {
                                removedSize = item.size;
                                List<String> del = (List<String>) item.obj;
                                if (del != null && del.size() > 0) {
                                    realDir.addAll(del);
                                }
                                ((List) item.obj).clear();
                                item.size = 0;
                            } catch (Throwable e) {
                                e.toString();
                            }
                        }
                    }
                }
            }
            // updateSize recomputes the parent size after the children were zeroed, so
            // refreshCategory then posts the reduced total.
            expandedData.updateSize();
            if (realDir.size() > 0) {
                ThreadManager.execute(new FileScanTask(realDir));
            }
            refreshCategory(appType);
        }
        return removedSize;
    }

    /**
     * Drops the given keys from the app's group for this type and from its month maps, deletes the
     * matching files in the background, then refreshes the group and re-posts results.
     */
    public boolean removeItems(int app, int type, ArrayList<String> keys) {
        SparseArray<MediaGroup> groups = app == 0 ? dataGroups : sdcardGroups;
        MediaGroup mediaGroup = groups.get(type);
        // Returns false without touching anything when the group for this app and type is missing
        // or has no items.
        if (mediaGroup == null || mediaGroup.mediaItemsById == null || mediaGroup.mediaItemsById.size() == 0) {
            return false;
        }
        ArrayList<String> removedFiles = new ArrayList<>();
        for (String key : keys) {
            MediaItem removed = mediaGroup.mediaItemsById.remove(key);
            if (removed != null) {
                removedFiles.add(removed.baseFile.path);
                Map<String, MediaItem> map;
                // Each removed key is also dropped from every month map of the same type, so
                // getGroupedData stops returning it.
                for (int month : type == 0 ? IntLists.presetCodes : IntLists.zeroAndOne) {
                    map = itemMaps.get(makeKey(app, type, month));
                    if (map != null && map.size() > 0) {
                        map.remove(key);
                    }
                }
            }
        }
        if (removedFiles.size() > 0) {
            // The files are deleted on a background thread; the in-memory maps are already updated
            // before it starts.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    for (String file : removedFiles) {
                        FileUtils2.delete(file);
                    }
                }
            });
        }
        if (mediaGroup.mediaItemsById != null && mediaGroup.mediaItemsById.size() != 0) {
            mediaGroup.count = mediaGroup.mediaItemsById.size();
            // The representative is kept while its path is still present; otherwise the first
            // remaining item takes its place and its copied file model is marked checked.
            MediaItem representative = mediaGroup.mediaItemsById.get(mediaGroup.mediaModel.baseFile.path);
            if (representative == null) {
                for (MediaItem lmi : mediaGroup.mediaItemsById.values()) {
                    if (representative == null) {
                        representative = lmi;
                        break;
                    }
                }
                mediaGroup.mediaModel = representative;
                mediaGroup.fileModel = representative.baseFile.copy();
                mediaGroup.fileModel.checked = true;
            }
            // The group size is recomputed from the remaining items; an emptied group gets count
            // 0, so refreshCategory leaves it out.
            mediaGroup.fileModel.size = CleanerListUtils.sumSizes(mediaGroup.mediaItemsById.values());
        } else {
            mediaGroup.count = 0;
        }
        notifyCategoryResults(app);
        return true;
    }

    /**
     * Compares the summed on-disk length of the selected files with free space on external storage
     * and, if it fits, starts SaveImagesTask with their paths. Returns 2 when the group is missing
     * or empty, 1 when there is not enough space and 0 when the task was started.
     */
    public int checkDeleteSpace(int app, int type, ArrayList<String> files) {
        SparseArray<MediaGroup> groups = app == 0 ? dataGroups : sdcardGroups;
        ArrayList<String> removedFiles = new ArrayList<>();
        MediaGroup mediaGroup = groups.get(type);
        if (mediaGroup != null && mediaGroup.mediaItemsById != null && mediaGroup.mediaItemsById.size() != 0) {
            long totalSaveSize = 0L;
            for (String file : files) {
                MediaItem mediaItem = mediaGroup.mediaItemsById.get(file);
                removedFiles.add(mediaItem.baseFile.path);
                File f = new File(mediaItem.baseFile.path);
                // Files that no longer exist add nothing to the total, but their paths are still
                // passed on.
                if (f.exists()) {
                    totalSaveSize += f.length();
                }
            }
            long availableSize = 0L;
            // If storage is not mounted, availableSize stays 0, so any selection with a non-zero
            // length returns 1; if the directory is missing or StatFs fails it becomes -1, so even
            // a zero-length selection returns 1.
            boolean isMounted = false;

            try {
                isMounted = "mounted".equals(Environment.getExternalStorageState());
            } catch (Exception ignored) {
            }
            if (isMounted) {
                File directory = Environment.getExternalStorageDirectory();
                if (directory != null && directory.exists()) {
                    try {
                        StatFs statFs = new StatFs(directory.getPath());
                        long size = statFs.getBlockSizeLong();
                        // Free space is available blocks times block size: 1000 blocks of 4096
                        // bytes give 4,096,000 bytes.
                        availableSize = statFs.getAvailableBlocksLong() * size;
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                        availableSize = -1L;
                    }
                } else {
                    availableSize = -1L;
                }
            }
            if (totalSaveSize > availableSize) {
                return 1;
            } else {
                if (removedFiles.size() > 0) {
                    ThreadManager.execute(new SaveImagesTask(type, removedFiles));
                }
                return 0;
            }
        }
        return 2;
    }

    /**
     * Builds a month-to-items view for one app and type; months with no entries are absent, and
     * each list is a new copy of the map values.
     */
    public SparseArray<List<MediaItem>> getGroupedData(int appType, int type) {
        SparseArray<List<MediaItem>> map = new SparseArray<>();
        Map<String, MediaItem> amap;
        for (int month : (type == 0 ? IntLists.presetCodes : IntLists.zeroAndOne)) {
            amap = itemMaps.get(makeKey(appType, type, month));
            if (amap != null && amap.size() > 0) {
                ArrayList<MediaItem> alist = new ArrayList<>();
                alist.addAll(amap.values());
                map.put(month, alist);
            }
        }
        return map;
    }

    /**
     * Returns null when no group exists, otherwise a new list of the group's items sorted newest
     * first, empty if the group holds no items.
     */
    public List<MediaItem> getItems(int appType, int type) {
        SparseArray<MediaGroup> groups = appType == 0 ? dataGroups : sdcardGroups;
        MediaGroup mediaGroup = groups.get(type);
        if (mediaGroup == null) {
            return null;
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        if (mediaGroup.mediaItemsById != null && mediaGroup.mediaItemsById.size() > 0) {
            items.addAll(mediaGroup.mediaItemsById.values());
        }
        CleanerListUtils.sortByTimeDesc(items);
        return items;
    }

    public CleanerExpandedData getExpandedData(int app) {
        return expandedDataMap.get(app);
    }

    /**
     * App 1 reports qqFinished and every other app number reports wxFinished; both are set only by
     * startScan with preCacheScan.
     */
    public boolean isScanned(int app) {
        if (app == 1) {
            return qqFinished;
        }
        return wxFinished;
    }

    public void startScan(int appType, boolean preCacheScan) {
        DynamicLibLoader.LibInfo info = QuarkKitLoader.libInfo;
        new LibLoadTask("file_clean_cls").start();
        boolean needStart = false;
        CleanupListener c;
        // App 1 gets a QQScanner and every other app number a WxScanner; a new scanner object is
        // made on every call, even when it is not started.
        if (appType == 1) {
            c = new QQScanner(AppContextHolder.getContext());
            if (!qqStarted) {
                qqStarted = true;
                needStart = true;
            }
            if (preCacheScan) {
                qqFinished = true;
            }
        } else {
            c = new WxScanner(AppContextHolder.getContext());
            if (!wxStarted) {
                wxStarted = true;
                needStart = true;
            }
            if (preCacheScan) {
                wxFinished = true;
            }
        }
        // On the first call for an app, the scan state and every allowed type's status are set to
        // 1 before onStart runs.
        if (needStart) {
            scanStateMap.put(appType, 1);
            c.onProgress();
            for (int type : MediaConstants.ALLOWED_SCAN_TYPES) {
                statusMap.put(makeKey(appType, type, 0), 1);
            }
            c.onStart();
        } else {
            // Later calls re-post cached results; when preCacheScan is set and the type 0 status
            // is 2, the scanner's onFinish is called as well.
            if (preCacheScan && statusMap.get(makeKey(appType, 0, 0)) == 2) {
                notifyCategoryResults(appType);
                c.onFinish();
            } else {
                notifyCategoryResults(appType);
            }
        }
    }

    /**
     * Stores one type's items for one month; the map is kept by reference, so removeItems edits
     * the same map in place.
     */
    public void putItemMap(Map<String, MediaItem> map, int appType, int type, int month) {
        itemMaps.put(makeKey(appType, type, month), map);
    }

    /**
     * Wraps a list of items in a new group with a fresh id and stores it for the app, replacing
     * any group already stored under groupMonth.
     */
    public void putItems(int appType, List<MediaItem> items, int groupMonth) {
        MediaItem representative = null;
        long size = 0;
        MediaGroup mediaGroup;
        if (items == null || items.size() == 0) {
            // A null or empty list yields a placeholder group with a fresh id and a zero-size
            // DownloadItem2.
            mediaGroup = new MediaGroup();
            mediaGroup.groupId = String.valueOf(IdGenerator.nextId());
            //增加占位
            mediaGroup.fileModel = new DownloadItem2();
            mediaGroup.fileModel.size = 0;
        } else {
            mediaGroup = new MediaGroup();
            if (items.size() > 0) {
                for (MediaItem mi : items) {
                    mediaGroup.mediaItemsById.put(mi.baseFile.path, mi);
                    // The representative is the item with the newest dateModified; on a tie the
                    // earlier item is kept.
                    if (representative == null || mi.baseFile.dateModified > representative.baseFile.dateModified) {
                        representative = mi;
                    }
                }
            }
            mediaGroup.mediaModel = representative;
            mediaGroup.fileModel = representative.baseFile.copy();
            mediaGroup.fileModel.checked = true;
            mediaGroup.mediaItems = items;
            mediaGroup.count = items.size();
            mediaGroup.groupId = String.valueOf(IdGenerator.nextId());
        }
        if (items != null && items.size() > 0) {
            for (MediaItem item : items) {
                if (item.extra == null) {
                    item.extra = new MediaItem.Extra();
                }
                // Each item is tagged with the group id in its extra params, creating the Extra
                // when missing.
                item.extra.params.put("group_id", mediaGroup.groupId);
                size += item.baseFile.size;
            }
        }
        mediaGroup.fileModel.size = size;
        SparseArray<MediaGroup> groups = appType == 0 ? dataGroups : sdcardGroups;
        // The group is stored under groupMonth in the array that refreshCategory and removeItems
        // look up by media type.
        groups.put(groupMonth, mediaGroup);
        refreshCategory(appType);
    }

    /**
     * Only month 0 holds a status, matching the keys read by startScan and notifyCategoryResults.
     */
    public void setStatus(int appType, int type, int status) {
        statusMap.put(makeKey(appType, type, 0), status);
    }

    /**
     * Replacing the expanded data immediately re-posts the app's totals.
     */
    public void setExpandedData(int appType, CleanerExpandedData data) {
        expandedDataMap.put(appType, data);
        refreshCategory(appType);
    }

    /**
     * Posts nothing; the new state takes effect on the next refreshCategory or
     * notifyCategoryResults.
     */
    public void setScanState(int app, int state) {
        scanStateMap.put(app, state);
    }

    /**
     * Holder class whose static field creates the shared instance when the class is first loaded.
     */
    private static class SingletonHolder {

        private static final ThirdAppCacheManager instance = new ThirdAppCacheManager();

        static ThirdAppCacheManager get4() {
            return instance;
        }
    }
}
