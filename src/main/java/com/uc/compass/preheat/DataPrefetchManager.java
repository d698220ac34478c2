/*
 * Keeps a process-wide registry of data prefetch items and starts early prefetches for bundle
 * pages. Items arrive through addDataPrefetch, grouped by the path of the page that asked for
 * them. Each item is indexed under its page path and by its key, and data-type items are also
 * indexed by the path of their own URL. Readers look items up by page (getDataPrefetch), by key
 * (getPrefetchItem) or by request URL (getHttpPrefetch), and clearDataPrefetch undoes all three
 * indexes for one page. addEarlyPrefetch records which pages to warm, and startEarlyPrefetch
 * schedules a DataPrefetchRunnable per eligible page, which feeds its items back into
 * addDataPrefetch.
 */
package com.uc.compass.preheat;

import android.os.Build;
import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.CommonTask;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.PrefetchStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class DataPrefetchManager {
    /**
     * Guards only the check-then-put fallback in addDataPrefetch on platforms where
     * ConcurrentHashMap.computeIfAbsent is not available.
     */
    private final Object lock = new Object();
    /**
     * Early prefetch requests in arrival order. addEarlyPrefetch appends them and
     * startEarlyPrefetch reads them, and nothing in this class removes them, so repeated calls for
     * the same URL accumulate. Copy-on-write lets startEarlyPrefetch iterate while another thread
     * appends.
     */
    private final CopyOnWriteArrayList<EarlyPrefetchParam> earlyPrefetchParams = new CopyOnWriteArrayList<>();

    private DataPrefetchManager(){
        itemsByKey = new ConcurrentHashMap<>();
        itemsByUrlPath = new ConcurrentHashMap<>();
        itemsByPageUrl = new ConcurrentHashMap<>();
    }

    /**
     * Lazy holder: the instance is created the first time getInstance touches this class, and
     * class initialization guarantees it is created once.
     */
    private static final class Holder {
        private static final DataPrefetchManager instance = new DataPrefetchManager();
    }
    public static DataPrefetchManager getInstance() {
        return Holder.instance;
    }

    /**
     * Registers items for a page. An empty list still creates the page's empty item map, which
     * lets callers reserve the page before its items exist. Null items and items with an empty key
     * are skipped. A repeated key replaces the earlier item in both the page map and the global
     * key index, so the last one wins.
     */
    public void addDataPrefetch(String url, List<DataPrefetch.PrefetchItem> items) {
        if(TextUtils.isEmpty(url) || items == null) {
            return;
        }
        String pathUrl = CommonUtil.getPathUrl(url);
        if(TextUtils.isEmpty(pathUrl)) {
            return;
        }

        ConcurrentHashMap<String, DataPrefetch.PrefetchItem> itemMap;
        // computeIfAbsent on ConcurrentHashMap is only available from API 24. Below that, the lock
        // makes the containsKey/put pair atomic with respect to other callers of this method.
        if (Build.VERSION.SDK_INT >= 24) {
            itemMap = itemsByPageUrl.computeIfAbsent(pathUrl, new ConcurrentMapFactory());
        } else {
            synchronized (lock) {
                if (!itemsByPageUrl.containsKey(pathUrl)) {
                    itemMap = new ConcurrentHashMap<>();
                    itemsByPageUrl.put(pathUrl, itemMap);
                }
                itemMap = itemsByPageUrl.get(pathUrl);
            }
        }

        if (items.isEmpty() || itemMap == null) {
            return;
        }

        for(int i = 0; i < items.size(); ++i) {
            DataPrefetch.PrefetchItem item = items.get(i);
            if(item == null) {
                continue;
            }
            String key = item.getKey();
            if(!TextUtils.isEmpty(key)) {
                itemMap.put(key, item);
                itemsByKey.put(key, item);
                if(item.isDataType()) {
                    // pathUrl is reused here for the item's own request URL, reduced by
                    // CommonUtil.getPathUrl. getHttpPrefetch applies the same reduction to an
                    // incoming request URL, so both map to the same entry.
                    pathUrl = CommonUtil.getPathUrl(item.url);
                    if(!TextUtils.isEmpty(pathUrl)) {
                        itemsByUrlPath.put(pathUrl, item);
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 24) {
            String keys = itemMap.values().stream()
                            .map(new PrefetchItemUrlMapper())
                            .collect(Collectors.joining());
            itemsByKey.size();
        }
    }

    /**
     * Remembers which pages to prefetch for this URL and, if the manifest for the URL is already
     * loaded, starts at once. Otherwise startEarlyPrefetch has to be called later with that
     * manifest.
     */
    public void addEarlyPrefetch(String url, List<String> pages) {
        if(TextUtils.isEmpty(url) || pages == null || pages.isEmpty()) {
            return;
        }
        earlyPrefetchParams.add(new EarlyPrefetchParam(url, pages));

        Manifest manifest = ManifestManager.getInstance().getManifest(url);

        if(manifest != null) {
            startEarlyPrefetch(manifest);
        }
    }

    /**
     * Drops one page's items from all three indexes and releases what they cached. Only http(s)
     * URLs are handled. The two-argument remove calls delete an index entry only if it still
     * points at this same item, so a key or URL path that another page has since re-registered
     * keeps its newer item.
     */
    public void clearDataPrefetch(String url) {
        if(itemsByPageUrl.isEmpty() || !HttpUtil.isHttpScheme(url)) {
            return;
        }
        String pathUrl = CommonUtil.getPathUrl(url);
        if(TextUtils.isEmpty(pathUrl)) {
            return;
        }

        ConcurrentHashMap<String, DataPrefetch.PrefetchItem> itemMap = itemsByPageUrl.remove(pathUrl);

        if(itemMap != null && !itemMap.isEmpty()) {
            Collection<DataPrefetch.PrefetchItem> items = itemMap.values();
            for (DataPrefetch.PrefetchItem item : items) {
                if (item == null) {
                    continue;
                }
                String key = item.getKey();
                if (!TextUtils.isEmpty(key)) {
                    itemsByKey.remove(key, item);
                }
                // Data items delete their stored response through the resource service and leave
                // the URL-path index. MTop items instead drop the preheated MTop entry kept under
                // their key. A statistics record is committed for every non-null item removed.
                if (item.isDataType()) {
                    if (!TextUtils.isEmpty(item.url)) {
                        IResourceService resourceService = ModuleServices.get(IResourceService.class);
                        if (resourceService != null) {
                            resourceService.deleteResource(item.url);
                        }

                        pathUrl = CommonUtil.getPathUrl(item.url);
                        if (!TextUtils.isEmpty(pathUrl)) {
                            itemsByUrlPath.remove(pathUrl, item);
                        }
                    }
                } else if (item.isMTopType()) {
                    CommonCache.getInstance().removePreHeatMTop(key);
                }
                new PrefetchStats(item).commit();
            }
        }
        itemsByKey.size();
    }

    /**
     * Returns a new list copied from the page's item map, so callers can iterate it while the map
     * changes. Returns null when the URL is empty or the page was never registered.
     */
    public List<DataPrefetch.PrefetchItem> getDataPrefetch(String url) {
        if (itemsByPageUrl != null && !TextUtils.isEmpty(url)) {
            String path = CommonUtil.getPathUrl(url);
            if (null != path) {
                Map<String, DataPrefetch.PrefetchItem> itemMap = itemsByPageUrl.get(path);
                if (null != itemMap) {
                    return new ArrayList<>(itemMap.values());
                }
            }
        }

        return null;
    }

    /**
     * Finds a data-type item from an arbitrary request URL, using the same path reduction that
     * addDataPrefetch used to index it.
     */
    public DataPrefetch.PrefetchItem getHttpPrefetch(String url) {
        String pathUrl = CommonUtil.getPathUrl(url);
        if(!TextUtils.isEmpty(pathUrl)) {
            return itemsByUrlPath.get(pathUrl);
        }
        return null;
    }

    public DataPrefetch.PrefetchItem getPrefetchItem(String key) {
        if(!TextUtils.isEmpty(key)) {
            return itemsByKey.get(key);
        }
        return null;
    }

    /**
     * Schedules prefetches for the pages recorded by addEarlyPrefetch. Nothing happens for a
     * fallback manifest, when the setting cms_compass_enable_early_prefetch is off, or when the
     * manifest has no preheat info.
     */
    public void startEarlyPrefetch(Manifest manifest) {
        if(manifest == null || manifest.isFallback) {
            return;
        }
        if (!Settings.getInstance().getBoolean("cms_compass_enable_early_prefetch")) {
            return;
        }

        Map<String, Manifest.PreheatInfo> infos = manifest.preheatInfo;
        if (infos == null || infos.isEmpty()) {
            return;
        }

        String bundle = manifest.name;
        EarlyPrefetchParam param = null;

        CopyOnWriteArrayList<EarlyPrefetchParam> params = earlyPrefetchParams;

        if (!params.isEmpty()) {
            // Uses the first recorded request whose bundle field equals the manifest name. That
            // field holds the URL passed to addEarlyPrefetch, so a match needs that URL string to
            // equal manifest.name.
            for (EarlyPrefetchParam p : params) {
                if(TextUtils.equals(p.bundle, bundle)) {
                    param = p;
                    break;
                }
            }
        }

        if(param == null) {
            return;
        }

        manifest.simpleName();
        List<String> pages = param.pages;
        if(pages == null) {
            return;
        }
        // Each page must be http(s), have preheat info in the manifest and yield at least one
        // resource marked for prefetch on page start. Every page that passes gets its own
        // background task.
        for(int i = 0; i < pages.size(); ++i) {
            String page = pages.get(i);
            if(!HttpUtil.isHttpScheme(page)) {
                continue;
            }

            Manifest.PreheatInfo info = manifest.getPreheatInfo(page);
            if(info == null) {
                continue;
            }
            List<PrefetchResource> resources = info.filterDataPrefetchOnPageStart();
            if(resources == null || resources.isEmpty()) {
                continue;
            }
            DataPrefetchRunnable prefetchRunnable = new DataPrefetchRunnable(page, resources, manifest.name);
            new CommonTask(prefetchRunnable.getName(), prefetchRunnable).schedule();
        }
    }

    /**
     * Pairs the URL given to addEarlyPrefetch, stored as bundle, with the page URLs to warm for
     * it.
     */
    class EarlyPrefetchParam {
        public String bundle;
        public List<String> pages;
        public EarlyPrefetchParam(String b, List<String> p) {
            bundle = b;
            pages = p;
        }
    }

    /**
     * Maps each prefetch key to its item across all pages and is read by getPrefetchItem. When two
     * pages register the same key, the later one holds the entry.
     */
    private ConcurrentHashMap<String, DataPrefetch.PrefetchItem> itemsByKey;

    /**
     *  item url -> path : prefetchItem
     */
    private ConcurrentHashMap<String, DataPrefetch.PrefetchItem> itemsByUrlPath;

    /**
     *  page url -> path : prefetchItem map
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, DataPrefetch.PrefetchItem>> itemsByPageUrl;

}
