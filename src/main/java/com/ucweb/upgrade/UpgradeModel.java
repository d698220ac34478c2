/*
 * Runs upgrade checks per product and keeps a per-product record of last check time, check
 * intervals and server URL, stored encrypted on disk. requestUpgrade moves work to a background
 * thread. There the record file is loaded once, a server URL is chosen and a request goes to the
 * dispatcher. A pending map drops repeat queries for the same product until the dispatcher
 * answers. The onRequestResult and onRequestFailed callbacks clear the pending entry and turn the
 * outcome into an UpgradeResponse for weakly held listeners. On success they also refresh check
 * times and schedule a debounced save of the records.
 */
package com.ucweb.upgrade;

import android.text.TextUtils;

import buildchannel.BuildChannel;
import com.uc.encrypt.EncryptHelper;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.PathConfig;
import com.ucweb.upgrade.init.Upgrade;
import fileutil.FileUtils;
import upgrade.callback.UpgradeResultCallback;
import upgrade.callback.UpgradeStateMarker;
import upgradeconfig.UpgradeConfigImpl;
import upgradeproto.UpgradeResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UpgradeModel implements WelleVex2LayoutObserver {
    /**
     * Records keyed by product name, filled by loadUpgradeData and touched on results; every save
     * works from a clone of this map.
     */
    private final HashMap<String, CropContext> upgradeInfos = new HashMap<String, CropContext>();
    /**
     * Requests in flight, keyed by product name and guarded by locking on this map. An entry
     * blocks new queries for that product until a result or failure removes it.
     */
    private final HashMap<String, AppWidgetRegistry> pendingRequests = new HashMap<String, AppWidgetRegistry>();
    /**
     * Set after the first load attempt whether or not a file was found, so the file is read at
     * most once per instance.
     */
    private boolean dataLoaded = false;
    /**
     * Held weakly, so a caller must keep its own strong reference to a callback or it may silently
     * stop receiving results.
     */
    private final List<WeakReference<UpgradeResultCallback>> listeners = new ArrayList<WeakReference<UpgradeResultCallback>>();
    private final MellaZoPhotoViewerHelper requestDispatcher = new MellaZoPhotoViewerHelper();
    /**
     * The most recently scheduled save, kept so that a newer save can cancel it.
     */
    private SaveUpgradeInfoRunnable saveRunnable;

    /**
     * Registers this model for the dispatcher's result and failure callbacks before any request
     * can be sent.
     */
    UpgradeModel() {
        requestDispatcher.setListener(this);
    }

    /**
     * InstanceHolder builds the instance on the first call, and JVM class initialization makes
     * that happen once even across threads.
     */
    public static UpgradeModel getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Reads the record file, decrypts it and parses one record per line as
     * product;lastCheckTime;intervalDays;serverUrl, with an optional ;intervalHours. Lines with
     * fewer than four fields are skipped, including the begin and end marker lines the saver
     * writes. An unparsable number leaves that field as a new CropContext holds it. A later line
     * for the same product replaces an earlier one.
     */
    private void loadUpgradeData() {
        if (dataLoaded) return;
        // java.io.File drops the trailing slash, so this names a file called upgradedata inside
        // the upgrade directory, the same file the saver writes.
        String path = PathConfig.getMainDirectoryPath() + "/upgrade/upgradedata/";
        HashMap<String, CropContext> result = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                byte[] data = FileUtils.readBytes(file);
                if (data != null) {
                    data = EncryptHelper.decryptWithOptimize(data);
                    if (data != null) {
                        result = new HashMap<String, CropContext>();
                        // Bytes are decoded with the platform default charset, matching the
                        // default-charset getBytes used when saving.
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(new ByteArrayInputStream(data)));
                        String line = null;
                        try {
                            while ((line = reader.readLine()) != null) {
                                // For example, "news;1000;7;;72" splits into five parts, with an
                                // empty server URL and 72 interval hours. The saver always writes
                                // five fields, so an empty URL keeps its slot and the hours stay
                                // fifth.
                                String[] parts = line.split(";");
                                if (parts.length < 4) continue;
                                CropContext cropContext = new CropContext();
                                String key = parts[0];
                                if (key == null) continue;
                                key = key.trim();
                                if (key.length() == 0) continue;
                                cropContext.setProductName(key);
                                String valueStr = parts[1];
                                long value = 0;
                                if (valueStr != null) {
                                    try {
                                        value = Long.parseLong(valueStr.trim());
                                        cropContext.setLastCheckTime(value);
                                    } catch (NumberFormatException e) {
                                        value = 0;
                                    }
                                }
                                int intValue = 0;
                                valueStr = parts[2];
                                if (valueStr != null) {
                                    try {
                                        intValue = Integer.parseInt(valueStr.trim());
                                        cropContext.setIntervalDays(intValue);
                                    } catch (NumberFormatException e) {
                                        intValue = 0;
                                    }
                                }
                                valueStr = parts[3];
                                if (valueStr != null) {
                                    cropContext.setServerUrl(valueStr.trim());
                                }
                                // The fifth field is optional, so four-field lines still load,
                                // with interval hours left unset.
                                if (parts.length >= 5) {
                                    valueStr = parts[4];
                                    if (valueStr != null) {
                                        try {
                                            intValue = Integer.parseInt(valueStr.trim());
                                            cropContext.setIntervalHours(intValue);
                                        } catch (NumberFormatException e) {
                                            intValue = 0;
                                        }
                                    }
                                }
                                result.put(key, cropContext);
                                cropContext.toString();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        HashMap<String, CropContext> map = upgradeInfos;
        // putAll merges, so file records overwrite in-memory records with the same product name
        // and keep the others.
        if (result != null&&result.size() > 0) {
            map.putAll(result);
        } else {
            // With nothing loaded, whether from a missing, undecryptable or empty file, a default
            // record for the configured product is created. A save is scheduled so the file exists
            // on the next load.
            CropContext info = newUpgradeInfo(((UpgradeConfigImpl)Upgrade.getConfig()).getProductName());
            map.put(((UpgradeConfigImpl)Upgrade.getConfig()).getProductName(), info);
            scheduleSave(2000);
        }
        dataLoaded = true;
    }

    /**
     * Default record: last check is now, 7 interval days and 72 interval hours. onRequestResult
     * repeats these values by hand for one case.
     */
    private CropContext newUpgradeInfo(String appKey) {
        CropContext info = new CropContext();
        info.setLastCheckTime(System.currentTimeMillis());
        info.setProductName(appKey);
        info.setIntervalDays(7);
        info.setIntervalHours(72);
        return info;
    }

    /**
     * Debounces saves: any pending save is cancelled and replaced, so several calls within the
     * delay produce a single write. The snapshot is a shallow HashMap.clone taken now. Records
     * added later are missed, but changes to existing CropContext objects made before the run are
     * still written.
     */
    private void scheduleSave(int delay) {
        if (saveRunnable != null) ThreadManager.cancel(saveRunnable);
        saveRunnable = new SaveUpgradeInfoRunnable(upgradeInfos);
        ThreadManager.postDelayed(0, saveRunnable, delay);
    }

    private static class SaveUpgradeInfoRunnable implements Runnable {
        private HashMap<String, CropContext> infos;

        public SaveUpgradeInfoRunnable(HashMap<String, CropContext> infos) {
            // A null or empty map leaves infos null, so run writes nothing and an existing file is
            // never replaced by an empty one.
            if (infos != null && infos.size() > 0) {
                this.infos = (HashMap<String, CropContext>) infos.clone();
            }
        }

        public void run() {
            HashMap<String, CropContext> dataMap = infos;
            if (dataMap != null) {
                StringBuilder sbuilder = new StringBuilder("[UpgradeDataBegin]\r\n");
                CropContext info = null;
                for (Iterator<CropContext> it = dataMap.values().iterator(); it.hasNext();) {
                    info = it.next();
                    sbuilder.append(info.getProductName());
                    sbuilder.append(";");
                    sbuilder.append(info.getLastCheckTime());
                    sbuilder.append(";");
                    sbuilder.append(info.getIntervalDays());
                    sbuilder.append(";");
                    String value = info.getServerUrl();
                    // A null URL is written as an empty field so every line keeps five fields and
                    // interval hours stay in the fifth slot.
                    if (value == null) value = "";
                    sbuilder.append(value);
                    sbuilder.append(";");
                    sbuilder.append(info.getIntervalHours());
                    sbuilder.append("\r\n");
                }
                sbuilder.append("[UpgradeDataEnd]");
                // Writes the lines between the begin and end markers, encrypted, to the same path
                // loadUpgradeData reads; an IOException drops the save silently.
                String path = PathConfig.getMainDirectoryPath() + "/upgrade/upgradedata/";
                if (path != null) {
                    byte[] data = EncryptHelper.encryptWithOptimize(
                            sbuilder.toString().getBytes());
                    if (data != null) {
                        File file = new File(path);
                        // FileUtils.writeFile receives the directory, with a trailing separator
                        // ensured, and the file name separately.
                        String parentPath = file.getParent();
                        if (!parentPath.endsWith(File.separator)) {
                            parentPath += File.separator;
                        }
                        try {
                            FileUtils.writeFile(parentPath, file.getName(),
                                    null, data, 0, data.length, false);
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    private static class InstanceHolder {
        private static final UpgradeModel INSTANCE = new UpgradeModel();
    }

    /**
     * Returns at once; startQuery runs on ThreadManager thread 0, including the first disk load.
     */
    public void requestUpgrade(final AssetCache request) {
        ThreadManager.postToThread(0, new Runnable() {
            public void run() {
                startQuery(request);
            }
        });
    }
    
    /**
     * Loads records first, then ignores a null request or product name. The URL is chosen in this
     * order: the product's stored URL, then the configured product's stored URL, then a built-in
     * endpoint picked by Upgrade.testMode first and BuildChannel.isMainline second. An empty
     * stored URL counts as absent. For example, a product with no record, in a non-test mainline
     * build, gets the mainline endpoint.
     */
    private void startQuery(AssetCache request) {
        loadUpgradeData();

        if (request == null) return;

        String appKey = request.getProductName();
        if (appKey == null) return;

        AppWidgetRegistry pendingRequest;
        // A product with a query in flight is dropped, not queued, and the dropped call gets no
        // callback of its own.
        synchronized (pendingRequests) {
            pendingRequest = pendingRequests.get(appKey);
            if (pendingRequest != null) return;
        }

        appKey.equalsIgnoreCase(((UpgradeConfigImpl) Upgrade.getConfig()).getProductName());

        String url = null;
        CropContext details = upgradeInfos.get(appKey);
        if (details != null) {
            url = details.getServerUrl();
        }

        if (TextUtils.isEmpty(url)) {
            details = upgradeInfos.get(((UpgradeConfigImpl) Upgrade.getConfig()).getProductName());
            if (details != null) {
                url = details.getServerUrl();
            }

            if (TextUtils.isEmpty(url)) {
                if (Upgrade.testMode) {
                    url = "https://test.update.example/upgrade/index.xhtml?from=pb_query";
                } else if (BuildChannel.isMainline()) {
                    url = "https://update-a.example/upgrade/index.xhtml";
                } else {
                    url = "https://update-b.example/upgrade/index.xhtml";
                }
            }
        }
        pendingRequest = new AppWidgetRegistry(request);
        pendingRequest.setServerUrl(url);
        // The pending entry is stored before sending, so a callback that comes back at once finds
        // it to remove instead of leaving it to block the product.
        putPendingRequest(pendingRequest);

        requestDispatcher.sendRequest(pendingRequest);
    }

    private void putPendingRequest(AppWidgetRegistry request) {
        synchronized (pendingRequests) {
            pendingRequests.put(request.getProductName(), request);
        }
    }

    /**
     * Clearing the pending entry lets the same product be queried again. The marker must be the
     * AppWidgetRegistry that startQuery sent, since it is cast back to read the product name.
     */
    public void onRequestFailed(UpgradeStateMarker error) {
        if (error != null) {
            synchronized (pendingRequests) {
                pendingRequests.remove(((AppWidgetRegistry) error).getProductName());
            }
        }

        notifyEmptyResult(error);
    }

    /**
     * A null marker sends nothing. Otherwise listeners get a response holding only the product
     * name and mode 0. Its result stays 0, so hasNewVersion is false. Delivery runs on
     * ThreadManager thread 2 with isServer false.
     */
    private void notifyEmptyResult(UpgradeStateMarker error) {
        if (error == null) return;

        final UpgradeResponse response = new UpgradeResponse();
        AppWidgetRegistry request = (AppWidgetRegistry) error;
        response.setProductName(request.getProductName());
        request.getRequest();
        response.setUpgradeMode(0);

        ThreadManager.postToThread(2, new Runnable() {
            public void run() {
                notifyListeners(response, false);
            }
        });
    }

    /**
     * A result that is not an UpgradeResult, including null, is reported like a failure. Otherwise
     * the converted response goes to listeners with isServer true, and check-time records are
     * updated. The marker must be the AppWidgetRegistry that was sent, because its product name is
     * read.
     */
    public void onRequestResult(UpgradeStateMarker error, Object result) {
        if (error != null) {
            synchronized (pendingRequests) {
                pendingRequests.remove(((AppWidgetRegistry) error).getProductName());
            }
        }
        if (!(result instanceof UpgradeResult)) {
            notifyEmptyResult(error);
            return;
        }

        final UpgradeResult retObject = (UpgradeResult) result;
        final UpgradeResponse response = new UpgradeResponse(retObject);
        AppWidgetRegistry request = (AppWidgetRegistry) error;
        String productName = request.getProductName();
        response.setProductName(productName);
        request.getRequest();
        // The UpgradeResult constructor leaves mode unset, so it is pinned to 0 here, as for empty
        // results.
        response.setUpgradeMode(0);
        response.getProductName();
        response.getMatchType();
        response.getFullLink();
        response.getDisplayType();
        response.getUpgradeMode();

        response.getBgColor();
        response.getBody();
        response.getFooter();
        response.getHeader();
        response.getDescription();
        response.getImageBytes();
        // Delivery is posted to thread 2, so it may run before or after the record updates below.
        ThreadManager.postToThread(2, new Runnable() {
            public void run() {
                notifyListeners(response, true);
            }
        });

        // The configured product's last check time is refreshed on every server result, whichever
        // product it was for, and a default record is created if none exists.
        String appKey = ((UpgradeConfigImpl) Upgrade.getConfig()).getProductName();
        loadUpgradeData();
        HashMap<String, CropContext> map = upgradeInfos;
        if (appKey != null) {
            CropContext info = map.get(appKey);
            if (info == null) {
                info = newUpgradeInfo(appKey);
                map.put(appKey, info);
            }
            info.setLastCheckTime(System.currentTimeMillis());
            scheduleSave(10);
        }

        // A result for another product also gets its own record refreshed. Because scheduleSave
        // cancels the pending save, this save replaces the one just scheduled, and one write
        // covers both records.
        if (!((UpgradeConfigImpl) Upgrade.getConfig()).getProductName().equals(productName)) {
            CropContext info = upgradeInfos.get(productName);
            if (info == null) {
                info = newUpgradeInfo(productName);
                upgradeInfos.put(productName, info);
            }
            info.setLastCheckTime(System.currentTimeMillis());
            scheduleSave(50);
        }

        // For the configured product with no new version, the same record as above is touched
        // again, and this save likewise replaces the earlier one.
        if (((UpgradeConfigImpl) Upgrade.getConfig()).getProductName().equals(productName) && !response.hasNewVersion()) {
            CropContext info = upgradeInfos.get(productName);
            if (info != null) {
                info.setLastCheckTime(System.currentTimeMillis());
            } else {
                info = new CropContext();
                info.setLastCheckTime(System.currentTimeMillis());
                info.setProductName(productName);
                info.setIntervalHours(72);
                info.setIntervalDays(7);
                upgradeInfos.put(productName, info);
            }
            scheduleSave(50);
        }
    }

    /**
     * Live callbacks are copied under the lock, with cleared references pruned, and then called
     * outside it. A callback may therefore add or remove listeners without deadlock or a
     * ConcurrentModificationException.
     */
    private void notifyListeners(UpgradeResponse response, boolean isServer) {
        List<UpgradeResultCallback> observers = new ArrayList<UpgradeResultCallback>();
        synchronized (listeners) {
            UpgradeResultCallback callback = null;
            for (Iterator<WeakReference<UpgradeResultCallback>> iterator = listeners.iterator(); iterator
                    .hasNext();) {
                callback = iterator.next().get();
                if (callback != null) {
                    observers.add(callback);
                    continue;
                }
                iterator.remove();
            }
        }

        for (UpgradeResultCallback  observer : observers) {
            observer.onResult(response, isServer);
        }
    }

    /**
     * There is no duplicate check: adding the same observer twice makes it be called twice per
     * result.
     */
    public void addListener(UpgradeResultCallback observer) {
        synchronized (listeners) {
            listeners.add(new WeakReference<UpgradeResultCallback>(observer));
        }
    }

    /**
     * Compares by identity and keeps scanning, so every copy of the observer is removed, along
     * with any cleared references met on the way.
     */
    public void removeListener(UpgradeResultCallback observer) {
        synchronized (listeners) {
            for (Iterator<WeakReference<UpgradeResultCallback>> iterator = listeners.iterator(); iterator
                    .hasNext();) {
                UpgradeResultCallback callback = iterator.next().get();
                if (callback == null) {
                    iterator.remove();
                    continue;
                }

                if (callback == observer) {
                    iterator.remove();
                }
            }
        }
    }
}
