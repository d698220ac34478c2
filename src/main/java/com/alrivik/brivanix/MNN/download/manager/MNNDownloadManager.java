/*
 * Manages on-demand and background downloads of named network models, keeping a list of
 * DownloadData.ModelInfo records in memory and persisting it through a JSON file cache with a
 * debounced save. The public entry points (fetchModel, fetchModelInfo, silentDownload,
 * syncCmsData, removeModel) each post a job that first runs loadDownloadData and then a static
 * step that works on the shared downloadData. A fetch flows from requestModel to prepareDownload,
 * which asks the CMS loader for a config when the name is unknown, then to resolveDownload, which
 * either reports a ready local model or calls download. download either goes straight to
 * startDownload and the SmartModelDownloader, or, for prepare requests, first passes the item
 * through a bandwidth interceptor. onDownloadFinished promotes a finished DownloadInfo into the
 * model's active fields. The instance lock guards the model list, and each ModelInfo is locked
 * while its active fields are swapped.
 */
package com.alrivik.brivanix.MNN.download.manager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.json.JsonFileCache;
import app.context2.Logger2;
import app.brivanix.download.PelreToCallback;
import app.brivanix.download.CmsResultForwarder;
import app.brivanix.download.DownloadCallbackHolder;
import app.brivanix.download.DownloadConstants;
import app.brivanix.download.DownloadEventSink;
import app.brivanix.download.DownloadFallbackListener;
import app.brivanix.download.DownloadPermissionCallback;
import app.brivanix.download.DownloadResult;
import app.brivanix.download.DownloadResultHandler;
import app.brivanix.download.DownloadStatReporter;
import app.brivanix.download.DownloadStatSink;
import app.brivanix.download.ModelConfigRequester;
import app.brivanix.download.ModelNameRetryListener;
import app.brivanix.download.ModelNameSaveListener;

import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;
import bandwidth.BundleItemFactory;
import s40.BundleInterceptor;

import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.MNN.download.cms.CmsModelLoader;
import com.alrivik.brivanix.MNN.download.cms.CmsNetData;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @description MNN 下载管理器
 */
public class MNNDownloadManager implements DownloadEventSink {

    /**
     * Builds the downloader with two folders under the main directory, one for downloaded files
     * and one for unzipped output, and gives it a DownloadCallbackHolder wrapping this manager. It
     * opens the JSON store under the key "net_download_info", attaches the CMS loader back to this
     * manager, and creates the stat reporter. The casts require SmartModelDownloader to be an
     * MNNBaseDownloader and CmsModelLoader to expose attach.
     */
    MNNDownloadManager(DownloadConstants constants) {
        String modelSavePath = PathConfig.getMainDirectoryPath() + "/mnn_net_model/";
        String unzipSavePath = PathConfig.getMainDirectoryPath() + "/unzip_net_model/";
        downloader = new SmartModelDownloader(modelSavePath, unzipSavePath);
        ((MNNBaseDownloader)downloader).setContext(new DownloadCallbackHolder(this));
        downloadStore = new JsonFileCache<>(DownloadData.class, "net_download_info", false);

        cmsModelSource = new CmsModelLoader();
        ((CmsModelLoader) cmsModelSource).attach(this);
        stateReporter = new DownloadStatReporter();
    }

    // Debounced persist: a pending save is replaced by a new one delayed by 500 ms
    private void scheduleSave() {
        // Removing first means a burst of changes inside 500 ms results in one write. saveTask
        // reads downloadData when it runs, so that write stores the latest state rather than a
        // snapshot taken when the save was scheduled.
        ThreadManager.removeRunnable(saveTask);
        ThreadManager.postDelayed(1,
                saveTask, 500L);
    }

    /**
     * Queues the URL of downloadInfo under the model's net_name at the given priority and adapts
     * the downloader's listener into a DownloadCallback. Progress is passed on unchanged;
     * completion builds the final DownloadResult.
     */
    private void startDownload(@NonNull DownloadData.ModelInfo modelInfo,
                               @Downloader.Priority int priority,
                               @NonNull DownloadData.ModelInfo.DownloadInfo downloadInfo,
                               @NonNull DownloadCallback dlr,
                               @NonNull HashMap<String, String> stat,
                               @NonNull long startDlTime) {
        downloader.addTask(downloadInfo.download_uri, priority, modelInfo.net_name, new Downloader.DownloadListener2() {
            @Override
            public void onProgress(int i) {
                dlr.onProgress(i);
            }

            @Override
            public void onComplete(@NonNull MNNBaseDownloader.DownloadTask2 task, @NonNull MNNBaseDownloader.DownloadResult result) {
                // result.params goes in first and task.extras second, so an extras key with the
                // same name overwrites the result's value in the shared stat map.
                stat.putAll(result.params);
                stat.putAll(task.extras);
                // Elapsed wall time in ms; for example, a start at 1000 and completion at 4500
                // records tr_dl_time as "3500".
                long last = System.currentTimeMillis() - startDlTime;
                stat.put("tr_dl_time", String.valueOf(last));
                // The ModelInfo is looked up again by task name at completion. If the model was
                // removed meanwhile, the result carries a null model.
                DownloadData.ModelInfo resultItem = findModelInfo(task.name);
                DownloadResult dataResult = new DownloadResult(resultItem);
                dataResult.statParams = stat;
                // Maps the downloader's boolean to the result status: 1 for success and 0 for
                // failure. The in-progress value -1 is only set in resolveDownload.
                dataResult.status = result.success ? 1 : 0;
                dataResult.withMessage("download code:%s , message:%s", result.code, result.message);
                dlr.onResult(dataResult);
            }
        });
    }

    /**
     * Callback for fetchModelInfo. onSuccess receives a model that getReadyModelInfo confirms as
     * ready, onFail is called when none is ready after the final result, and onProgress forwards
     * download progress.
     */
    @Deprecated
    public static interface ModelInfoCallback {
        public void onSuccess(DownloadData.ModelInfo modelInfo);
        public void onFail();
        public void onProgress(int process);
    }

    /**
     * PREPARE downloads run at priority 5 and may be routed through the bandwidth interceptor.
     * USE_IMMEDIATELY downloads run at priority 10 and always go straight to the downloader.
     */
    public @interface TRIGGER_TYPE {
        int PREPARE = 0;
        int USE_IMMEDIATELY = 1;
    }

    private final Downloader downloader;
    private final JsonFileCache<DownloadData> downloadStore;
    /**
     * Kept as the ModelConfigRequester interface but always created as CmsModelLoader;
     * prepareDownload uses it to fetch the config of an unknown model.
     */
    private ModelConfigRequester cmsModelSource;
    private final DownloadStatSink stateReporter;

    /**
     * Set once by loadDownloadData and never cleared. Every posted entry point checks it before
     * touching downloadData.
     */
    private volatile boolean loaded;
    /**
     * Saves whatever downloadData holds when it runs, which may be null before anything is loaded
     * or created.
     */
    private final Runnable saveTask= new Runnable() {
        @Override
        public void run() {
            downloadStore.save(downloadData);
        }
    };

    /**
     * Null until loadDownloadData reads the store, or until upsertModelInfo creates an empty
     * container. Its download_item list is guarded by the instance lock.
     */
    private @Nullable DownloadData downloadData;

    /**
     * Merges one CMS item into the stored list by name and returns the matching ModelInfo. A new
     * record starts with model_state 0.
     */
    private DownloadData.ModelInfo upsertModelInfo(@NonNull CmsNetData.CmsNetItem item) {
        DownloadData.ModelInfo modelInfo = findModelInfo(item.getName());
        if (modelInfo == null) {
            modelInfo = new DownloadData.ModelInfo();
            modelInfo.net_name = item.getName();
            modelInfo.model_state = 0;
            synchronized (this) {
                if (downloadData == null) {
                    downloadData = new DownloadData();
                }
                if (downloadData.download_item == null) {
                    downloadData.download_item = new ArrayList<>();
                }
                // Drops any record with the same name that was added between the unlocked lookup
                // and this lock, so each name stays unique. Breaking right after remove keeps the
                // for-each loop from continuing over the changed list.
                for(DownloadData.ModelInfo md : downloadData.download_item) {
                    if (TextUtils.equals(md.net_name, modelInfo.net_name)) {
                        downloadData.download_item.remove(md);
                        break;
                    }
                }
                downloadData.download_item.add(modelInfo);
            }
        }
        DownloadData.ModelInfo.DownloadInfo dlInfo = modelInfo.findDownloadInfoByUri(item.getUrl());
        // There are three cases. If the URL is already the active one, only the file name is
        // refreshed. If the URL is unknown, a new pending DownloadInfo is added. If the URL is
        // already pending, its file name and silent flag are refreshed.
        if (TextUtils.equals(item.getUrl(), modelInfo.download_uri)) {
            modelInfo.fileName = item.getFileName();
            String.format("net %s change in use model info ", item.getName());
        } else if (dlInfo == null) {
            dlInfo = new DownloadData.ModelInfo.DownloadInfo();
            dlInfo.download_uri = item.getUrl();
            dlInfo.download_state = 0;
            dlInfo.download_error_time = 0;
            dlInfo.file_name = item.getFileName();
            dlInfo.silentDownload = item.isSilentDownload();
            // A new pending entry sits one version above the newest; for example, newest_version 3
            // gives update_version 4.
            dlInfo.update_version = modelInfo.newest_version + 1L;
            modelInfo.addDownloadInfo(dlInfo);
        } else {
            dlInfo.file_name = item.getFileName();
            dlInfo.silentDownload = item.isSilentDownload();
            String.format("net %s change in download info ", item.getName());
        }
        return modelInfo;
    }

    /**
     * Only checks that name is non-empty and that dir exists as a directory. The files inside are
     * not inspected.
     */
    private boolean isModelDirValid(String name, String dir) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.exists() && file.isDirectory();
    }

    /**
     * Decides what to do for a model that already has a record and reports through cb. Notify code
     * 1 with status -1 means a download was started. Notify code 0 with status 1 means a ready
     * local copy exists.
     */
    private void resolveDownload(boolean remoteFirst,
                                 @TRIGGER_TYPE int trigger_type,
                                 @NonNull DownloadData.ModelInfo modelInfo,
                                 @NonNull CmsUtils.CmsCallback<DownloadResult> cb,
                                 @NonNull DownloadCallback dlr,
                                 @NonNull HashMap<String, String> stat) {
        String message;
        DownloadData.ModelInfo.DownloadInfo newestDlItem = modelInfo.getLatestDownloadInfo();
        DownloadResult dataResult;

        String.format("net %s has %d download info and the newest item is %s ", modelInfo.net_name, modelInfo.download_info != null ? modelInfo.download_info.size() : 0, newestDlItem != null ? newestDlItem.download_uri : null);

        // When remoteFirst is set and a pending DownloadInfo exists, it is downloaded even if a
        // usable local copy is present. The in-progress result is sent before download is called.
        if (newestDlItem != null && remoteFirst) {
            stat.put("dl_remote", "1");
            dataResult = new DownloadResult(modelInfo);
            dataResult.statParams = stat;
            dataResult.status = -1;
            dataResult.withMessage("remote first progress");
            cb.onResult(1, dataResult);
            download(modelInfo,
                    trigger_type,
                    newestDlItem,
                    new DownloadResultHandler(this, modelInfo, dlr),
                    stat);
        } else if (modelInfo.model_state == 1 &&
                isModelDirValid(modelInfo.net_name, modelInfo.save_path)) {
            // The local copy counts as ready only when model_state is 1 and save_path is an
            // existing directory. No download is started in this case.
            stat.put("pre_result", "local");
            message = "has download ";
            stat.put("re_dl_local", "0");
            dataResult = new DownloadResult(modelInfo);
            dataResult.statParams = stat;
            dataResult.status = 1;
            dataResult.withMessage(message, modelInfo.net_name);
            cb.onResult(0, dataResult);
        } else {
            // re_dl_local records whether a model marked as downloaded had lost its directory. The
            // state is then cleared so the model reads as not ready until a new download finishes.
            stat.put("re_dl_local", modelInfo.model_state == 1 ? "1" : "0");
            modelInfo.model_state = 0;
            if (newestDlItem == null) {
                // With no pending entry, the model's active fields are copied into a new
                // DownloadInfo before reset() runs. The copy therefore keeps those values whatever
                // reset changes, and the same URL is fetched again.
                synchronized (modelInfo) {
                    newestDlItem = new DownloadData.ModelInfo.DownloadInfo();
                    newestDlItem.silentDownload = modelInfo.silentDownload;
                    newestDlItem.save_path = modelInfo.save_path;
                    newestDlItem.file_name = modelInfo.fileName;
                    newestDlItem.download_uri = modelInfo.download_uri;
                    newestDlItem.update_version = modelInfo.update_version;
                    newestDlItem.download_error_time = 0;
                    modelInfo.reset();
                    modelInfo.download_info.add(newestDlItem);
                    message = "redownload current invalid download";
                }
            } else {
                modelInfo.reset();
                message = "use new download info";
            }
            // Here the download is started before cb reports notify code 1, whereas the
            // remoteFirst branch reports first. scheduleSave then persists the cleared
            // model_state.
            download(modelInfo,
                    trigger_type,
                    newestDlItem,
                    new DownloadFallbackListener(dlr),
                    stat);
            dataResult = new DownloadResult(modelInfo);
            dataResult.statParams = stat;
            dataResult.status = -1;
            dataResult.withMessage(message);
            cb.onResult(1, dataResult);
            scheduleSave();
        }

    }

    /**
     * Linear search by net_name under the instance lock that returns the first match.
     * TextUtils.equals treats two nulls as equal, so a null name matches a record whose net_name
     * is null.
     */
    private synchronized DownloadData.ModelInfo findModelInfo(String name) {
        if (downloadData == null) {
            return null;
        }
        if (downloadData.download_item != null) {
            for(DownloadData.ModelInfo itm : downloadData.download_item) {
                if (TextUtils.equals(itm.net_name, name)) {
                    return itm;
                }
            }
        }

        return null;
    }

    /**
     * Single shared instance, created when InstanceHolder is first touched, with a null constants
     * argument.
     */
    public static MNNDownloadManager getInstance() {
        return MNNDownloadManager.InstanceHolder.get();
    }

    private static class InstanceHolder {
        private static final MNNDownloadManager INSTANCE = new MNNDownloadManager(null);
        static MNNDownloadManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * The flag is checked under the lock but the load runs outside it, so two callers racing in
     * can both read the store; only the first result is kept. After that, loaded stays true and
     * the store is not read again.
     */
    private void loadDownloadData() {
        synchronized (this) {
            if (loaded) {
                return;
            }
        }

        // The file is read outside the lock, so other synchronized methods do not wait on file
        // I/O. The loaded check is repeated below because another caller may have finished in
        // between.
        DownloadData data = downloadStore.load();
        synchronized (this) {
            if (loaded) {
                return;
            }
            downloadData = data;
            loaded = true;
        }
    }

    /**
     * Common path for the fetch entry points. It wraps both callbacks so results are logged and
     * reported, builds the stat map, and posts the load-then-prepare job.
     */
    private void requestModel(String name,
                              String tag,
                              @TRIGGER_TYPE int trigger_type,
                              boolean remoteFirst,
                              @NonNull CmsUtils.CmsCallback<DownloadResult> dataResultCallback,
                              @Nullable DownloadCallback downloadCallback) {
        // Logs failed results as errors. It reports to stateReporter only for notify codes 0, 2
        // and 3, so the interim code 1 ("download started") is forwarded without being reported.
        CmsUtils.CmsCallback<DownloadResult> reportingCallback = new CmsUtils.CmsCallback<DownloadResult>() {
            @Override
            public void onResult(int notifyCode, DownloadResult res) {
                String prefix = String.format(Locale.CHINA, "state callback %s -> %s", name, res.message);
                if(res.status == 0) {
                    Log.e("model_downloader", prefix);
                }
                if (notifyCode == 0 ||
                    notifyCode == 3 ||
                    notifyCode == 2) {
                    stateReporter.reportResult(name, res);
                }
                dataResultCallback.onResult(notifyCode, res);
            }
        };

        // Receives the final download outcome. Every result is reported to stateReporter, and
        // progress and result are forwarded only when a downloadCallback was given.
        DownloadCallback intlCallback = new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (downloadCallback != null) {
                    downloadCallback.onProgress(progress);
                }
            }

            @Override
            public void onResult(DownloadResult event) {
                if(event.status == 0) {
                    Log.e("model_downloader", String.format(Locale.CHINA, "result callback %s fail -> %s", name, event.message));
                } else {
                    String.format(Locale.CHINA, "result callback %s success -> %s", name, event.message);
                }

                stateReporter.reportResult(name, event);
                if (downloadCallback != null) {
                    downloadCallback.onResult(event);
                }
            }
        };

        // One map travels through the whole chain and is filled in by later steps (md_conf_state,
        // pre_result, re_dl_local, tr_dl_time and others). The final reported result therefore
        // carries all of them.
        HashMap<String, String> stat = new HashMap<>();
        stat.put("flag", tag);
        stat.put("remote_first", remoteFirst ? "1" : "0");
        stat.put("name", name);

        CmsUtils.CmsCallback<DownloadData> postOpened = (notifyCode, opened) -> prepareDownload(MNNDownloadManager.this, name, stat, reportingCallback, remoteFirst, trigger_type, intlCallback, notifyCode, opened);

        // prepareDownload ignores the passed downloadData and looks the model up through
        // findModelInfo, which reads the same field under the lock.
        ThreadManager.post(1,
                (Runnable)() -> {
                    loadDownloadData();
                    postOpened.onResult(0, downloadData);
                });
    }

    /**
     * Routes both the interim CMS-style results (through CmsResultForwarder) and the final
     * download callbacks to the single caller-supplied cb.
     */
    public void fetchModel(@NonNull String name,
                      String tag,
                      @TRIGGER_TYPE int trigger_type,
                      boolean remoteFirst,
                      @NonNull DownloadCallback cb
                     ) {
        CmsUtils.CmsCallback<DownloadResult> dataResultCallback = new CmsResultForwarder(cb);

        DownloadCallback intlCallback = new DownloadCallback() {
            @Override
            public void onProgress(int i) {
                cb.onProgress(i);
            }

            @Override
            public void onResult(DownloadResult downloadResult) {
                cb.onResult(downloadResult);
            }
        };
        requestModel(name, tag, trigger_type, remoteFirst, dataResultCallback, intlCallback);
    }

    /**
     * Model-based variant. prepare selects PREPARE, otherwise USE_IMMEDIATELY. Interim results go
     * through PelreToCallback.
     */
    public void fetchModelInfo(@NonNull String name,
                               String tag,
                               boolean remoteFirst,
                               @NonNull ModelInfoCallback cb,
                               boolean prepare
                               ) {
        CmsUtils.CmsCallback<DownloadResult> dataResultCallback = new PelreToCallback(this, cb);

        DownloadCallback intlCallback = new DownloadCallback() {
            @Override
            public void onProgress(int i) {
                cb.onProgress(i);
            }

            @Override
            public void onResult(DownloadResult downloadResult) {
                // The event itself is ignored; success means getReadyModelInfo finds model_state 1
                // with an existing directory at the moment the result arrives.
                DownloadData.ModelInfo modelInfo = getReadyModelInfo(name, false);
                if (modelInfo != null) {
                    cb.onSuccess(modelInfo);
                } else {
                    cb.onFail();
                }
            }
        };
        requestModel(name, tag, prepare ? TRIGGER_TYPE.PREPARE : TRIGGER_TYPE.USE_IMMEDIATELY, remoteFirst, dataResultCallback, intlCallback);
    }

    /**
     * Marks the named model as disabled (model_state -1) through disableModel after loading. No
     * files are deleted here.
     */
    @Deprecated
    public void removeModel(String name, CmsUtils.CmsCallback<Boolean> res) {
        CmsUtils.CmsCallback<DownloadData> disable = (notifyCode, opened) -> disableModel(this, name, res, notifyCode, opened);

        ThreadManager.post(1,
                (Runnable)() -> {
                    loadDownloadData();
                    disable.onResult(0, downloadData);
                });

    }

    /**
     * Starts a download of dlInfo. USE_IMMEDIATELY runs at priority 10 and always calls
     * startDownload directly. PREPARE runs at priority 5 and goes through the bandwidth
     * interceptor only when one is registered.
     */
    protected void download(@NonNull DownloadData.ModelInfo modelInfo,
                         @TRIGGER_TYPE int trigger_type,
                         @NonNull DownloadData.ModelInfo.DownloadInfo dlInfo,
                         @NonNull DownloadCallback dlr,
                         @NonNull HashMap<String, String> stat
    ) {
        long dlStartAt = System.currentTimeMillis();

        @Downloader.Priority int priority = trigger_type == TRIGGER_TYPE.USE_IMMEDIATELY ? 10 : 5;

        // Prepare downloads go through the bandwidth interceptor when one is available
        if (trigger_type == TRIGGER_TYPE.PREPARE) {
            if (BandwidthManager2.getInstance().getOthersResource() != null) {
                BundleInterceptor bundleInterceptor = BandwidthManager2.getInstance().getOthersResource();
                // The bandwidth item describes the model's active download_uri and newest_version.
                // The file name comes from fileName, then from the URL, then falls back to an
                // empty string. dlInfo itself reaches the downloader only through
                // permissionCallback.
                DownloadItem item = new DownloadItem.DownloadItemBuilder()
                        .setUrl(modelInfo.download_uri)
                        .setVersion(String.valueOf(modelInfo.newest_version))
                        .setPackageName(modelInfo.net_name)
                        .setMd5("")
                        .setFileName(!TextUtils.isEmpty(modelInfo.fileName) ? modelInfo.fileName : (modelInfo.download_uri != null ? URLUtil.getFileNameFromUrl(modelInfo.download_uri) : ""))
                        .setBundleType("")
                        .setResourceType(0)
                        .setDLOccasion(0)
                        .setSize(0L)
                        .setBizType(ResourceType.OTHERS.getValue())
                        .setExtraInfo(null)
                        .build();
                // Holds everything startDownload needs, so the interceptor can start or skip the
                // download later through this callback.
                DownloadPermissionCallback permissionCallback = new DownloadPermissionCallback(this, modelInfo, priority,
                        dlInfo, dlr, stat, dlStartAt);

                // An item with the same package already tracked by the bandwidth manager is not queued again
                List<BandwidthItem> bandwidthItems = BandwidthManager.getOthersItems();
                if (bandwidthItems != null && bandwidthItems.size() > 0) {
                    for (BandwidthItem bandwidthItem : bandwidthItems) {
                        // Package names are matched against tracked item names. On a match, FALSE
                        // is passed to the callback at once and the interceptor is not called.
                        if (item.getPackageName().equals(bandwidthItem.getName())) {
                            permissionCallback.onReceiveValue(Boolean.FALSE);
                            return;
                        }
                    }
                }

                ArrayList<DownloadItem> items = new ArrayList<>();
                items.add(item);
                // The single item is wrapped as an OTHERS bundle and handed over with the start
                // time. Whether and when the download starts is decided through
                // permissionCallback.
                bundleInterceptor.interceptBundle(
                        BundleItemFactory.createBundleItem(items, ResourceType.OTHERS), dlStartAt, permissionCallback
                );

            } else {
                startDownload(modelInfo, priority, dlInfo, dlr, stat, dlStartAt);
            }
        } else {
            startDownload(modelInfo, priority, dlInfo, dlr, stat, dlStartAt);
        }

    }

    /**
     * Posts a load of the store followed by syncCmsItems, which merges the CMS items and then
     * calls opened.
     */
    public void syncCmsData(CmsNetData data, CmsUtils.CmsCallback<Boolean> opened) {
        CmsUtils.CmsCallback<DownloadData> disable = (notifyCode, opened2) -> syncCmsItems(this, data, opened, notifyCode, opened2);
        ThreadManager.post(1,
                (Runnable)() -> {
                    loadDownloadData();
                    disable.onResult(0, downloadData);
                });
    }

    /**
     * Synchronous lookup that may read the file on the calling thread through loadDownloadData. It
     * returns the record only when model_state is 1 and its directory exists. If the directory is
     * gone, it schedules a save and returns null without changing model_state. Any exception is
     * logged and also yields null.
     */
    public DownloadData.ModelInfo getReadyModelInfo(String name, @Deprecated boolean remoteFirst) {
        try {
            loadDownloadData();
            DownloadData.ModelInfo md = findModelInfo(name);
            if (md != null
                    && md.model_state == 1) {
                if (isModelDirValid(md.net_name, md.save_path)) return md;
                else {
                    scheduleSave();
                }
            }

        } catch (Exception e) {
            Logger2.f("getDownloadItemSync error", e);
        }
        return null;
    }

    /** Same as fetchModel (the name WordDictSourceManager calls). */
    public void downloadModel(@NonNull String name, String tag, @TRIGGER_TYPE int trigger_type, boolean remoteFirst, @NonNull DownloadCallback cb) {
        fetchModel(name, tag, trigger_type, remoteFirst, cb);
    }

    /** Prepares a model ahead of use: a silent download, as silentDownload. */
    public void prepareModel(String name) {
        silentDownload(name);
    }

    /**
     * A null name makes silentDownloadItems start every eligible item flagged silentDownload. A
     * non-null name starts only that model, whatever its silent flag.
     */
    public void silentDownload(String name) {
        CmsUtils.CmsCallback<DownloadData> silentDl = (notifyCode, opened) -> silentDownloadItems(this, name, notifyCode, opened);

        ThreadManager.post(1,
                (Runnable)() -> {
                    loadDownloadData();
                    silentDl.onResult(0, downloadData);
                });
    }

    /**
     * Runs after the CMS config request for a name with no record. modelInfo2 is the record looked
     * up before the request, so on this path it is null. A missing model or missing pending URL
     * yields notify code 3 with status 0; otherwise it goes on to resolveDownload.
     */
    public static void handleRemoteConfig(MNNDownloadManager instance,
                                   HashMap stat,
                                   long checkRemoteStartTime,
                                   CmsUtils.CmsCallback downloadResultCallback,
                                   DownloadData.ModelInfo modelInfo2, String name,
                                   boolean remoteFirst,
                                   int trigger_type,
                                   DownloadCallback downloadCallback, int notifyCode, DownloadData.ModelInfo md) {
        // Time spent waiting for the CMS config in ms; for example, a request at 2000 and an
        // answer at 2300 give "300".
        stat.put("check_remote_times", String.valueOf(System.currentTimeMillis() - checkRemoteStartTime));
        DownloadResult dataResult;
        if (md != null) {
            if (md.getLatestDownloadInfo() == null) {
                stat.put("md_conf_state", "1");
                stat.put("pre_result", "config_0");
                dataResult = new DownloadResult(modelInfo2);
                dataResult.statParams = stat;
                dataResult.status = 0;
                dataResult.withMessage("item %s cms config url not exists", name);
                downloadResultCallback.onResult(3, dataResult);
                Logger2.d();
            } else {
                stat.put("md_conf_state", "2");
                instance.resolveDownload(remoteFirst,
                        trigger_type,
                        md,
                        downloadResultCallback,
                        downloadCallback,
                        stat);
            }
        } else {
            stat.put("md_conf_state", "2");
            stat.put("pre_result", "config_0");
            dataResult = new DownloadResult(modelInfo2);
            dataResult.statParams = stat;
            dataResult.status = 0;
            dataResult.withMessage("item %s cms config not exists", name);
            downloadResultCallback.onResult(3, dataResult);
        }
    }

    /**
     * Entry step after loading. A known name goes straight to resolveDownload with md_conf_state
     * "0". An unknown name triggers a CMS config fetch, which ends in handleRemoteConfig.
     */
    public static void prepareDownload(MNNDownloadManager instance,
                                String name,
                                HashMap<String, String> stat,
                                CmsUtils.CmsCallback cb,
                                boolean remoteFirst,
                                int trigger_type,
                                DownloadCallback downloadCallback,
                                int notifyCode, DownloadData opened1) {
        DownloadData.ModelInfo modelInfo = instance.findModelInfo(name);
        if (modelInfo == null) {
            long checkRemoteStartTime = System.currentTimeMillis();

            CmsUtils.CmsCallback<DownloadData.ModelInfo> downloadResultCallback =
                    (notifyCode2, md) -> handleRemoteConfig(instance, stat, checkRemoteStartTime, cb, modelInfo, name, remoteFirst, trigger_type, downloadCallback, notifyCode2, md);

            instance.cmsModelSource.fetchModelConfig(name, true, (notifyCode2, res) -> {
                // A response without a name or URL is treated as no config, and handleRemoteConfig
                // receives a null model.
                if (res == null || TextUtils.isEmpty(res.getName()) || TextUtils.isEmpty(res.getUrl())) {
                    downloadResultCallback.onResult(3, null);
                    return;
                }
                // A valid config is stored (creating the record and a pending DownloadInfo) and
                // saved before handleRemoteConfig continues with it.
                DownloadData.ModelInfo md = instance.upsertModelInfo(res);
                instance.scheduleSave();
                downloadResultCallback.onResult(0, md);
            });

        } else {
            stat.put("md_conf_state", "0");
            instance.resolveDownload(remoteFirst, trigger_type, modelInfo, cb, downloadCallback, stat);
        }
    }

    /**
     * Starts the download only when allowed is true. A null allowed is unboxed and throws
     * NullPointerException.
     */
    public static void startDownloadIfAllowed(MNNDownloadManager instance,
                                              DownloadData.ModelInfo modelInfo,
                                              int priority,
                                              DownloadData.ModelInfo.DownloadInfo dlInfo,
                                              DownloadCallback dlr,
                                              HashMap stat,
                                              long startDlTime,
                                              Boolean allowed) {
        if (allowed) {
            instance.startDownload(modelInfo, priority, dlInfo, dlr, stat, startDlTime);
        }
    }

    /**
     * Controlled by the CMS parameter model_enable_silent_download, which defaults to "1"; any
     * other value turns silent downloads off. The list is walked and downloads are started while
     * the instance lock is held.
     */
    public static void silentDownloadItems(MNNDownloadManager instance, String extra2, int notifyCode, DownloadData opened) {
        String enable = CMSService.getInstance().getParamConfig("model_enable_silent_download", "1");
        if (TextUtils.equals(enable, "1")) {
            synchronized (instance) {
                if (instance.downloadData == null || instance.downloadData.download_item == null) {
                    return;
                }
                for(DownloadData.ModelInfo itm : instance.downloadData.download_item) {
                    // Skips disabled models, models with no pending entry, entries already
                    // downloaded, and entries that have failed 20 or more times. An entry with 19
                    // failures is still retried.
                    if (itm.model_state == -1) continue;
                    DownloadData.ModelInfo.DownloadInfo item = itm.getLatestDownloadInfo();
                    if  (item == null
                            || item.download_state == 1
                            || item.download_error_time >= 20
                    ) {
                        continue;
                    }

                    // With no name, each eligible silent entry is started as PREPARE and tagged
                    // "silent_all". Its extraInfo name is the null argument.
                    if (extra2 == null && item.silentDownload) {
                        HashMap<String, String> extraInfo = new HashMap<String, String>();
                        extraInfo.put("name", extra2);
                        extraInfo.put("flag", "silent_all");
                        instance.download(itm, TRIGGER_TYPE.PREPARE, item,
                                new ModelNameSaveListener(instance, extra2), extraInfo);
                        continue;
                    }

                    // With a name, only the matching model is started, tagged "silent_single", and
                    // the loop stops there.
                    if (TextUtils.equals(extra2, itm.net_name)) {
                        DownloadCallback dummyListener = new ModelNameRetryListener(instance, extra2);

                        HashMap<String, String> extraInfo = new HashMap<String, String>();
                        extraInfo.put("name", extra2);
                        extraInfo.put("flag", "silent_single");
                        instance.download(itm, TRIGGER_TYPE.PREPARE, item,
                                dummyListener, extraInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Forwards a result for the given name to the stat reporter.
     */
    public static void reportState(MNNDownloadManager instance, String extra, DownloadResult res) {
        instance.stateReporter.reportResult(extra, res);
    }

    /**
     * Same forwarding as reportState.
     */
    public static void reportStatus(MNNDownloadManager instance, String extra, DownloadResult res) {
        instance.stateReporter.reportResult(extra, res);
    }

    /**
     * Applies a finished download to the stored record and then always hands result to callback.
     * There are four outcomes: model gone (failure), URL already active (message only, success
     * untouched), URL no longer pending (failure), or success/failure recorded on its
     * DownloadInfo.
     */
    public static void onDownloadFinished(MNNDownloadManager instance, MNNBaseDownloader.DownloadTask2 task, MNNBaseDownloader.DownloadResult result, ValueCallback<MNNBaseDownloader.DownloadResult> callback) {
        String modelName = task.name;
        String url = task.url;
        String path = task.tempPath;
        DownloadData.ModelInfo modelInfo = instance.findModelInfo(modelName);
        if (modelInfo == null) {
            result.success = false;
            result.withMessage("item %s has be deleted ", modelName);
        } else if (TextUtils.equals(modelInfo.download_uri, url)) {
            result.withMessage("item %s download finish , but it has in use before", modelName, url, modelInfo.download_uri);
        } else {
            DownloadData.ModelInfo.DownloadInfo dlInfo = modelInfo.findDownloadInfoByUri(url);
            if (dlInfo == null) {
                result.success = false;
                result.withMessage("item %s download info has been remove");
            } else {
                if (result.success) {
                    // On success the pending entry becomes the active model. The model fields are
                    // swapped under the model lock so readers of model_state and save_path see
                    // them change together. The entry is then removed from the pending list.
                    dlInfo.save_path = path;
                    dlInfo.download_state = 1;
                    synchronized (modelInfo) {
                        modelInfo.silentDownload = dlInfo.silentDownload;
                        modelInfo.model_state = 1;
                        modelInfo.save_path = dlInfo.save_path;
                        modelInfo.fileName = dlInfo.file_name;
                        modelInfo.download_uri = dlInfo.download_uri;
                        modelInfo.update_version = dlInfo.update_version;
                        modelInfo.download_info.remove(dlInfo);
                    }
                    // Passes one above the promoted version; for example, update_version 4 gives
                    // 5.
                    modelInfo.removeOutdatedDownloadInfo(dlInfo.update_version + 1L);
                } else {
                    dlInfo.download_state = -1;
                    // Each failure raises the count that silentDownloadItems compares against 20.
                    dlInfo.download_error_time++;
                }
                instance.scheduleSave();
            }
        }

        callback.onReceiveValue(result);
    }

    /**
     * Sets model_state to -1 only if the found record is still in the list under the lock, which
     * excludes it from silent downloads. The result is reported as true even when the name is
     * unknown.
     */
    public static void disableModel(MNNDownloadManager instance, String name, CmsUtils.CmsCallback<Boolean> res, int notifyCode, DownloadData opened) {
        DownloadData.ModelInfo md = instance.findModelInfo(name);
        if (md != null) {
            synchronized (instance) {
                if (instance.downloadData != null && instance.downloadData.download_item != null && instance.downloadData.download_item.contains(md)) {
                    md.model_state = -1;
                }
            }
            instance.scheduleSave();
        }

        CmsUtils.notifyResult(res, 0, true);
    }

    /**
     * Upserts every CMS item that has both a name and a URL, then writes once after the loop.
     * opened receives true even when data or its item list is null.
     */
    public static void syncCmsItems(MNNDownloadManager instance, CmsNetData data, CmsUtils.CmsCallback<Boolean> opened, int notifyCode, DownloadData opened1) {
        if (data != null && data.getItems() != null) {
            for (CmsNetData.CmsNetItem item : data.getItems()) {
                if (TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(item.getUrl())) {
                    continue;
                }
                instance.upsertModelInfo(item);
            }
            instance.scheduleSave();
        }

        if (opened != null) {
            opened.onResult(0, true);
        }
    }

    /**
     * Receives download progress and the final DownloadResult, whose status is 1 for success and 0
     * for failure.
     */
    public interface DownloadCallback {

        void onResult(DownloadResult event);

        void onProgress(int progress);
    }
}
