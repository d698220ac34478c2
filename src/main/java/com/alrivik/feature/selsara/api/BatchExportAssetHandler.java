/*
 * Runs a batch export of image assets, built from a JSON list, to a zip of PDFs, separate JPGs,
 * one combined long image or a cloud drive upload, and shows progress in a loading view. Every
 * export method first calls prepareData, which builds one future per image once and shares it
 * across exports, then matches the downloaded results back into each AssetItem before the
 * format-specific step runs. Work is spread over the main thread, ThreadManager background tasks
 * and a private eight-thread pool. Each path ends in stopTasks, which cancels the timed runnables
 * and dismisses the loading view. Cloud uploads report back through the TransformListener
 * callbacks, which count down to a single Flutter result.
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportPayload;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugAssert;
import app.context2.AppContextHolder;
import app.asset2.AssetImageLoader;
import message.EventDispatcher;
import message.MessageIds;
import app.support.MainThreadExecutor;
import app.file2.FileUtils3;
import app.scan.visualresult.BatchExportReporter;
import exportlistener.TransformListener;
import util.zip.ZipUtil;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  资产批量导出
 */
public class BatchExportAssetHandler implements TransformListener {

    /**
     * Upload lifecycle guard: it starts at RUNNING and moves once to FAIL or FINSIH, after which
     * further upload callbacks are ignored.
     */
    private State state = State.RUNNING;

    /**
     * Base name for the zip and long-image outputs; the PDF path appends ".zip" to it.
     */
    private String exportFileName;
    private final MethodChannel.Result channelResult;

    /**
     * Filled once by the constructor; every export walks this list, and the reporters receive it
     * as context.
     */
    private final List<AssetItem> assetItems = new ArrayList<>();
    /**
     * Records of successful uploads whose meta info has a fid; their meta info becomes the JSON
     * array sent to Flutter on completion.
     */
    private final List<FileUploadRecord> uploadRecords = new ArrayList<>();

    /**
     * Combined future over every per-image download, created on the first prepareData call and
     * reused by later ones.
     */
    private ListenableFuture<List<Pair<String, String>>> exportFuture;
    /**
     * The individual per-image futures behind exportFuture, kept so each prepareData call can
     * attach progress listeners to them.
     */
    private List<ListenableFuture<Pair<String, String>>> exportFutures;
    /**
     * Texts the progress ticker cycles through; it needs at least two entries.
     */
    private String[] progressTexts;
    private int textIndex = 0;
    /**
     * Set once the download result has been matched into the asset items, whether the match
     * succeeded or failed.
     */
    private boolean exportDone = false;
    /**
     * True when a download returned an empty path; only meaningful when exportDone is set.
     */
    private boolean exportFailed = false;
    /**
     * Used by exportJpg for file copies and exposed through getWorkerExecutor.
     */
    private final Executor workerExecutor = Executors.newFixedThreadPool(8);

    private final CloudDriveExportUploader cloudExporter;
    private int totalUploads = 0;
    /**
     * Created in exportToCloud with the number of files to upload and decremented by each
     * successful upload callback.
     */
    private AtomicInteger remainingUploads;
    /**
     * Collects the fid of each successful upload; nothing in this class reads it back.
     */
    private final List<String> fileIds = new ArrayList<>();

    /**
     * Attached to the window on first showLoading and dismissed by stopTasks; progress calls only
     * work when it is a CameraProcessLoadingView.
     */
    protected com.alrivik.feature.study.edit.view.CameraLoadingView loadingView;

    /**
     * Reads "assets" and "exportFileName" from args, parses each asset, then sets up the thread
     * pool, the loading view and the cloud uploader for the whole batch.
     */
    public BatchExportAssetHandler(JSONObject args, MethodChannel.Result result) {
        this.channelResult = result;
        DebugAssert.assertNotNull(args);
        JSONArray assets = args.getJSONArray("assets");
        DebugAssert.assertNotNull(assets);
        DebugAssert.assertFalse(assets.isEmpty());
        this.exportFileName = args.getString("exportFileName");
        // An exception while parsing stops the loop, so the assets before it are kept and the rest
        // are dropped without error.
        try {
            for (int i = 0; i < assets.size(); i++) {
                assetItems.add(parseAssetItem(assets.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        // With core thread timeout enabled, idle pool threads exit after five seconds, so a
        // finished handler does not keep eight threads alive.
        if (workerExecutor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) workerExecutor).setKeepAliveTime(5000, TimeUnit.MILLISECONDS);
            ((ThreadPoolExecutor) workerExecutor).allowCoreThreadTimeOut(true);
        }
        loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
        cloudExporter = new CloudDriveExportUploader(CloudDriveExportUploader.buildCloudPath(
                "/" + ResourceUtil.getString(R.string.sk_batch_export_cloud_folder_name)));
        cloudExporter.setUploadToCloud(false);
    }

    /**
     * Asks for storage permission for the camera scene and runs the given task only when
     * permission is granted.
     */
    public void requestStoragePermission(@NonNull Runnable runnable) {
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean isGrant) {
                // On denial a short toast is shown and the task is never run; no failure is
                // reported to Flutter.
                if (!isGrant) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_3315a3e2), Toast.LENGTH_SHORT);
                    return;
                }
                runnable.run();
            }
        };
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_ExportPaper");
        PermissionsUtil.requestStoragePermissionForScene(callback,
                new PermissionDialogConfig(builder), StorageScene.CAMERA);
    }

    /**
     * Shows the next progress text and re-posts itself every ten seconds until stopTasks removes
     * it. With two texts, textIndex goes 0, 1, 0, 1, so the message alternates.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            DebugAssert.assertNotNull(progressTexts);

            // A single text would still work mechanically, but the assertion requires a real
            // rotation.
            DebugAssert.assertTrue(progressTexts.length > 1);
            final String text = progressTexts[textIndex];
            textIndex++;
            if (textIndex >= progressTexts.length) {
                textIndex = 0;
            }
            postLoadingText(text);
            // Self-scheduling keeps the cycle running; stopTasks must remove this runnable or it
            // repeats forever.
            ThreadManager.postDelayed(2, progressTicker, 10000L);
        }
    };

    /**
     * Callable from any thread, because the view update is moved to the UI thread.
     */
    void postLoadingText(final String loadingText) {
        ThreadManager.runOnUiThread(
                () -> showLoading(loadingText, 0));
    }

    /**
     * Static accessor that returns the handler's pool so work can run on it from outside an
     * instance method.
     */
    static Executor getWorkerExecutor(BatchExportAssetHandler handler) {
        return handler.workerExecutor;
    }

    /** The cache key the handler keeps the file under (see createCacheKey). */
    static String getCachedPath(BatchExportAssetHandler handler, String path) {
        return handler.createCacheKey(path);
    }

    // Caches the file for ten minutes and returns the key of the cached item
    String createCacheKey(String path) {
        String cacheKey;
        // With an empty path no cache entry is created.
        if (TextUtils.isEmpty(path)) {
            cacheKey = "";
        } else {
            CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
            fileCache.setFilePath(path);
            cacheKey = CacheItem.SmartImageCache.convertToSmartImage(fileCache).getKey();
        }
        return cacheKey;
    }

    /**
     * Timed error fallback: shows a long toast and ends the run. It is only scheduled when
     * showLoading gets a positive delay.
     */
    private final Runnable showErrorRunnable = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_2059683a), Toast.LENGTH_LONG);
            stopTasks();
        }
    };

    /**
     * Shared cleanup for every ending path. It removes both pending runnables, then dismisses the
     * loading view on the UI thread.
     */
    private void stopTasks() {
        ThreadManager.removeRunnable(showErrorRunnable);
        ThreadManager.removeRunnable(progressTicker);
        ThreadManager.runOnUiThread(new DismissLoadingViewTask(this));
    }

    /**
     * Turns one asset JSON object into an AssetItem with an export payload and an id/url pair per
     * usable image. An exception partway through returns the item with the images parsed so far.
     */
    private AssetItem parseAssetItem(JSONObject json) {
        AssetItem asset = new AssetItem();
        try {
            asset.mFid = json.getString("parentId");
            asset.mLocalFid = json.getString("localFid");
            asset.mFileName = json.getString("fileName");
            boolean showOrigin = json.getBoolean("showOrigin");
            // mRiskType keeps its default of 0 unless riskType is present.
            if (json.getInteger("riskType") != null) {
                asset.mRiskType = json.getInteger("riskType");
            }
            String entry = json.getString("entry");
            if (!TextUtils.isEmpty(entry)) {
                asset.mEntry = entry;
            }
            JSONArray list = json.getJSONArray("fids");
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    JSONObject img = (JSONObject) list.get(j);
                    String detailUrl = img.getString("detailUrl");
                    String originPath = null;
                    String originId = null;
                    if (img.getJSONObject("originPic") != null) {
                        originPath = img.getJSONObject("originPic").getString("detailUrl");
                        originId = img.getJSONObject("originPic").getString("fid");
                    }
                    String imgPath;
                    String localPath;
                    // showOrigin picks the original picture: its detail URL, falling back to the
                    // processed one, and "originPath" as local path. Otherwise "detailUrl" and
                    // "detailPath" are used.
                    if (showOrigin) {
                        imgPath = originPath == null ? detailUrl : originPath;
                        localPath = img.getString("originPath");
                    } else {
                        localPath = img.getString("detailPath");
                        imgPath = detailUrl;
                    }
                    // The local path is kept only when isExpired returns true for it; otherwise
                    // the payload relies on imgPath alone.
                    if (!AssetImageLoader.isExpired(localPath)) {
                        localPath = null;
                    }
                    // Images with neither a remote URL nor a local path are skipped, so they add
                    // no payload and no id pair.
                    if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(localPath)) {
                        continue;
                    }
                    // 从 ext 对象中根据 showOrigin 获取对应的 id
                    String versionId = null;
                    // A malformed ext object leaves versionId null instead of dropping the image.
                    try {
                        if (img.getJSONObject("ext") != null) {
                            if (showOrigin) {
                                versionId = img.getJSONObject("ext").getString("originId");
                            } else {
                                versionId = img.getJSONObject("ext").getString("detailId");
                            }
                        }
                    } catch (Exception e) {}
                    // Payload order matches the fids array order, minus the skipped images.
                    asset.mExportImageList.add(new ShareExportPayload(imgPath, localPath, versionId));
                    // The first pair holds the original picture's id and URL, which are both null
                    // when there is no originPic; the second holds the processed image's fid and
                    // URL.
                    var versionUrl = new Pair<>(originId, originPath);
                    var idUrl = new Pair<>(img.getString("fid"), detailUrl);
                    asset.mFidUrlList.add(new Pair<>(versionUrl, idUrl));
                }
            }
        } catch (Exception ignored) {
        }
        return asset;
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord uploadRecord, int type, String desc, int errorCode) {
        // Type 1 is a failure of any file: the first one marks FAIL, cancels the uploader, cleans
        // up and sends one error result to Flutter. Later callbacks return at the state check.
        if (type == 1) {
            if (state == State.FAIL || state == State.FINSIH) {
                return;
            }
            state = State.FAIL;
            cloudExporter.cancelUpload();
            stopTasks();
            reportFailure("clouddrive", errorCode, desc);
            ThreadManager.runOnUiThread(
                    () -> {
                        if (channelResult != null) {
                            channelResult.success(FlutterResponse.getError("cloudrrive upload fail"));
                        }
                    });
        } else if (type == 0) {
            if (state == State.FAIL || state == State.FINSIH) {
                return;
            }
            // Records without a fid in their meta info still count toward completion but are left
            // out of the result array.
            if (uploadRecord != null && uploadRecord.getMetaInfo() != null
                    && !TextUtils.isEmpty(uploadRecord.getMetaInfo().optString("fid"))) {
                String fid = uploadRecord.getMetaInfo().optString("fid");
                fileIds.add(fid);
                uploadRecords.add(uploadRecord);
            }
            // Each success counts down. For example, with totalUploads 5, the third success leaves
            // remaining 2, so the view shows progress 3 of 5.
            int remaining = remainingUploads.decrementAndGet();
            if (remaining > 0) {
                String format = ResourceUtil.getString(R.string.BatchExportAssetHandler_d91dcd38);
                int totalSize = totalUploads;
                int index = totalSize - remaining;
                ThreadManager.runOnUiThread(
                        () -> updateUploadProgress(totalSize, index, format));
                return;
            }
            // The last success moves to FINSIH before reporting, so any late callback is ignored.
            state = State.FINSIH;
            cloudExporter.cancelUpload();
            stopTasks();
            ThreadManager.execute(
                    new BatchExportReporter(
                            true, "clouddrive", 0, "", assetItems));
            ThreadManager.runOnUiThread(
                    () -> {
                        if (channelResult != null) {
                            JSONArray jsonArray = new JSONArray();
                            // Builds the result from each recorded upload's meta info, parsed into
                            // a JSON object, in callback order.
                            for (int i = 0; i < uploadRecords.size(); i++) {
                                jsonArray.add(JSON.parseObject(uploadRecords.get(i).getMetaInfo().toString()));
                            }
                            channelResult.success(FlutterResponse.getSucResp(jsonArray));
                        }
                    });
        }
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int i, String s) {
        // Delegates with error code 0, so both callback forms share one state machine.
        onUploadStatusWithType(fileUploadRecord, i, s, 0);
    }

    /** 导出 PDF */
    public void exportPdf() {
        // Once images are ready, renders one file per asset, zips them under a unique name in the
        // save directory and opens the share flow for the zip.
        prepareData(success -> {
            if (success) {
                List<ListenableFuture<String>> pdfFutures = new ArrayList<>();
                // One future per asset, each completed by ExportFutureResolver; allAsList fails if
                // any of them fails.
                for (AssetItem assetItem : assetItems) {
                    pdfFutures.add(CallbackToFutureAdapter.getFuture(new ExportFutureResolver(this, assetItem)));
                }
                ListenableFuture<List<String>> pdfFuture = Futures.allAsList(pdfFutures);

                // The two texts rotate every ten seconds while the files are generated.
                progressTexts = new String[]{
                        ResourceUtil.getString(R.string.BatchExportAssetHandler_b4cf203a),
                        ResourceUtil.getString(R.string.sk_batch_export_waiting)};
                textIndex = 0;
                ThreadManager.runOnUiThread(progressTicker);
                // Runs on the ThreadManager executor, so zipping happens off the main thread.
                pdfFuture.addListener(
                        () -> {
                            try {
                                List<String> input = pdfFuture.get();
                                String zipName = exportFileName + ".zip";
                                String uniqueName = SelfieExportUtil.getUniqueFileName(
                                        ShareExportSaveDir.getSaveDir(), zipName);
                                String outputPath = ShareExportSaveDir.getSaveDir() + File.separator + uniqueName;
                                // The zip gets the file paths from the futures in asset order.
                                boolean isZipSucc = ZipUtil.zipFiles(input, outputPath);
                                if (isZipSucc) {
                                    CameraJsapiShareExportHandler.shareFirstFile(new String[]{outputPath});
                                    ThreadManager.execute(
                                            new BatchExportReporter(
                                                    true, "pdf", 0, "", assetItems));
                                } else {
                                    reportFailure("pdf", 108, "zip fail");
                                }
                                // Cleanup runs on success and on a zip failure alike; only the
                                // reporting differs.
                                stopTasks();
                            } catch (Exception ex) {
                                reportFailure("pdf", 108, ex.getMessage());
                                stopTasks();
                            }
                        },
                        ThreadManager.getExecutor());
            } else {
                reportFailure("pdf", 108, "prepareData fail");
                stopTasks();
            }
        });
    }

    /** 导出 JPG */
    public void exportJpg() {
        // Copies every prepared image of every asset into the save directory as a separate JPG,
        // running the copies on the private pool.
        prepareData(
                b -> {
                    if (b) {
                        workerExecutor.execute(() -> {
                            boolean copyFailed = false;
                            for (AssetItem assetItem : assetItems) {
                                if (assetItem != null && assetItem.mShareExportData != null) {
                                    int index = 0;
                                    // Each entry value is the source image path; entries without
                                    // one are skipped below.
                                    Map<String, String> cacheMap = CyleRioUtils.resolveCacheTexts(assetItem.mShareExportData.getFirstValues());
                                    for (Map.Entry<String, String> entry : cacheMap.entrySet()) {
                                        index++;
                                        // 1、拿到原始图片文件
                                        String imgPath = entry.getValue();
                                        // 2、拿到存储路径
                                        String legalDir = ShareExportSaveDir.getSaveDir();
                                        // 3、拿到存储路径
                                        String targetDir = ShareExportSaveDir.getSaveDir();
                                        // For an asset named "Scan" with two images, this yields
                                        // "Scan_1" and "Scan_2", then "Scan_1.jpg" and so on.
                                        // getUniqueFileName may change the name further if it
                                        // already exists.
                                        String targetName = index > 0 ? String.format(Locale.CHINA, "%s_%d", assetItem.mFileName, index) :
                                                String.format(Locale.CHINA, "%s", assetItem.mFileName);
                                        // The format adds the dot before the extension, so the
                                        // name ends in ".jpg".
                                        targetName = String.format(Locale.CHINA, "%s.%s", targetName, "jpg");
                                        targetName = SelfieExportUtil.getUniqueFileName(targetDir, targetName);
                                        targetName = FileUtils3.joinPath(legalDir, targetName);
                                        // The skip comes after the name is built, so a skipped
                                        // entry still uses up an index number.
                                        if (TextUtils.isEmpty(imgPath)) {
                                            continue;
                                        }
                                        try {
                                            File inPaper = new File(imgPath);
                                            File outPaper = new File(targetName);
                                            FileUtils3.copyFile(inPaper, outPaper);
                                            // A media scan is broadcast for each copied file so
                                            // that it shows up in the gallery. A copy error skips
                                            // that image and fails the export.
                                            ScreenMetrics.ScreenMetrics.sendBroadcast(AppContextHolder.getApplicationContext(), targetName);
                                        } catch (Exception e) {
                                            copyFailed = true;
                                        }
                                    }
                                }
                            }
                            // A single failed copy fails the batch, even though the other copies
                            // stay on disk.
                            if (copyFailed) {
                                reportFailure("jpg", 108, "copy fail");
                                stopTasks();
                                return;
                            }
                            ThreadManager.execute(
                                    new BatchExportReporter(
                                            true, "jpg", 0, "", assetItems));
                            ThreadManager.runOnUiThread(new BatchExportToastTask());
                            stopTasks();
                        });
                    } else {
                        reportFailure("jpg", 108, "prepareData fail");
                        stopTasks();
                    }
                });
    }

    /** 导出 LongJPG */
    public void exportLongJpg() {
        // Stitches the prepared images of all assets into one long image and opens its preview,
        // working on a ThreadManager background task.
        prepareData(b -> {
            if (b) {
                ThreadManager.execute(
                        () -> {
                            try {
                                PaperLocalExportManager.JpegExporter.getExportDirectory();
                                List<String> cacheKeys = new ArrayList<>();
                                String entry = "";
                                // The preview entry comes from the first asset that has data;
                                // items without data are skipped.
                                for (AssetItem assetItem : assetItems) {
                                    if (assetItem != null && assetItem.mShareExportData != null) {
                                        cacheKeys.addAll(assetItem.mShareExportData.getFirstValues());
                                        if (TextUtils.isEmpty(entry)) {
                                            entry = assetItem.mEntry;
                                        }
                                    }
                                }
                                List<String> localPaths = new ArrayList<>();
                                // Each key is looked up in the cache; file caches and smart-image
                                // caches give their local path, while missing entries and other
                                // types are dropped.
                                for (String key : cacheKeys) {
                                    if (!TextUtils.isEmpty(key)) {
                                        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(key);
                                        String localPath = null;
                                        if (cacheItem instanceof CacheItem.FileCache) {
                                            localPath = ((CacheItem.FileCache)cacheItem).getFilePath();
                                        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                                            localPath = ((CacheItem.SmartImageCache)cacheItem).getPath2();
                                        }
                                        if (!TextUtils.isEmpty(localPath)) {
                                            localPaths.add(localPath);
                                        }
                                    }
                                }
                                // An empty return value means the combine failed and is reported
                                // with code 113, which selects its own toast.
                                String exportPath = ImageCombiner.INSTANCE.combineImages(
                                        localPaths, false, 300, 1000, 120, exportFileName);
                                if (TextUtils.isEmpty(exportPath)) {
                                    reportFailure("longJpg", 113, "create long image error");
                                    stopTasks();
                                    return;
                                }
                                ThreadManager.execute(
                                        new BatchExportReporter(
                                                true, "longJpg", 0, "", assetItems));
                                // The combined file's path serves as the preview page id.
                                LongImagePreviewContext previewContext = new LongImagePreviewContext();
                                previewContext.setPageId(exportPath);
                                previewContext.setFileName(exportFileName);
                                previewContext.setSubtitle("asset_combine_pic");
                                previewContext.setEntry(entry);
                                previewContext.setBtnType(
                                        LongImagePreviewContext.BtnType.SHARE);
                                // The preview is opened through the event dispatcher instead of a
                                // direct call.
                                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LONG_IMAGE_PREVIEW, 0, 1, previewContext);
                                stopTasks();
                                return;
                            } catch (Exception e) {
                                // ignore
                            }
                            // Reached only when an exception was thrown above; the successful and
                            // empty-path branches both return earlier.
                            reportFailure("longJpg", 2, "create long image error");
                            stopTasks();
                        });
            } else {
                reportFailure("longJpg", 108, "prepareData fail");
                stopTasks();
            }
        });
    }

    /** 导出 云空间 */
    public void exportToCloud() {
        // Renders one file per asset, then hands all paths to the cloud uploader; completion and
        // failure arrive later through onUploadStatusWithType.
        prepareData(
                b -> {
                    if (b) {
                        List<ListenableFuture<String>> pathFutures = new ArrayList<>();
                        for (AssetItem assetItem : assetItems) {
                            pathFutures.add(CallbackToFutureAdapter.getFuture(new ExportFutureResolver(this, assetItem)));
                        }
                        ListenableFuture<List<String>> input = Futures.allAsList(pathFutures);
                        input.addListener(
                                () -> {
                                    try {
                                        List<String> paths = input.get();
                                        // A null or empty path list starts no upload and sends no
                                        // Flutter result.
                                        if (paths != null && !paths.isEmpty()) {
                                            totalUploads = paths.size();
                                            remainingUploads = new AtomicInteger(totalUploads);
                                            // The counters are set before the upload starts, so
                                            // callbacks always find remainingUploads ready.
                                            cloudExporter.uploadFilePaths(
                                                    paths.toArray(new String[paths.size()]), this, IExportManager.ExportSource.ASSET);
                                            final String format = ResourceUtil.getString(R.string.BatchExportAssetHandler_2559753b);
                                            int totalSize = totalUploads;
                                            ThreadManager.runOnUiThread(
                                                    () -> updateUploadProgress(totalSize, 0, format));
                                        }

                                    } catch (Exception e) {
                                        // Any failure while collecting paths sends the error
                                        // result to Flutter as well as the failure toast and
                                        // report.
                                        ThreadManager.runOnUiThread(
                                                () -> {
                                                    if (channelResult != null) {
                                                        channelResult.success(FlutterResponse.getError("cloudrrive upload fail"));
                                                    }
                                                });
                                        reportFailure("clouddrive", 108, e.getMessage());
                                        stopTasks();
                                    }
                                },
                                ThreadManager.getExecutor());
                    } else {
                        // A failed preparation also answers Flutter, unlike the local export
                        // paths, which only toast and report.
                        ThreadManager.runOnUiThread(
                                () -> {
                                    if (channelResult != null) {
                                        channelResult.success(FlutterResponse.getError("cloudrrive upload fail"));
                                    }
                                });
                        reportFailure("clouddrive", 108, "prepareData fail");
                        stopTasks();
                    }
                });
    }

    /**
     * Shows a failure toast that depends on the scene and code, then logs the failure on a
     * background task with the asset list.
     */
    private void reportFailure(String sceneType, int errorCode, String msg) {
        if ("clouddrive".equals(sceneType)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_9ff526f4), Toast.LENGTH_SHORT);
        } else {
            // Code 113 is used for the long-image combine failure and gets its own toast; other
            // local codes share one.
            if (errorCode == 113) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_e900e1eb), false, Toast.LENGTH_SHORT);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_f67bc91a), Toast.LENGTH_SHORT);
            }
        }
        ThreadManager.execute(new BatchExportReporter(false, sceneType, errorCode, msg, assetItems));
    }

    /**
     * Sets the bar to current of total directly, then posts the message update to the UI thread;
     * callers here already run on the UI thread.
     */
    public void updateUploadProgress(final int total, final int current, final String progressMessage) {
        if (loadingView instanceof CameraProcessLoadingView) {
            ((CameraProcessLoadingView) loadingView).setProgressMax(total);
            ((CameraProcessLoadingView) loadingView).setProgress(current);
        }
        ThreadManager.runOnUiThread(
                () -> showLoading(progressMessage, 0));
    }

    /**
     * Attaches the view synchronously the first time, so setLoadingText and show act on an
     * attached view.
     */
    public void showLoading(String loadingText, long cancelDelayDuration) {
        DebugAssert.assertNotNull(loadingView);
        // A parent means the view is already in the window; attaching it again is skipped.
        if (loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.ATTACH_LOADING_VIEW, 0, 0, loadingView);
        }
        loadingView.setLoadingText(loadingText);
        loadingView.show();
        ThreadManager.removeRunnable(showErrorRunnable);
        // With a delay of 0 any pending error timer is only cleared and none is scheduled.
        if (cancelDelayDuration > 0) {
            ThreadManager.postDelayed(2, showErrorRunnable, cancelDelayDuration);
        }
    }

    private void prepareData(ValueCallback<Boolean> resultCallback) {
        // Every export reuses the one download future set built on the first call, so images are
        // fetched once even if several export formats run in turn. A later call skips the build
        // and just attaches another listener to the same future, which runs at once if it is done.
        if (exportFuture == null) {
            DebugAssert.assertFalse(assetItems.isEmpty());
            List<ListenableFuture<Pair<String, String>>> inputs = new ArrayList<>();
            for (int i = 0; i < assetItems.size(); i++) {
                AssetItem item = assetItems.get(i);
                if (item == null) {
                    continue;
                }
                List<ShareExportPayload> imageList = item.mExportImageList;
                List<ListenableFuture<Pair<String, String>>> sinputs = null;
                if (imageList != null && !imageList.isEmpty()) {
                    sinputs = new ArrayList<>();
                    for (int j = 0; j < imageList.size(); j++) {
                        ShareExportPayload s = imageList.get(j);
                        ListenableFuture<Pair<String, String>> sf = null;
                        // A null payload yields a null result so the future list stays aligned
                        // with the image list; null pairs are skipped when matching.
                        if (s == null) {
                            sf = Futures.immediateFuture(null);
                        } else {
                            sf = CallbackToFutureAdapter.getFuture(new FutureExportResolver(this, s));
                        }
                        sinputs.add(sf);
                    }
                }
                if (sinputs != null) {
                    inputs.addAll(sinputs);
                }
            }
            exportFutures = inputs;
            // allAsList fails as a whole if any single download fails, which leads to the false
            // callback below.
            exportFuture = Futures.allAsList(inputs);
        }
        final String progressMessage = ResourceUtil.getString(R.string.sk_batch_export_excuting);
        final String loadingMessage = ResourceUtil.getString(R.string.BatchExportAssetHandler_b4cf203a);
        ThreadManager.runOnUiThread(
                () -> showLoading(loadingMessage, 0));
        // Listeners are added again on every call with a fresh counter, so progress counts from
        // zero for each export request.
        if (exportFutures != null) {
            final int exportCount = exportFutures.size();
            if (loadingView instanceof CameraProcessLoadingView) {
                ((CameraProcessLoadingView) loadingView).setProgressMax(exportCount);
            }
            // A one-element array lets the listener tasks share and update one counter.
            int[] count = new int[] {0};
            for (ListenableFuture<Pair<String, String>> future : exportFutures) {
                ExportProgressTask task = new ExportProgressTask(
                        this, count, exportCount, progressMessage);
                // Progress tasks run on the main thread, so the shared counter is only touched
                // there.
                future.addListener(task, MainThreadExecutor.getInstance());
            }
        }
        exportFuture.addListener(
                new Runnable() {
                    @Override
                    public void run() {
                        // Once a result has been matched into the asset items, later callers get
                        // the stored outcome at once; matching again would add duplicate pairs to
                        // mShareExportData.
                        if (exportDone) {
                            if (resultCallback != null) {
                                resultCallback.onReceiveValue(!exportFailed);
                            }
                            return;
                        }
                        // A failed combined future leaves exportDone unset, so each later call
                        // sees the same failure and answers false again.
                        List<Pair<String, String>> result = null;
                        try {
                            result = exportFuture.get();
                        } catch (Exception ex) {
                            if (resultCallback != null) {
                                resultCallback.onReceiveValue(false);
                            }
                            return;
                        }
                        if (result != null) {
                            for (AssetItem item : assetItems) {
                                for (ShareExportPayload s : item.mExportImageList) {
                                    if (s != null) {
                                        String id = s.url;
                                        // Each payload's url is compared with every result's fid,
                                        // and the first match stores (path, fid) in
                                        // mShareExportData. Two results with the same fid match
                                        // the same payload only once.
                                        for (Pair<String, String> pair : result) {
                                            if (pair != null) {
                                                String fid = pair.first;
                                                String path = pair.second;
                                                if (!TextUtils.isEmpty(path)) {
                                                    if (TextUtils.equals(id, fid)) {
                                                        item.mShareExportData.pairs.add(new Pair<>(pair.second, pair.first));
                                                        break;
                                                    }
                                                } else {
                                                    // Any pair with an empty path fails the whole batch.
                                                    // exportDone is still set, so a later prepareData
                                                    // call gets false without a new download.
                                                    exportFailed = true;
                                                    exportDone = true;
                                                    if (resultCallback != null) {
                                                        resultCallback.onReceiveValue(false);
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A null result is also treated as success, which leaves all items without
                        // pairs.
                        exportDone = true;
                        if (resultCallback != null) {
                            resultCallback.onReceiveValue(true);
                        }
                    }
                },
                MainThreadExecutor.getInstance());
    }

    /**
     * One asset to export: identity fields from JSON, the images to fetch, and the ready (path,
     * fid) pairs that prepareData fills in.
     */
    @Keep
    public static class AssetItem {
        public String mFid;
        public String mLocalFid;
        public String mFileName;
        public int mRiskType = 0;
        // 待导出图片
        public final List<ShareExportPayload> mExportImageList = new ArrayList<>();
        // pair<Pair<原图id, 原图url>, Pair<网图id, 网图url>>
        public final List<Pair<Pair<String, String>,Pair<String, String>>> mFidUrlList = new ArrayList<>();
        public String mEntry = "default";
        /**
         * Its pairs list is created in the constructor, so the matching loop can add to it without
         * a null check.
         */
        public ShareExportData mShareExportData = new ShareExportData();

        public AssetItem() {
            mShareExportData.pairs = new ArrayList<>();
        }
    }

    /**
     * FAIL and FINSIH are terminal for the upload callbacks; RUNNING is the only state in which
     * they act.
     */
    public enum State {
        RUNNING,
        FINSIH,
        FAIL
    }
}
