package com.uc.sdk.cms.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.ut.PendingUtReporter;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.cms2.CmsDataListener;
import app.cms2.CmsItemListener;

import context.AppContextHolder;

import cmsutil.FileUtils2;
import cmsutil.LocalCache;
import cmsutil.Prefs;
import app.util5.StringUtils2;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory view of CMS items, keyed by resource code, with file-backed persistence. Items flagged
 * isHardcodeResource come from bundled assets; disk loads never replace them (see putCache).
 */
public class CMSDataCacheManager {
    ConcurrentHashMap<String, List<CMSDataItem>> cache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<CMSDataItem>> hardcodeCache = new ConcurrentHashMap<>();
    /**
     * Keys whose file read came back empty. Once preload has run, lookups of these keys skip the
     * disk.
     */
    private Set<String> missingKeys = Collections.synchronizedSet(new HashSet());
    private ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<>();
    /**
     * Set by preload and never reset here, so preload does its work only once per instance.
     */
    private boolean loaded = false;

    // Lazily initialized singleton holder
    static final class InstanceHolder {
        static final CMSDataCacheManager INSTANCE = new CMSDataCacheManager((CMSDataCacheManager$1) null);
    }

    CMSDataCacheManager(CMSDataCacheManager$1 cmsDataCacheManager$1) {
    }

    public static CMSDataCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setItems(String str, List<CMSDataItem> list) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Caller data always wins here (replace mode), including over hardcoded items.
        putCache(str, list, false);
        if (StringUtils2.isNotEmpty(str)) {
            // Drops the memoized string value so getStringValue re-reads it from the new items.
            this.stringCache.remove(str);
        }
        CMSFileStore.saveCache(str, list);
    }

    /**
     * Hands items to the file cache and tells the listener which ones are ready. When z is true,
     * resources are copied from bundled assets; otherwise missing ones are downloaded after a
     * delay. Returns true only when at least one item still needed a copy or a download.
     */
    public boolean applyItems(String str, List<CMSDataItem> list, boolean z, CmsItemListener cmsItemListener) {
        CmsFileCache cacheManager;
        CmsDataListener cmsDataListener;
        ArrayList<CMSDataItem> arrayList;
        boolean z2;
        List<CMSDataItem> cache;
        if (z) {
            cacheManager = CmsFileCache.InstanceHolder.INSTANCE;
            cmsDataListener = new CmsDataListener() {
                @Override // app.cms2.CmsDataListener
                public void onItemsLoaded(String str2, @NonNull List<CMSDataItem> list2) {
                    // An empty result leaves the cache unchanged and sends no change notice.
                    if (list2.isEmpty()) {
                        return;
                    }
                    // The old list is read before the merge because the merge overwrites it; it
                    // shows whether hardcoded items are being replaced.
                    List<CMSDataItem> list3 = CMSDataCacheManager.this.cache.get(str2);
                    CMSDataCacheManager.mergeItems(CMSDataCacheManager.this, str2, list2);
                    cmsItemListener.onItemsChanged(str2, list2);
                    if (list3 != null && !list3.isEmpty() && list3.get(0).isHardcodeResource) {
                        // Replacing hardcoded items means the end-of-method save is skipped, so
                        // the list is saved here instead.
                        CMSDataCacheManager.persist(CMSDataCacheManager.this, str2, list);
                    }
                }
            };
            if (list != null && !list.isEmpty()) {
                arrayList = new ArrayList<>();
                List<CMSDataItem> arrayList2 = new ArrayList<>();
                for (CMSDataItem cMSDataItem : list) {
                    if (cMSDataItem != null) {
                        arrayList2.add(cMSDataItem);
                    }
                }
                if (arrayList2.isEmpty()) {
                    cmsDataListener.onItemsLoaded(str, arrayList);
                    z2 = false;
                } else {
                    if (arrayList2.size() > 0) {
                        List arrayList3 = new ArrayList();
                        for (CMSDataItem cMSDataItem2 : arrayList2) {
                            // Only items with an image pack get copied; others are counted as
                            // downloads but never reported ready.
                            if (!(cMSDataItem2 == null || TextUtils.isEmpty(cMSDataItem2.imgPack))) {
                                long currentTimeMillis = System.currentTimeMillis();
                                String str2 = cMSDataItem2.imgPack;
                                String str3 = null;
                                StringBuilder sb = new StringBuilder();
                                if (TextUtils.isEmpty(null)) {
                                    str3 = "cms_hardcode_resource";
                                }
                                sb.append(str3);
                                sb.append(File.separator);
                                sb.append(str);
                                sb.append(File.separator);
                                // The asset folder is named by the hex MD5 of the image pack
                                String str4;
                                if (TextUtils.isEmpty(str2)) {
                                    str4 = "";
                                } else {
                                    try {
                                        byte[] bytes = str2.getBytes();
                                        MessageDigest instance = MessageDigest.getInstance("MD5");
                                        instance.update(bytes);
                                        byte[] digest = instance.digest();
                                        if (digest == null || digest.length <= 0) {
                                            str4 = null;
                                        } else {
                                            StringBuffer stringBuffer = new StringBuffer(digest.length * 2);
                                            int i = 0;
                                            while (i < digest.length) {
                                                // Pads bytes below 16 to two digits. Byte 0x0a
                                                // becomes "0a" rather than "a", so the name is
                                                // always 32 characters.
                                                if ((digest[i] & 255) < 16) {
                                                    stringBuffer.append("0");
                                                }
                                                stringBuffer.append(Long.toString((long) (digest[i] & 255), 16));
                                                i++;
                                            }
                                            str4 = stringBuffer.toString();
                                        }
                                    } catch (Exception exception) {
                                        // If hashing fails, the path ends at the code directory.
                                        // Using "" keeps toLowerCase from throwing.
                                        str4 = "";
                                    }
                                }
                                sb.append(str4.toLowerCase());
                                boolean z3 = CMSFileStore.copyAssetsDir(sb.toString(), cacheManager.getDataDir(str, cMSDataItem2.dataId));
                                if (z3) {
                                    PendingUtReporter.Companion.getInstance().reportCopyCost(System.currentTimeMillis() - currentTimeMillis);
                                    arrayList3.add(cMSDataItem2);
                                } else {
                                    PendingUtReporter.Companion.getInstance().reportMessage(str);
                                }
                            }
                        }
                        // Listener or reporter failures are swallowed so the download report below
                        // still runs.
                        try {
                            arrayList.addAll(arrayList3);
                            cmsDataListener.onItemsLoaded(str, arrayList);
                            PendingUtReporter.Companion.getInstance().reportReadyItems(str, arrayList3);
                        } catch (Exception e) {
                        }
                    }
                    PendingUtReporter.Companion.getInstance().reportDownloadItems(str, arrayList2);
                    z2 = true;
                }
            } else {
                cmsDataListener.onItemsLoaded(str, list);
                z2 = false;
            }
        } else {
            cacheManager = CmsFileCache.InstanceHolder.INSTANCE;
            cmsDataListener = new CmsDataListener() {
                @Override // app.cms2.CmsDataListener
                public void onItemsLoaded(String str2, @NonNull List<CMSDataItem> list2) {
                    if (list2.isEmpty()) {
                        return;
                    }
                    List<CMSDataItem> list3 = CMSDataCacheManager.this.cache.get(str2);
                    CMSDataCacheManager.mergeItems(CMSDataCacheManager.this, str2, list2);
                    cmsItemListener.onItemsChanged(str2, list2);
                    if (list3 != null && !list3.isEmpty() && list3.get(0).isHardcodeResource) {
                        CMSDataCacheManager.persist(CMSDataCacheManager.this, str2, list);
                    }
                }
            };
            if (list != null && !list.isEmpty()) {
                arrayList = new ArrayList<>();
                List<CMSDataItem> arrayList4 = new ArrayList<>();
                for (CMSDataItem cMSDataItem3 : list) {
                    if (cMSDataItem3 != null) {
                        // Items already on disk are delivered at once; only the rest are
                        // scheduled.
                        if (cacheManager.isCached(str, cMSDataItem3)) {
                            arrayList.add(cMSDataItem3);
                        } else {
                            arrayList4.add(cMSDataItem3);
                        }
                    }
                }
                if (arrayList4.isEmpty()) {
                    cmsDataListener.onItemsLoaded(str, arrayList);
                    z2 = false;
                } else {
                    List<CMSDataItem> list2 = arrayList4;
                    String str3 = str;
                    CmsDataListener cmsDataListener2 = cmsDataListener;
                    List<CMSDataItem> list3 = arrayList4;
                    CmsDataCallback cmsDataCallback = new CmsDataCallback(cacheManager, arrayList, cmsDataListener2);
                    if (list2.size() > 0) {
                        int i = 0;
                        CMSDataItem cMSDataItem4 = list3.get(0);
                        // The first pending item sets the delay for the whole batch: 50 ms when
                        // its localPriority is 1, 150 ms otherwise.
                        boolean z4 = cMSDataItem4 != null && cMSDataItem4.localPriority == 1;
                        if (z4) {
                            i = 50;
                        } else {
                            i = 150;
                        }
                        TaskExecutor.getInstance().executeDelayed(new CMSResourceManager$3(cacheManager, list3, str3, cmsDataCallback), (long) i);
                    }
                    for (CMSDataItem cMSDataItem5 : list3) {
                        // Reports the start of every pending download right away, even though the
                        // fetch itself is delayed.
                        StatReporter.getInstance().statStartDownload(str3, cMSDataItem5, null);
                    }
                    z2 = true;
                }
            } else {
                cmsDataListener.onItemsLoaded(str, list);
                z2 = false;
            }
        }
        cache = this.cache.get(str);
        // The list is saved to file unless the current cache entry is hardcoded.
        if ((cache == null || cache.isEmpty() || !cache.get(0).isHardcodeResource) && StringUtils2.isNotEmpty(str)) {
            CMSFileStore.saveCache(str, list);
        }
        return z2;
    }

    /**
     * Clears the in-memory state only; files on disk stay. hardcodeCache is also kept.
     */
    public void clearAll() {
        ConcurrentHashMap<String, List<CMSDataItem>> concurrentHashMap = this.cache;
        if (concurrentHashMap != null) {
            concurrentHashMap.clear();
        }
        ConcurrentHashMap<String, String> concurrentHashMap2 = this.stringCache;
        if (concurrentHashMap2 != null) {
            concurrentHashMap2.clear();
        }
        Set<String> set = this.missingKeys;
        if (set != null) {
            set.clear();
        }
    }

    public synchronized void removeItems(String str) {
        if (StringUtils2.isNotEmpty(str)) {
            this.cache.remove(str);
            if (StringUtils2.isNotEmpty(str)) {
                this.stringCache.remove(str);
            }
            CMSFileStore.deleteCache(str);
        }
    }

    /**
     * Removes the memoized string and the resource folders of the given items; the cache entries
     * themselves stay.
     */
    public synchronized void deleteResources(String str, List<CMSDataItem> list) {
        if (StringUtils2.isNotEmpty(str)) {
            CMSDataCacheManager manager = InstanceHolder.INSTANCE;
            if (StringUtils2.isNotEmpty(str)) {
                manager.stringCache.remove(str);
            }
            if (list == null) {
                return;
            }
            for (CMSDataItem cMSDataItem : list) {
                if (cMSDataItem != null) {
                    // Only items that have a resource have a folder to delete.
                    if (CMSDataItemChecker.hasResource(cMSDataItem)) {
                        String itemDir = CmsFileCache.InstanceHolder.INSTANCE.getItemDir(str, cMSDataItem);
                        if (StringUtils2.isNotEmpty(itemDir)) {
                            FileUtils2.deleteFile(new File(itemDir));
                        }
                    }
                }
            }
        }
    }

    @NonNull
    public ConcurrentHashMap<String, List<CMSDataItem>> getCache() {
        return this.cache;
    }

    /**
     * A shallow copy: the map is new but the item lists are shared.
     */
    public ConcurrentHashMap<String, List<CMSDataItem>> copyCache() {
        return new ConcurrentHashMap<>(this.cache);
    }

    /**
     * Always returns a new list, never null, so callers can change it freely.
     */
    public List<CMSDataItem> getItems(String str) {
        ArrayList arrayList = new ArrayList();
        List<CMSDataItem> loadItems = loadItems(str);
        if (loadItems != null && !loadItems.isEmpty()) {
            arrayList.addAll(loadItems);
        }
        return arrayList;
    }

    public String getStringValue(String str) {
        JSONObject jSONObject;
        if (StringUtils2.isEmpty(str)) {
            return null;
        }
        String str2 = this.stringCache.get(str);
        // An empty memoized value counts as a miss, so "" is never served from this cache.
        if (StringUtils2.isEmpty(str2)) {
            List<CMSDataItem> items = getItems(str);
            if (items.isEmpty()) {
                return null;
            }
            CMSDataItem latest = CMSDataItemChecker.getLatest(str, items);
            if (latest == null) {
                return null;
            }
            List<JSONObject> list = latest.items;
            // Only a non-null "value" taken from the first JSON entry of the latest item is
            // memoized.
            if (!(list == null || list.isEmpty() || (jSONObject = latest.items.get(0)) == null || (str2 = jSONObject.getString("value")) == null)) {
                this.stringCache.put(str, str2);
            }
        }
        return str2;
    }

    /**
     * Reads cms_hardcode/<code>/data.json from assets and caches the parsed result. An asset that
     * is unreadable or parses to nothing is tried again on every call.
     */
    public List<CMSDataItem> getHardcodeItems(String str) {
        String str2;
        ArrayList arrayList = new ArrayList();
        List<CMSDataItem> list = this.hardcodeCache.get(str);
        if (list == null || list.isEmpty()) {
            list = null;
            try {
                StringBuilder sb = new StringBuilder();
                if (TextUtils.isEmpty(null)) {
                    str2 = "cms_hardcode" + File.separator + str;
                } else {
                    str2 = null;
                }
                sb.append(str2);
                sb.append(File.separator);
                sb.append("data.json");
                str2 = FileUtils2.readAsset(AppContextHolder.getInstance().getContext(), sb.toString());
            } catch (Throwable th) {
                Logger.e(th);
                str2 = "";
            }
            if (!StringUtils2.isEmpty(str2)) {
                // A parse exception here is not caught and reaches the caller.
                list = JSON.parseArray(str2, CMSDataItem.class);
                if (list != null && !list.isEmpty()) {
                    this.hardcodeCache.put(str, list);
                }
            }
        }
        if (list != null && !list.isEmpty()) {
            arrayList.addAll(list);
        }
        return arrayList;
    }

    public List<CMSDataItem> getCachedItems(String str) {
        return this.cache.get(str);
    }

    /**
     * Returns cached items, or else reads them from file, filters out invalid ones and caches the
     * rest. May return null.
     */
    private List<CMSDataItem> loadItems(String str) {
        List<CMSDataItem> list = this.cache.get(str);
        if (list == null || list.isEmpty()) {
            // The missing-key shortcut applies only after preload, so earlier lookups always try
            // the file.
            if (this.loaded && this.missingKeys.contains(str)) {
                return null;
            }
            String readCache = CMSFileStore.readCache(str);
            if (StringUtils2.isEmpty(readCache)) {
                this.missingKeys.add(str);
                return null;
            }
            try {
                list = JSON.parseArray(readCache, CMSDataItem.class);
            } catch (Throwable th) {
                Logger.e(th);
                HashMap hashMap = new HashMap(4);
                hashMap.put("msg", "parse data:" + th.getMessage());
                StatReporter.getInstance().reportError("src_jsondata", hashMap);
                // A corrupt file also resets the saved update summary and the local cache, so
                // newer data is fetched again.
                Prefs.putString("last_updated_suminfo", "");
                LocalCache.clear();
            }
            // After a parse failure, list is still null here. What filterValid returns then is
            // decided by that method.
            List<CMSDataItem> filterValid = CMSDataItemChecker.filterValid(list);
            putCache(str, filterValid, true);
            return filterValid;
        }
        return list;
    }

    /**
     * With z true (loading from disk), an existing hardcoded entry is kept and not overwritten.
     * Empty or null lists are never stored.
     */
    private void putCache(String str, List<CMSDataItem> list, boolean z) {
        if (StringUtils2.isNotEmpty(str) && list != null && !list.isEmpty()) {
            if (z && this.cache.get(str) != null) {
                List<CMSDataItem> list2 = this.cache.get(str);
                if (!(list2 == null || list2.isEmpty() || !list2.get(0).isHardcodeResource)) {
                    return;
                }
            }
            this.cache.put(str, list);
        }
    }

    static void mergeItems(CMSDataCacheManager cMSDataCacheManager, String str, List<CMSDataItem> list) {
        List<CMSDataItem> list2 = cMSDataCacheManager.cache.get(str);
        if (list2 == null || list2.isEmpty()) {
            cMSDataCacheManager.putCache(str, list, false);
            return;
        }
        // If the incoming list has no item matching the code, the matching item from the current
        // cache is added to it, which changes the caller's list.
        if (CMSDataItemChecker.findItem(str, list) == null) {
            CMSDataItem findItem = CMSDataItemChecker.findItem(str, list2);
            if (findItem != null) {
                list.add(findItem);
            }
        }
        cMSDataCacheManager.putCache(str, list, false);
    }

    /**
     * Loads the metadata file, then one .cms file per cache subfolder, and finally notifies
     * listeners in the background.
     */
    public void preload() {
        if (!this.loaded) {
            this.loaded = true;
            long currentTimeMillis = System.currentTimeMillis();
            String str = "";
            long currentTimeMillis2 = System.currentTimeMillis();
            try {
                str = CMSFileStore.readMetaFile();
            } catch (Throwable th) {
                Logger.e("getAllCMSDataItemsJsonStr", th);
            }
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            StatReporter.getInstance().reportCost("load_cms_file", currentTimeMillis3, "", currentTimeMillis2);
            if (StringUtils2.isNotEmpty(str)) {
                try {
                    Map<String, Object> parseObject = JSON.parseObject(str);
                    for (Map.Entry<String, Object> entry : parseObject.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            if (!StringUtils2.isEmpty(key)) {
                                // Disk data does not override hardcoded entries.
                                putCache(key, JSON.parseArray(JSON.toJSONString(entry.getValue()), CMSDataItem.class), true);
                            }
                        }
                    }
                } catch (Throwable th2) {
                    Logger.e(th2);
                }
            }
            File[] listFiles = new File(CMSFileStore.getCacheRoot()).listFiles();
            if (!(listFiles == null || listFiles.length == 0)) {
                for (File file : listFiles) {
                    if (file != null && file.isDirectory()) {
                        File[] listFiles2 = file.listFiles(new CmsFileFilter(this));
                        if (listFiles2 == null || listFiles2.length == 0) {
                            // This is break, not continue: the first folder with no matching file
                            // ends the scan of all later folders.
                            break;
                        }
                        // The file name minus ".cms" is taken as the resource code.
                        String replace = listFiles2[0].getName().replace(".cms", "");
                        if (!StringUtils2.isEmpty(replace) && !this.cache.containsKey(replace)) {
                            loadItems(replace);
                        }
                    }
                }
            }
            long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
            StatReporter.getInstance().reportCost("pre_load", currentTimeMillis4, "", currentTimeMillis);
            if (ConfigNotifier.InstanceHolder.INSTANCE.hasListeners() && !this.cache.isEmpty()) {
                TaskExecutor.getInstance().executeInPool(new CMSDataCacheManager$1(this));
            }
        }
    }

    public void saveCache() {
        // Only the main process writes the snapshot, which avoids clashing writes from several
        // processes.
        if (ProcessUtils.isMainProcess(AppContextHolder.getInstance().getContext())) {
            TaskExecutor.getInstance().executeSingle(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    String jSONString = JSON.toJSONString(CMSDataCacheManager.this.cache);
                    try {
                        // Locks on the CMSFileStore class so this write does not overlap other
                        // file-store writes that take the same lock.
                        synchronized (CMSFileStore.class) {
                            FileUtils2.writeFile(CMSFileStore.getCacheRoot() + File.separator + "0b48a05c5516bd9e", jSONString);
                        }
                    } catch (Throwable th) {
                    }
                }
            });
        }
    }

    static void persist(CMSDataCacheManager cMSDataCacheManager, String str, List<CMSDataItem> list) {
        if (StringUtils2.isNotEmpty(str)) {
            CMSFileStore.saveCache(str, list);
        }
    }
}
