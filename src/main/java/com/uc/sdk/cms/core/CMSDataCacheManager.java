/*
 * Keeps CMS data items in memory keyed by resource code, backed by per-code files and a combined
 * file through CMSFileStore, plus data bundled as assets. preload fills the map once, first from
 * the combined meta JSON and then from per-code files, after which loadItems stops rereading codes
 * recorded as missing. getItems and getStringValue read through loadItems and fall back to disk on
 * a miss. applyItems makes item resources ready in the file cache, either by copying from assets
 * or by scheduling downloads, and a listener merges the ready items into memory. An entry whose
 * first item is a hardcoded resource is not overwritten by disk reads, and applyItems does not
 * save its list to disk while such an entry is present.
 */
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

public class CMSDataCacheManager {
    /**
     * Live map from resCode to its item list; the lists are stored by reference, so callers of
     * getCache and getCachedItems see and can change the same objects.
     */
    ConcurrentHashMap<String, List<CMSDataItem>> cache = new ConcurrentHashMap<>();
    /**
     * Items parsed from bundled assets by getHardcodeItems, stored per resCode only when the
     * parsed list is non-empty.
     */
    private ConcurrentHashMap<String, List<CMSDataItem>> hardcodeCache = new ConcurrentHashMap<>();
    /**
     * resCodes whose disk cache came back empty; loadItems trusts this set only after preload has
     * set loaded.
     */
    private Set<String> missingKeys = Collections.synchronizedSet(new HashSet());
    /**
     * Memoized "value" strings from getStringValue; setItems, removeItems and deleteResources drop
     * a code's entry so the next read parses it again.
     */
    private ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<>();
    /**
     * Set by the first preload call so that later calls do nothing.
     */
    private boolean loaded = false;

    // Lazily initialized singleton holder
    static final class InstanceHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call, so the JVM's class-initialization rules give a single instance.
         */
        static final CMSDataCacheManager INSTANCE = new CMSDataCacheManager((CMSDataCacheManager$1) null);
    }

    CMSDataCacheManager(CMSDataCacheManager$1 cmsDataCacheManager$1) {
    }

    public static CMSDataCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces the in-memory entry, drops the memoized string and writes the list to the per-code
     * file; an empty resCode is ignored, and a null or empty list leaves the in-memory entry
     * unchanged.
     */
    public void setItems(String resCode, List<CMSDataItem> list) {
        if (TextUtils.isEmpty(resCode)) {
            return;
        }
        // fromDisk is false, so even an entry whose first item is hardcoded gets replaced.
        putCache(resCode, list, false);
        if (StringUtils2.isNotEmpty(resCode)) {
            this.stringCache.remove(resCode);
        }
        CMSFileStore.saveCache(resCode, list);
    }

    /**
     * Hands items to the file cache and tells the listener which are ready. If fromAssets is true,
     * resources are copied from bundled assets; otherwise missing ones are downloaded after a
     * delay. Returns true only when at least one item still needed a copy or a download.
     */
    public boolean applyItems(String resCode, List<CMSDataItem> list, boolean fromAssets, CmsItemListener cmsItemListener) {
        CmsFileCache cacheManager;
        CmsDataListener cmsDataListener;
        ArrayList<CMSDataItem> arrayList;
        boolean hasPending;
        List<CMSDataItem> cache;
        // Both branches build the same listener and differ only in how items become ready: the
        // asset branch copies bundled files, while the other checks the file cache and downloads
        // whatever is missing.
        if (fromAssets) {
            cacheManager = CmsFileCache.InstanceHolder.INSTANCE;
            cmsDataListener = new CmsDataListener() {
                @Override // app.cms2.CmsDataListener
                public void onItemsLoaded(String loadedResCode, @NonNull List<CMSDataItem> list2) {
                    if (list2.isEmpty()) {
                        return;
                    }
                    // Read before merging so that the hardcoded check below looks at the old
                    // entry; when the old entry was hardcoded, the whole incoming list is also
                    // written to the per-code file.
                    List<CMSDataItem> list3 = CMSDataCacheManager.this.cache.get(loadedResCode);
                    CMSDataCacheManager.mergeItems(CMSDataCacheManager.this, loadedResCode, list2);
                    cmsItemListener.onItemsChanged(loadedResCode, list2);
                    if (list3 != null && !list3.isEmpty() && list3.get(0).isHardcodeResource) {
                        CMSDataCacheManager.persist(CMSDataCacheManager.this, loadedResCode, list);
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
                // Every entry was null, so an empty ready list is sent, which the listener
                // ignores.
                if (arrayList2.isEmpty()) {
                    cmsDataListener.onItemsLoaded(resCode, arrayList);
                    hasPending = false;
                } else {
                    if (arrayList2.size() > 0) {
                        List arrayList3 = new ArrayList();
                        for (CMSDataItem cMSDataItem2 : arrayList2) {
                            // Items without an image pack are skipped: they are neither copied nor
                            // reported as failures.
                            if (!(cMSDataItem2 == null || TextUtils.isEmpty(cMSDataItem2.imgPack))) {
                                long currentTimeMillis = System.currentTimeMillis();
                                String imagePack = cMSDataItem2.imgPack;
                                String assetRoot = null;
                                // The source folder is cms_hardcode_resource/<resCode>/<lowercase
                                // MD5 hex of imgPack>, and it is copied into the file cache's data
                                // directory for the item's dataId.
                                StringBuilder sb = new StringBuilder();
                                if (TextUtils.isEmpty(null)) {
                                    assetRoot = "cms_hardcode_resource";
                                }
                                sb.append(assetRoot);
                                sb.append(File.separator);
                                sb.append(resCode);
                                sb.append(File.separator);
                                // The asset folder is named by the hex MD5 of the image pack
                                String imgPackMd5;
                                if (TextUtils.isEmpty(imagePack)) {
                                    imgPackMd5 = "";
                                } else {
                                    try {
                                        byte[] bytes = imagePack.getBytes();
                                        MessageDigest instance = MessageDigest.getInstance("MD5");
                                        instance.update(bytes);
                                        byte[] digest = instance.digest();
                                        if (digest == null || digest.length <= 0) {
                                            imgPackMd5 = null;
                                        } else {
                                            StringBuffer stringBuffer = new StringBuffer(digest.length * 2);
                                            int i = 0;
                                            while (i < digest.length) {
                                                // Each byte becomes two hex digits, with a leading
                                                // zero for values under 16: 0x0a becomes "0a" and
                                                // 0xff becomes "ff", so a 16-byte digest gives 32
                                                // characters.
                                                if ((digest[i] & 255) < 16) {
                                                    stringBuffer.append("0");
                                                }
                                                stringBuffer.append(Long.toString((long) (digest[i] & 255), 16));
                                                i++;
                                            }
                                            imgPackMd5 = stringBuffer.toString();
                                        }
                                    } catch (Exception exception) {
                                        // If hashing fails, the folder name is empty and the path
                                        // ends at the separator after resCode.
                                        imgPackMd5 = "";
                                    }
                                }
                                sb.append(imgPackMd5.toLowerCase());
                                boolean assetsCopied = CMSFileStore.copyAssetsDir(sb.toString(), cacheManager.getDataDir(resCode, cMSDataItem2.dataId));
                                // Successful copies count as ready and have their copy time
                                // reported; a failed copy reports only the resCode.
                                if (assetsCopied) {
                                    PendingUtReporter.Companion.getInstance().reportCopyCost(System.currentTimeMillis() - currentTimeMillis);
                                    arrayList3.add(cMSDataItem2);
                                } else {
                                    PendingUtReporter.Companion.getInstance().reportMessage(resCode);
                                }
                            }
                        }
                        // Exceptions from the listener or from reporting are swallowed, so
                        // hasPending is still set below.
                        try {
                            arrayList.addAll(arrayList3);
                            cmsDataListener.onItemsLoaded(resCode, arrayList);
                            PendingUtReporter.Companion.getInstance().reportReadyItems(resCode, arrayList3);
                        } catch (Exception e) {
                        }
                    }
                    // All non-null items are reported as download items, and true is returned
                    // whatever the copy results were.
                    PendingUtReporter.Companion.getInstance().reportDownloadItems(resCode, arrayList2);
                    hasPending = true;
                }
            } else {
                // A null or empty list is passed straight to the listener, and nothing is pending.
                cmsDataListener.onItemsLoaded(resCode, list);
                hasPending = false;
            }
        } else {
            cacheManager = CmsFileCache.InstanceHolder.INSTANCE;
            cmsDataListener = new CmsDataListener() {
                @Override // app.cms2.CmsDataListener
                public void onItemsLoaded(String loadedResCode, @NonNull List<CMSDataItem> list2) {
                    if (list2.isEmpty()) {
                        return;
                    }
                    List<CMSDataItem> list3 = CMSDataCacheManager.this.cache.get(loadedResCode);
                    CMSDataCacheManager.mergeItems(CMSDataCacheManager.this, loadedResCode, list2);
                    cmsItemListener.onItemsChanged(loadedResCode, list2);
                    if (list3 != null && !list3.isEmpty() && list3.get(0).isHardcodeResource) {
                        CMSDataCacheManager.persist(CMSDataCacheManager.this, loadedResCode, list);
                    }
                }
            };
            // Items already present in the file cache are ready now; the rest go into the pending
            // list for download.
            if (list != null && !list.isEmpty()) {
                arrayList = new ArrayList<>();
                List<CMSDataItem> arrayList4 = new ArrayList<>();
                for (CMSDataItem cMSDataItem3 : list) {
                    if (cMSDataItem3 != null) {
                        if (cacheManager.isCached(resCode, cMSDataItem3)) {
                            arrayList.add(cMSDataItem3);
                        } else {
                            arrayList4.add(cMSDataItem3);
                        }
                    }
                }
                // Nothing needs fetching, so only the ready items are announced and false is
                // returned.
                if (arrayList4.isEmpty()) {
                    cmsDataListener.onItemsLoaded(resCode, arrayList);
                    hasPending = false;
                } else {
                    List<CMSDataItem> list2 = arrayList4;
                    String batchResCode = resCode;
                    CmsDataListener cmsDataListener2 = cmsDataListener;
                    List<CMSDataItem> list3 = arrayList4;
                    // The delayed download task gets this callback, which holds the file cache,
                    // the already-ready items and the listener.
                    CmsDataCallback cmsDataCallback = new CmsDataCallback(cacheManager, arrayList, cmsDataListener2);
                    if (list2.size() > 0) {
                        int delayMs = 0;
                        CMSDataItem cMSDataItem4 = list3.get(0);
                        // The delay is chosen from the first pending item only: localPriority 1
                        // gives 50 ms, and any other value, such as 0 or 2, gives 150 ms.
                        boolean highPriority = cMSDataItem4 != null && cMSDataItem4.localPriority == 1;
                        if (highPriority) {
                            delayMs = 50;
                        } else {
                            delayMs = 150;
                        }
                        TaskExecutor.getInstance().executeDelayed(new CMSResourceManager$3(cacheManager, list3, batchResCode, cmsDataCallback), (long) delayMs);
                    }
                    // A download-start stat is logged for each pending item at once, before the
                    // delayed task runs.
                    for (CMSDataItem cMSDataItem5 : list3) {
                        StatReporter.getInstance().statStartDownload(batchResCode, cMSDataItem5, null);
                    }
                    hasPending = true;
                }
            } else {
                cmsDataListener.onItemsLoaded(resCode, list);
                hasPending = false;
            }
        }
        // Runs after the listener, which may already have replaced the entry; the incoming list is
        // saved to disk only when the current entry is missing, empty, or does not start with a
        // hardcoded item.
        cache = this.cache.get(resCode);
        if ((cache == null || cache.isEmpty() || !cache.get(0).isHardcodeResource) && StringUtils2.isNotEmpty(resCode)) {
            CMSFileStore.saveCache(resCode, list);
        }
        return hasPending;
    }

    /**
     * Clears the memory maps and the missing set but not hardcodeCache or loaded, so preload will
     * not refill memory; files on disk are kept.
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

    /**
     * Synchronized on the manager; drops the memory entry and the memoized string, then deletes
     * the per-code file.
     */
    public synchronized void removeItems(String resCode) {
        if (StringUtils2.isNotEmpty(resCode)) {
            this.cache.remove(resCode);
            if (StringUtils2.isNotEmpty(resCode)) {
                this.stringCache.remove(resCode);
            }
            CMSFileStore.deleteCache(resCode);
        }
    }

    /**
     * Deletes the on-disk resource directories of items that have resources; the memory entry and
     * the per-code data file stay in place, and a null list only drops the memoized string.
     */
    public synchronized void deleteResources(String resCode, List<CMSDataItem> list) {
        if (StringUtils2.isNotEmpty(resCode)) {
            CMSDataCacheManager manager = InstanceHolder.INSTANCE;
            if (StringUtils2.isNotEmpty(resCode)) {
                // INSTANCE is the same object that getInstance returns.
                manager.stringCache.remove(resCode);
            }
            if (list == null) {
                return;
            }
            for (CMSDataItem cMSDataItem : list) {
                if (cMSDataItem != null) {
                    if (CMSDataItemChecker.hasResource(cMSDataItem)) {
                        String itemDir = CmsFileCache.InstanceHolder.INSTANCE.getItemDir(resCode, cMSDataItem);
                        // Items whose directory path comes back empty are skipped.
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
     * Shallow copy: a new map that holds the same list objects.
     */
    public ConcurrentHashMap<String, List<CMSDataItem>> copyCache() {
        return new ConcurrentHashMap<>(this.cache);
    }

    /**
     * Returns a new list on every call, empty rather than null when nothing is found, so changing
     * it does not touch the cache.
     */
    public List<CMSDataItem> getItems(String resCode) {
        ArrayList arrayList = new ArrayList();
        List<CMSDataItem> loadItems = loadItems(resCode);
        if (loadItems != null && !loadItems.isEmpty()) {
            arrayList.addAll(loadItems);
        }
        return arrayList;
    }

    public String getStringValue(String resCode) {
        JSONObject jSONObject;
        if (StringUtils2.isEmpty(resCode)) {
            return null;
        }
        String stringValue = this.stringCache.get(resCode);
        // An empty memoized string counts as a miss, so the value is derived again.
        if (StringUtils2.isEmpty(stringValue)) {
            List<CMSDataItem> items = getItems(resCode);
            if (items.isEmpty()) {
                return null;
            }
            CMSDataItem latest = CMSDataItemChecker.getLatest(resCode, items);
            if (latest == null) {
                return null;
            }
            List<JSONObject> list = latest.items;
            // Only a non-null "value" from the first JSON object of the latest item is memoized
            // and returned; in any other case nothing is stored and the null or empty value read
            // earlier is returned.
            if (!(list == null || list.isEmpty() || (jSONObject = latest.items.get(0)) == null || (stringValue = jSONObject.getString("value")) == null)) {
                this.stringCache.put(resCode, stringValue);
            }
        }
        return stringValue;
    }

    public List<CMSDataItem> getHardcodeItems(String resCode) {
        String str2;
        ArrayList arrayList = new ArrayList();
        // The asset is read only until a non-empty list has been parsed and stored; an empty or
        // missing asset is read again on every call.
        List<CMSDataItem> list = this.hardcodeCache.get(resCode);
        if (list == null || list.isEmpty()) {
            list = null;
            try {
                StringBuilder sb = new StringBuilder();
                if (TextUtils.isEmpty(null)) {
                    // For resCode "home" the asset path becomes cms_hardcode/home/data.json.
                    str2 = "cms_hardcode" + File.separator + resCode;
                } else {
                    str2 = null;
                }
                sb.append(str2);
                sb.append(File.separator);
                sb.append("data.json");
                str2 = FileUtils2.readAsset(AppContextHolder.getInstance().getContext(), sb.toString());
            } catch (Throwable th) {
                // A failed asset read is logged and treated as empty, so an empty list is
                // returned.
                Logger.e(th);
                str2 = "";
            }
            if (!StringUtils2.isEmpty(str2)) {
                list = JSON.parseArray(str2, CMSDataItem.class);
                if (list != null && !list.isEmpty()) {
                    this.hardcodeCache.put(resCode, list);
                }
            }
        }
        if (list != null && !list.isEmpty()) {
            arrayList.addAll(list);
        }
        // Callers get a copy, so the cached parse result stays unchanged.
        return arrayList;
    }

    /**
     * Returns the live list or null and never falls back to disk.
     */
    public List<CMSDataItem> getCachedItems(String resCode) {
        return this.cache.get(resCode);
    }

    private List<CMSDataItem> loadItems(String resCode) {
        List<CMSDataItem> list = this.cache.get(resCode);
        if (list == null || list.isEmpty()) {
            // Before preload, every miss goes back to disk, even for codes already recorded as
            // missing.
            if (this.loaded && this.missingKeys.contains(resCode)) {
                return null;
            }
            String readCache = CMSFileStore.readCache(resCode);
            if (StringUtils2.isEmpty(readCache)) {
                // Recording the miss lets calls made after preload skip the disk read.
                this.missingKeys.add(resCode);
                return null;
            }
            try {
                list = JSON.parseArray(readCache, CMSDataItem.class);
            } catch (Throwable th) {
                Logger.e(th);
                HashMap hashMap = new HashMap(4);
                hashMap.put("msg", "parse data:" + th.getMessage());
                StatReporter.getInstance().reportError("src_jsondata", hashMap);
                Prefs.putString("last_updated_suminfo", "");
                LocalCache.clear();
            }
            // Only items that pass filterValid are cached and returned; with fromDisk true, a
            // hardcoded memory entry is kept even though the filtered disk list is what gets
            // returned.
            List<CMSDataItem> filterValid = CMSDataItemChecker.filterValid(list);
            putCache(resCode, filterValid, true);
            return filterValid;
        }
        return list;
    }

    /**
     * With fromDisk true, an existing hardcoded entry is kept and not overwritten.
     * Empty or null lists are never stored.
     */
    private void putCache(String resCode, List<CMSDataItem> list, boolean fromDisk) {
        if (StringUtils2.isNotEmpty(resCode) && list != null && !list.isEmpty()) {
            // Example: memory holds [A] with A hardcoded and the disk read gives [B], so the entry
            // stays [A]; if fromDisk is false, or the first item is not hardcoded, [B] replaces
            // it.
            if (fromDisk && this.cache.get(resCode) != null) {
                List<CMSDataItem> list2 = this.cache.get(resCode);
                if (!(list2 == null || list2.isEmpty() || !list2.get(0).isHardcodeResource)) {
                    return;
                }
            }
            this.cache.put(resCode, list);
        }
    }

    static void mergeItems(CMSDataCacheManager cMSDataCacheManager, String resCode, List<CMSDataItem> list) {
        List<CMSDataItem> list2 = cMSDataCacheManager.cache.get(resCode);
        if (list2 == null || list2.isEmpty()) {
            // With no existing entry, the incoming list is simply stored.
            cMSDataCacheManager.putCache(resCode, list, false);
            return;
        }
        // When findItem picks nothing from the incoming list for this resCode but does pick an
        // item from the old list, that old item is appended to the incoming list, which is changed
        // in place, so it survives the replacement.
        if (CMSDataItemChecker.findItem(resCode, list) == null) {
            CMSDataItem findItem = CMSDataItemChecker.findItem(resCode, list2);
            if (findItem != null) {
                list.add(findItem);
            }
        }
        cMSDataCacheManager.putCache(resCode, list, false);
    }

    public void preload() {
        if (!this.loaded) {
            this.loaded = true;
            long currentTimeMillis = System.currentTimeMillis();
            String metaJson = "";
            long currentTimeMillis2 = System.currentTimeMillis();
            try {
                // A failed meta read is logged and leaves the string empty, so parsing is skipped.
                metaJson = CMSFileStore.readMetaFile();
            } catch (Throwable th) {
                Logger.e("getAllCMSDataItemsJsonStr", th);
            }
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            StatReporter.getInstance().reportCost("load_cms_file", currentTimeMillis3, "", currentTimeMillis2);
            if (StringUtils2.isNotEmpty(metaJson)) {
                try {
                    // The meta JSON is an object whose keys are resCodes and whose values are item
                    // arrays; each value is serialized again and then parsed into a CMSDataItem
                    // list.
                    Map<String, Object> parseObject = JSON.parseObject(metaJson);
                    for (Map.Entry<String, Object> entry : parseObject.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            if (!StringUtils2.isEmpty(key)) {
                                putCache(key, JSON.parseArray(JSON.toJSONString(entry.getValue()), CMSDataItem.class), true);
                            }
                        }
                    }
                } catch (Throwable th2) {
                    // Any parse error stops processing of the remaining meta entries.
                    Logger.e(th2);
                }
            }
            // Second pass over the subdirectories of the cache root: the first file accepted by
            // CmsFileFilter gives a resCode once ".cms" is stripped from its name, and codes
            // already loaded from meta are skipped.
            File[] listFiles = new File(CMSFileStore.getCacheRoot()).listFiles();
            if (!(listFiles == null || listFiles.length == 0)) {
                for (File file : listFiles) {
                    if (file != null && file.isDirectory()) {
                        File[] listFiles2 = file.listFiles(new CmsFileFilter(this));
                        if (listFiles2 == null || listFiles2.length == 0) {
                            break;
                        }
                        String replace = listFiles2[0].getName().replace(".cms", "");
                        if (!StringUtils2.isEmpty(replace) && !this.cache.containsKey(replace)) {
                            // loaded is already true, so misses recorded here make later loadItems
                            // calls skip the disk.
                            loadItems(replace);
                        }
                    }
                }
            }
            long currentTimeMillis4 = System.currentTimeMillis() - currentTimeMillis;
            StatReporter.getInstance().reportCost("pre_load", currentTimeMillis4, "", currentTimeMillis);
            // Initial values go to the listeners on a pool thread only when someone is listening
            // and something was loaded.
            if (ConfigNotifier.InstanceHolder.INSTANCE.hasListeners() && !this.cache.isEmpty()) {
                TaskExecutor.getInstance().executeInPool(new CMSDataCacheManager$1(this));
            }
        }
    }

    public void saveCache() {
        if (ProcessUtils.isMainProcess(AppContextHolder.getInstance().getContext())) {
            TaskExecutor.getInstance().executeSingle(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Serialized when the task runs on the single-thread executor, so the file
                    // reflects the map at that moment and not when saveCache was called.
                    String jSONString = JSON.toJSONString(CMSDataCacheManager.this.cache);
                    try {
                        // The write happens while holding the CMSFileStore class lock, and
                        // failures are ignored.
                        synchronized (CMSFileStore.class) {
                            FileUtils2.writeFile(CMSFileStore.getCacheRoot() + File.separator + "0b48a05c5516bd9e", jSONString);
                        }
                    } catch (Throwable th) {
                    }
                }
            });
        }
    }

    /**
     * Writes the per-code file for the listeners in applyItems; an empty resCode is ignored.
     */
    static void persist(CMSDataCacheManager cMSDataCacheManager, String resCode, List<CMSDataItem> list) {
        if (StringUtils2.isNotEmpty(resCode)) {
            CMSFileStore.saveCache(resCode, list);
        }
    }
}
