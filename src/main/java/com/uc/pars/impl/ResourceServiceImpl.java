/*
 * Holds the Java side of a singleton native resource service. It starts native code with the app
 * data directory, a downgrade mode and cookie pairs, forwards lookups, deletions, prefetches and
 * cache settings to native methods, and receives native callbacks for load stages, cache clearing,
 * unzipping and prefetch completion. Load stages that arrive before a callback is registered are
 * buffered and replayed when initService sets one. Prefetch callbacks are stored by request id
 * until native reports completion. Lookups with a referrer or location can report misses to
 * registered observers.
 */
package com.uc.pars.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.VisibleForTesting;

import com.uc.pars.ParsImpl;
import com.uc.pars.api.CalledByNative;
import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;
import com.uc.pars.util.IoUtils;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.TraceEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ResourceServiceImpl {
    /**
     * Stays at -1 until native reports a stage, and getNativeCacheDir refuses to run until it is
     * at least 1.
     */
    public static volatile int loadStage = -1;
    public static volatile ResourceServiceImpl instance;
    /**
     * Keyed by the request id returned from the native prefetch. Entries are removed in
     * onPrefetchFinish, and their callback then fires.
     */
    public static HashMap<Integer, ValueCallback>  prefetchCallbacks = new HashMap<>();
    /**
     * Set on every initService call, including to null, and receives each load stage as a long.
     */
    public static ValueCallback<Long> loadStageCallback;
    /**
     * Also serves as the lock that makes each stage either reach the callback or be buffered.
     * Because this is a HashSet, a repeated stage is kept once, and replay follows hash order
     * rather than arrival order.
     */
    public static Set<Integer> pendingLoadStages = new HashSet<>();
    public final List<Pars.ResourceObserver> resourceObservers = new ArrayList<>();

    public static void clearCache(ValueCallback<Long> cb){
        nativeClearCache(cb);
    }

    //升级阶段回调，不做处理
    @CalledByNative
    public static void onParsUpgradeStage(int state){

    }

    //JPars 初始化状态
    @CalledByNative
    public static void onParsLoadStage(int state){
        // Updated before taking the lock, so loadStage reflects the newest stage even when no
        // callback is set.
        loadStage = state;
        ParsLogUtils.log("onParsLoadStage state="+state+",cb="+loadStageCallback);
        synchronized (pendingLoadStages) {
            ValueCallback<Long> cb = loadStageCallback;
            if(cb != null)
                cb.onReceiveValue((long)state);
            else
                pendingLoadStages.add(state);
        }
    }

    public static void dumpPendingState(){
        synchronized (pendingLoadStages) {
            // With no callback set, buffered stages are kept for a later initService instead of
            // being cleared.
            if(loadStageCallback != null){
                String str = "";
                for(Integer x: pendingLoadStages){
                    loadStageCallback.onReceiveValue((long)x);
                    str += x+";";
                }
                ParsLogUtils.log("dumpPendingState pending="+str);
                pendingLoadStages.clear();
            }
        }
    }

    /**
     * Uses downgrade mode 0, no cookies and no load-stage callback.
     */
    public synchronized static void initService(Context context) {
        initService(context, 0,null, null);
    }

    /**
     * The callback is replaced and pending stages are replayed on every call, but the native
     * service is created only on the first call. Later calls ignore their context, mode and cookie
     * arguments.
     */
    public synchronized static void initService(Context context, int downgradeMode, Map<String, String> cookie, ValueCallback<Long> cb) {
        loadStageCallback = cb;
        dumpPendingState();
        if (instance == null) {
            try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.initService")) {
                instance = new ResourceServiceImpl();
                instance.initNativeService(context,downgradeMode,cookie);
            }
        }
    }

    public final void initNativeService(Context context,int downgradeMode, Map<String, String> cookie) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.constructor")) {
            String dataPath = context.getApplicationInfo().dataDir;
            String[] keys = null;  String[] values = null;
            // Flattens the cookie map into two index-aligned arrays; for example {a=1, b=2}
            // becomes keys [a, b] and values [1, 2] in map iteration order. A null or empty map
            // passes null for both arrays.
            if(cookie != null && cookie.size() >0) {
                keys = new String[cookie.size()];
                values = new String[cookie.size()];
                int index1 = 0;
                Iterator<Map.Entry<String, String>> it = cookie.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String, String> entry = it.next();
                    keys[index1] = entry.getKey();
                    values[index1] = entry.getValue();
                    index1 ++;
                }
            }
            // A trailing slash is appended to the data directory before it is passed to native.
            nativeInitService(dataPath + "/", downgradeMode,keys,values);

        }
    }

    @CalledByNative
    public static String getBundleType(String bundleName){
        // Native code asks the upgrade service for the type of the named bundle.
        return  ParsImpl.getInstance().getUpgradeService().getBundleType(bundleName);
    }

    public static ResourceServiceImpl getInstance() {
        return instance;
    }

    public static List<String> getBundleList(){
        return nativeGetBundleList();
    }

    public static List<String> getBundleUrlList(String packageName){
        return nativeGetBundleUrlList(packageName);
    }

    public static String getHash(String originStr){
        return nativeGetHash(originStr);
    }

    public String getNativeCacheDir() {
        // This instance method still checks the static instance before calling native.
        if (instance == null) {
            ParsLogUtils.e("J-PARS", "getCacheDir error instance null");
            return null;
        }
        // Any stage below 1, including the initial -1, returns null without calling native.
        if (loadStage < 1) {
            ParsLogUtils.e("J-PARS", "getCacheDir error loadso not finish");
            return null;
        }
        return nativeGetCacheDir();
    }

    public boolean hasResource(String key) {
        return nativeHasResource(key);
    }
    public boolean resourceInBundleIndex(String key) { return nativeResourceInBundleIndex(key); }

    public Resource getResource(String key) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.getResource_" + key)) {
            Resource r = getNativeResource(key);
            Objects.toString(r);
            return r;
        }
    }

    public Resource getResource(String key, String referrer) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.getResource2_" + referrer)) {
            Resource r = getNativeResource2(key, referrer);
            Objects.toString(r);
            // An empty referrer skips the report. Because commit is passed as false,
            // notifyResourceMiss returns without notifying observers from this overload.
            if(!referrer.isEmpty())
                notifyResourceMiss(key, (r != null),referrer,false);
            return r;
        }
    }

    public Resource getResource(String key, boolean commit, String location, String referer) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.getResource3_" + key)) {
            // Null location and referer are turned into empty strings before the native call, so
            // the isEmpty check below cannot throw.
            if(location == null) location = "";
            if(referer == null) referer = "";
            Resource r = getNativeResource3(key, commit, location, referer);
            Objects.toString(r);
            // Observers hear of a miss only when the location is non-empty, commit is true and no
            // resource was found.
            if(!location.isEmpty())
                notifyResourceMiss(key, (r != null),location,commit);
            return r;
        }
    }

    public void getResourceAsync(String key,String referer, ValueCallback<Resource> resolve) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.getResourceAsync_" + key)) {
            nativeGetResourceAsync(key,referer,resolve);
        }
    }

    @CalledByNative
    public static void onNativeClearCache(String key){
        ParsLogUtils.log("onNativeClearCache bn="+key);
        // A null or empty key clears all bundle info in the upgrade service; any other key deletes
        // the info for that bundle only.
        if(key == null || key.isEmpty())
            ParsImpl.getInstance().getUpgradeService().clear();
        else
            ParsImpl.getInstance().getUpgradeService().deleteBundleInfoList(key);
    }

    public boolean deleteResource(String key,ValueCallback<Long> cb) {
        ParsLogUtils.log("deleteResource key=" + key);
        return nativeDeleteResource(key,cb);
    }

    public boolean resourceInDeleteList(String key) { return nativeResourceInDeleteList(key); }

    public boolean deleteBundleByVersions(String key,String[] writeList,String[] blackList, ValueCallback<Long> cb,boolean flushDis) {
        ParsLogUtils.log("deleteBundle bn="+key+",whtie vers="+writeList + ",black vers="+blackList);
        return nativeDeleteBundleByVersions(key,writeList,blackList,cb,flushDis);
    }

    public void loadBundleToMemory(String key, int type,ValueCallback<Long> cb) {
        nativeLoadBundleToMemory(key, type,cb);
    }

    public String getBundlePath(String bn){
        return  getNativeBundlePath(bn);
    }

    /**
     * Goes through UnzipAdapter and returns the result of IoUtils.unZipFile; the native-called
     * unzipFile uses this path.
     */
    public static int unZip(String zipFile, String targetDir) {
        UnzipAdapter unzipAdapter = new UnzipAdapter();
        return unzipAdapter.unzipfile(zipFile, targetDir);
    }

    public static class UnzipAdapter {
        public int unzipfile(String zipFile, String targetDir) {
            return IoUtils.unZipFile(zipFile, targetDir);
        }
    }

    @CalledByNative
    public static int unzipFile(String zipFile,String targetDir){
        return unZip(zipFile, targetDir);
    }

    public void loadLocalBundle(String bn, final String path,final String version, ValueCallback<Pars.IParseResult> cb) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.loadLocalBundle_" + bn)) {
            final ValueCallback<Pars.IParseResult> parseCallback = cb;
            nativeloadLocalBundle(bn, path,version,new ValueCallback<Object>() {
                @Override
                public void onReceiveValue(Object value) {
                    // A package info from native counts as success with code 0, and an empty
                    // version is filled in with the caller's version. Any other value, including
                    // null, gives a result with no package info and code -1.
                    if(value instanceof Pars.IPackageInfo){
                        Pars.IPackageInfo packageInfo = (Pars.IPackageInfo)value;
                        if(TextUtils.isEmpty(packageInfo.getVersion())){
                            packageInfo.setVersion(version);
                        }
                       if(parseCallback != null) parseCallback.onReceiveValue(new ParsImpl.ParseResult(packageInfo,0));
                    } else{
                        if(parseCallback != null) parseCallback.onReceiveValue(new ParsImpl.ParseResult(null, -1));
                    }
                }
            });
        }
    }

    public String commitPrefetchStats(String category) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.commitPrefetchStats_" + category)) {
            return nativeCommitPrefetchStats(category);
        }
    }

    public void addPreconnection(String key) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.addPreconnection_" + key)) {
            nativeAddPreconnection(key);
        }
    }

    public void addUrlWrite(String bundleName,String type, String url) {
        nativeAddUrlWrite(bundleName, type, url);
    }

    public void setConfig(String key, String value) {
        nativeSetConfig(key, value);
    }

    public static void setMaxCacheSize(long size) {
        nativeSetMaxCacheSize(size);
    }

    public static int getCacheIndexSize() { return nativeGetCacheIndexSize(); }

    @VisibleForTesting
    public static int getMaxCacheSize() { return nativeGetMaxCacheSize(); }

    public static int getTotalCacheSize() { return nativeGetTotalCacheSize(); }

    //预拉取结果回调
    @CalledByNative
    public static void onPrefetchFinish(int reqId,int result){
        // The callback is removed under the lock but invoked outside it, so other threads
        // registering prefetches don't wait on the callback. An unknown id, or an id stored with a
        // null callback, is ignored.
        ValueCallback cb;
        synchronized (prefetchCallbacks) {
            cb = prefetchCallbacks.remove(reqId);
        }
        if(cb == null) return;
        cb.onReceiveValue(new Pars.PrefetchResult(reqId,result));
    }

    public Resource getManifestByBn(String bn) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.getManifest_" + bn)) {
            Resource r = getNativeManifestByBn(bn);
            Objects.toString(r);
            return r;
        }
    }

    public int prefetchResource(String key, String referrer, Map<String, String> headerMap, ValueCallback<Pars.PrefetchResult> callback) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.prefetchResource_" + key)) {
            // This overload sends no bundle name and no method, with priority -1.
            int reqId = prefetchResourceInternal(key, referrer,null,headerMap,null,-1);
            // A null callback is not stored, so completion for this request id is ignored.
            if(callback != null) {
                synchronized (prefetchCallbacks) {
                    prefetchCallbacks.put(reqId, callback);
                }
            }
            return reqId;
        }
    }

    public int prefetchResource(String key, String referrer, String bn,Map<String, String> headerMap, String method, ValueCallback<Pars.PrefetchResult> callback,int priority) {
        try (TraceEvent e = TraceEvent.scoped("ResourceServiceImpl.prefetchResource2_" + key)) {
            int reqId = prefetchResourceInternal(key, referrer,bn,headerMap,method,priority);
            // Unlike the shorter overload, this one stores even a null callback; onPrefetchFinish
            // then removes it and returns.
            synchronized (prefetchCallbacks) {
                prefetchCallbacks.put(reqId, callback);
            }
            return reqId;
        }
    }

    public final int prefetchResourceInternal(String key, String referrer, String bn,Map<String, String> headers, String method,int priority) {
        // 把headers拼接成一个字符串
        String headerStr = "";
        // Joins the headers as "Name: value\r\n" lines; for example {Accept=text/html, X=1} gives
        // "Accept: text/html\r\nX: 1\r\n" in map iteration order. Null headers give an empty
        // string, which is passed in the native parameter named cookie.
        if(headers != null){
            for(String headerName : headers.keySet()){
                headerStr += headerName+": " + headers.get(headerName) + "\r\n";
            }
        }
        return nativePrefetchResourceImpl(key, referrer, bn,headerStr, method,priority);
    }

    public void addResourceObserver(Pars.ResourceObserver observer) {
        // Null observers are ignored. The same observer can be added more than once, and each
        // remove call takes out one entry.
        if (null == observer) {
            return;
        }
        synchronized (resourceObservers) {
            resourceObservers.add(observer);
        }
    }

    public void removeResourceObserver(Pars.ResourceObserver observer) {
        if (null == observer) {
            return;
        }
        synchronized (resourceObservers) {
            resourceObservers.remove(observer);
        }
    }

    /**
     * Notifies observers that a resource cache miss happened
     *
     * @param key The key of this request that was matched against
     * @param matched Whether a resource was found
     * @param referrer The url request refer
     * @param commit 为 false 时不通知观察者
     */
    public final void notifyResourceMiss(String key,boolean matched,String referrer,boolean commit) {
        if(!commit) return;
        synchronized(resourceObservers) {
            for(Pars.ResourceObserver observer: resourceObservers){
                // When matched is true, no observer is called.
                if(!matched)
                    observer.onResourceMiss(key,referrer,commit);
            }
        }

    }

    public static native void nativeAddUrlWrite(String bundleName,String type,String url);
    public static native void nativeLoadBundleToMemory(String bundleName, int type, ValueCallback<Long> cb);
    public static native List<String> nativeGetBundleList();
    public static native List<String> nativeGetBundleUrlList(String packageName);
    public native String getNativeBundlePath(String bn);
    public static native int nativeGetCacheIndexSize();
    public static native int nativeGetMaxCacheSize();
    public static native int nativeGetTotalCacheSize();
    public static native void nativeClearCache(ValueCallback<Long> cb);
    public static native void nativeAddPreconnection(String key);
    public native void nativeInitService(String dataPath, int downgradeMode,String[] cookiesKey,String[] cookiesValues);
    public native boolean nativeHasResource(String key);
    public native boolean nativeResourceInBundleIndex(String key);
    public native Resource getNativeResource(String key);
    public native Resource getNativeResource2(String key, String referrer);
    public native Resource getNativeResource3(String key, boolean commit, String location, String referer);
    public native void nativeGetResourceAsync(String key, String referer,ValueCallback<Resource> resolve);
    public native boolean nativeDeleteResource(String key,ValueCallback<Long> cb);
    public native boolean nativeResourceInDeleteList(String key);
    public native boolean nativeDeleteBundleByVersions(String key, String[] white,String[] black,ValueCallback<Long> cb,boolean flushDis);
    public static native String nativeGetHash(String originStr);
    public static native String nativeGetCacheDir();
    public native Resource getNativeManifestByBn(String bn);
    public static native void nativeloadLocalBundle(String zipFile, String targetDir,String ver,ValueCallback<Object> cb);
    public native int nativePrefetchResourceImpl(String key, String referrer,String bn, String cookie, String method,int priority);
    public final native String nativeCommitPrefetchStats(String category);
    public static native void nativeSetConfig(String key, String value);
    public static native void nativeSetMaxCacheSize(long maxCacheSize);
    public native void nativeAddUrl2BundleMap(String url,String bundleName);
    public native void nativeRemoveUrl2BundleMap(String url);
}
