/*
 * Drives the photo share and export flow: choosing share targets, renaming the asset, exporting
 * files and uploading the result as an asset. bindViewModel wires LiveData events from the view
 * model into the handler, and most later steps read the file name, cloud state and selected asset
 * back from that view model, so it must be bound before exporting. An export goes through
 * runWithFileNameCheck, then mExportManager.exportDirect, and its outcome returns through
 * onFilesReady or onError, which branch on the exportResultType set just before the export. The
 * static exportResultTypes list is shared by every instance, and each constructor call reorders
 * it.
 */
package app.quanovel.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.scank.request.Response;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.AssetLiveDataHolder;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareConfigProvider;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.support.MainThreadExecutor;
import exportsource.ExportSourceFactory;
import app.file2.FileUtils3;
import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanoVelHandler extends AbsShareExportHandler<ExportDataSource, PhotoShareHandler> implements ExportResultListener, ExportCallback {

    /**
     * Chooses the branch in startExport: true opens the share window via updateCover once pending
     * futures settle, false shows ExportResultDialog straight away.
     */
    private boolean coverFirst = true;
    /**
     * Per-instance share targets for the result dialog; when null, startExport falls back to the
     * shared static exportResultTypes.
     */
    protected List<IExportManager.ExportResultType> resultTypes;
    /**
     * Shared by all instances, built in the static block and edited in place by each constructor,
     * so a change made for one scene is seen by the next handler as well.
     */
    public static List<IExportManager.ExportResultType> exportResultTypes;
    /**
     * Set in exportPhotoInner before exportDirect is called; onError and onFilesReady branch on
     * it, so it holds the type of the latest started export.
     */
    public IExportManager.ExportResultType exportResultType;

    /**
     * initExportManager runs here, inside the constructor, so an override of getZenvaDexFolder in
     * a subclass runs before that subclass's field initializers have run.
     */
    public QuanoVelHandler(String scene) {
        super(scene, true);
        initExportManager();
        VisualResultStats.hasChangeName = false;
        VisualResultStats.autoNameState = 0;
        // The local name shadows the static field but refers to the same list, so the edits below
        // change the shared list directly.
        List<IExportManager.ExportResultType> exportResultTypes = QuanoVelHandler.exportResultTypes;
        try {
            // The remote config holds scene names, each followed by ';'. For example, with "a;b;"
            // and scene "b", the text contains "b;", so the mini-program target replaces WX at the
            // head of the list.
            String models = CMSService.getInstance().getParamConfig("cms_camera_share_miniprogram_enable_tab", "");
            if (!TextUtils.isEmpty(models) && models.contains(scene + ";")) {
                exportResultTypes.remove(IExportManager.ExportResultType.SHARE_WX);
                IExportManager.ExportResultType type = IExportManager.ExportResultType.SHARE_MINIPROGRAM;
                // The contains check keeps a second constructor call for the same scene from
                // adding the same target twice.
                if (!exportResultTypes.contains(type)) {
                    exportResultTypes.add(0, type);
                }
            } else {
                exportResultTypes.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                IExportManager.ExportResultType type = IExportManager.ExportResultType.SHARE_WX;
                if (!exportResultTypes.contains(type)) {
                    exportResultTypes.add(0, type);
                }
            }
        } catch (Exception exception) {
            // ignore
        }
        QuanoVelHandler.exportResultTypes = exportResultTypes;
    }

    static {
        int toastAutoCancelDuration = ShareExportConstants.TOAST_AUTO_CANCEL_DURATION;
        // Default order is WX, then SHARE_LINK only when the link feature is on, then SHARE_MORE;
        // the constructor later swaps the first entry for the mini-program target on configured
        // scenes.
        List<IExportManager.ExportResultType> exportResultTypes = new ArrayList<>();
        exportResultTypes.add(IExportManager.ExportResultType.SHARE_WX);
        if (ShareExportConstants.isShareLinkEnabled()) {
            exportResultTypes.add(IExportManager.ExportResultType.SHARE_LINK);
        }
        exportResultTypes.add(IExportManager.ExportResultType.SHARE_MORE);
        QuanoVelHandler.exportResultTypes = exportResultTypes;
    }

    /**
     * Must be called before any method that reads mViewModel. The base observers go first, then
     * this class adds its own: exit goes to HandleWayObserver, retry to onVisualResultChanged,
     * toast to reportExportPageShow, and error message to onFileNameChanged.
     */
    public void bindViewModel(PhotoShareHandler handlerConfig) {
        Logger2.checkNotNull(handlerConfig);
        bindHandlerConfig(handlerConfig);
        mViewModel = mHandlerConfig.getViewModel();
        super.observeViewModel();
        mViewModel.getExitLiveData().observeEvent(new HandleWayObserver(this));
        mViewModel.getRetryLiveData().observeEvent(it -> {
            onVisualResultChanged(it);
        });
        mViewModel.getToastLiveData().observeEvent(it -> {
            reportExportPageShow(it);
        });
        // observeForever has no lifecycle owner, so this observer stays registered until it is
        // removed.
        mViewModel.getErrorMessage().observeForever(it -> {
            onFileNameChanged(it);
        });
    }

    /**
     * The Boolean value is not used; each event opens the camera export folder page and reports
     * the banner click.
     */
    private void reportExportPageShow(Boolean it) {
        String url = FlutterUrlBuilder.buildFolderUrl("camera_export", false);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, url);

        VisualResultStats.reportIdFolderBannerClick(mBizName, mHandlerConfig.getHeaders());
    }

    /**
     * Opens the camera assets home page as a fixed in-app URL that replaces the current window.
     */
    @Override
    public void onResultConfirm() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0,
                "https://www.portal.example/?qk_tech=flutter&qk_biz=camera_assets"
                        + "&qk_module=home_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D"
                        + "&window_tag=camera_asset&replace_window=true");
    }

    /**
     * Empty names are dropped. When the cloud is available the name is only posted to the view
     * model. Otherwise the selected asset is renamed on the server first, and the view model is
     * updated only after a success response in onRenameResult.
     */
    private void onFileNameChanged(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        boolean cloudAvailable = mViewModel.getCloudAvailable().getValue();
        if (cloudAvailable) {
            mViewModel.getFileName().postValue(fileName);
        } else {
            // 云盘不可用直接修改文件名
            AssetItem item = mViewModel.getSelectedAsset().getValue();
            if (item != null) {
                // The loading shown here is dismissed at the end of onRenameResult, whatever the
                // response was.
                runLoading(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_30c00fdf));
                JSONObject requestJson = new JSONObject();
                requestJson.put("fid", item.getFid());
                requestJson.put("fileName", fileName);
                ModAssetInfoApi.modifyAssetInfo(requestJson, response -> {
                    onRenameResult(fileName, item, response);
                });
            }
        }
    }

    /**
     * Response code 0 is the only success. 1201 and 3100 each get their own toast, any other
     * non-zero code gets a general toast, and a null response changes nothing except dismissing
     * the loading.
     */
    private void onRenameResult(String fileName, AssetItem item, Response response) {
        if (response != null) {
            int responseCode = response.getResponseCode();
            if (responseCode == 1201) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_e6a88e19), Toast.LENGTH_SHORT);
            } else if (responseCode == 3100) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_6f927bf5), Toast.LENGTH_SHORT);
            } else if (responseCode != 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_c5bf8cd8), Toast.LENGTH_SHORT);
            } else {
                // The old name is read before the new one is posted, because the record to drop is
                // keyed by the old name. Reading after the post could find the new key and leave
                // the old record behind.
                String oldFileName = mViewModel.getFileName().getValue();
                ShareRecordKey oldKey = ShareRecordKey.of(mHandlerConfig.getProvider().getExportParams(), oldFileName);
                ShareExportRecorder.getInstance().removeRecord(oldKey, ExportResultType.SAVE_ASSET);
                if (item != null) {
                    ShareRecordKey newKey = ShareRecordKey.of(mHandlerConfig.getProvider().getExportParams(), fileName);
                    ShareExportRecorder.getInstance().recordAsset(newKey, item);
                }
                bindAssetToFolder(item.getFid());
                mViewModel.getFileName().postValue(fileName);
                // Marking the name as user-changed makes runWithFileNameCheck skip automatic
                // naming from here on.
                mHasChangdFileName = true;
                VisualResultStats.hasChangeName = true;
                VisualResultStats.changedName = fileName;
                mTrace.putDimension("has_change_name", "true");
            }
        }
        dismissLoading();
    }

    @Override
    protected void saveExportRecord() {
        // Does nothing unless the export manager, its edit helper and the handler config all exist
        // and there is at least one pair. The file work then runs on a background thread.
        if (mExportManager != null && mExportManager.getEditExportHelper() != null
            && mHandlerConfig != null) {
            ShareExportData exportData = mHandlerConfig.getProvider().getExportParams();
            List<Pair<String, String>> pairs = exportData.pairs;
            if (pairs != null && !pairs.isEmpty()) {
                ThreadManager.execute(() -> {
                    exportPhotoPairs(exportData);
                });
            }
        }
    }

    /**
     * Builds (path, name) entries from the first value of each pair, skipping empty values and
     * files that do not exist. Files ending in jpg, jpeg or png, in any case, get a null name. Any
     * other file gets the view model name plus ".jpg". With name "Scan" and three pairs where the
     * second is a .webp, that entry becomes "Scan_2.jpg"; with a single pair it would be
     * "Scan.jpg".
     */
    private void exportPhotoPairs(ShareExportData exportData) {
        List<Pair<String, String>> entries = new ArrayList<>();
        boolean multiSelect = exportData.pairs.size() > 1;
        for (int index = 0; index < exportData.pairs.size(); index ++) {
            if (!TextUtils.isEmpty(exportData.pairs.get(index).first)) {
                String path = CacheItem.resolvePath(exportData.pairs.get(index).first);
                if (FileUtils3.isFileExists(path)) {
                    String mimeType = FileUtils3.getExtension(FileUtils3.getFileName(path), false);
                    boolean unsupportedFormat = mimeType != null && (TextUtils.equals("jpg", mimeType.toLowerCase())
                        || TextUtils.equals("jpeg", mimeType.toLowerCase()) || TextUtils.equals("png",
                        mimeType.toLowerCase()));
                    if (unsupportedFormat) {
                        entries.add(new Pair<>(path, null));
                    } else {
                        // The suffix uses index + 1 from the pair list, so skipped pairs still use
                        // up their number.
                        String fileName = mViewModel.getFileName().getValue() + (multiSelect ? "_" + (index + 1) : "") + ".jpg";
                        entries.add(new Pair<>(path, fileName));
                    }
                }
            }
        }
        // This handler is the callback for the file export, so its
        // ExportResultListener/ExportCallback methods receive the outcome.
        mExportManager.getEditExportHelper().exportFiles(entries,
            this, ExportSourceFactory.fromBizName(mBizName));
    }

    /**
     * Runs on the retry event. First finishWithZenvaDex, then one of four paths: save tags then
     * update the asset, only update the asset, only save tags then open the latest page, or just
     * open the latest page.
     */
    private void onVisualResultChanged(Object o) {
        super.finishWithZenvaDex();
        boolean isUpgradeAll = isSaveInProgress();
        String selectedTagList = joinSelectedTags();
        boolean shouldSaveTags = shouldSaveTags(selectedTagList);
        // Tags are saved first, and the asset update runs as the follow-up, so it starts only
        // after saveTagsAndRun runs its callback.
        if (shouldSaveTags && isUpgradeAll) {
            // 标签以及资产均更新
            saveTagsAndRun(true, true, () -> upgradeAsset());
        } else if (isUpgradeAll) {
            // 仅更新资产
            upgradeAsset();
        } else if (shouldSaveTags) {
            // 仅修改标签
            saveTagsAndRun(true, true, () -> openLatestPage(false));
        } else {
            // 既不修改标签也不更新资产，直接打开
            openLatestPage(false);
        }
        {
            // The click report runs off the main thread; only an explicit TRUE for cloud drive
            // visibility is reported as true, so a null value counts as false.
            ThreadManager.post(2, () -> {
                Boolean cloudAvailable = mViewModel.getCloudDriveVisible().getValue();
                VisualResultStats.reportFinishScanClick(mBizName, mHandlerConfig.getHeaders(), cloudAvailable == Boolean.TRUE);
            });
            Map<String, String> options = mHandlerConfig.getHeaders();
            StatAgent.onEvent(StatEvent.create("page_visual_result", "check_click", SpmUtils.joinWithDots("visual", "result", "check", "click")),
                    VisualResultStats.buildStatParams(mBizName, options, null));
        }
    }

    /**
     * Wraps the provider passed to exportDirect. Each method in this list other than
     * getExportOption forwards straight to the wrapped provider.
     */
    private class DelegatingConfig implements ExportDataSource, ShareConfigProvider {

        private final ExportDataSource delegate;

        public DelegatingConfig(ExportDataSource config) {
            this.delegate = config;
        }

        @Override
        public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
            return delegate.getAssetIncreaseTaskRecord();
        }

        @Override
        public boolean hasExportResult(String filename, ExportResultType type) {
            return delegate.hasExportResult(filename, type);
        }

        @Override
        public boolean isDataModified(String filename, ExportResultType type) {
            return delegate.isDataModified(filename, type);
        }

        @Override
        public boolean hasPendingFutures() {
            return delegate.hasPendingFutures();
        }

        @Override
        public <V> List<ListenableFuture<V>> getPendingFutures() {
            return delegate.getPendingFutures();
        }

        @Nullable
        @Override
        public AssetLiveDataHolder getExportOption() {
            return null;
        }

        @Override
        public String getCoverPath() {
            return delegate.getCoverPath();
        }

        @NonNull
        @Override
        public ShareExportData getExportParams() {
            return delegate.getExportParams();
        }
    }

    /**
     * Hands back a null record right away, so this handler loads no stored upload record.
     */
    @Override
    protected void loadAssetRecord(ValueCallback2<AssetIncreaseTaskRecord> callback) {
        callback.onReceiveValue(null);
    }

    /**
     * A subclass returns true to block the asset upload (addAssetToUpload then succeeds at once
     * without uploading, as when asset saving is not allowed).
     */
    protected boolean interceptAssetUpload() {
        return false;
    }

    /**
     * The first callback is run at once when no upload is needed: intercepted, SAVE_ASSET not
     * allowed, no record, no pictures, or incognito. Otherwise it runs only after a successful
     * upload, and the second runnable runs only on failure.
     */
    public void addAssetToUpload(@Nullable AssetIncreaseTaskRecord taskRecord, ExportResultType type, Runnable successCallback, Runnable result) {
        CamExportLog.logDebug("QuanoVelHandler", "addAsset : " + type);
        if (interceptAssetUpload() || !canExportAs(ExportResultType.SAVE_ASSET) || taskRecord == null || taskRecord.getPicList() == null || taskRecord.getPicList().isEmpty()
            || isIncognitoMode()) {
            // 不需要保存资产直接成功返回
            if (successCallback != null) {
                successCallback.run();
            }
            return;
        }
        CamExportLog.logDebug("QuanoVelHandler", "addAsset 2 : " + type);
        // The callback is kept in mAssetUploadRequestListener and set on the record before the
        // task is queued, so a fast upload cannot finish before anything is listening. Both
        // handlers clear it so the record does not keep this handler alive.
        taskRecord.setUploadCallBack(mAssetUploadRequestListener = new RequestCallBack<AssetItem>() {

            @Override
            public void onSuccess(AssetItem result) {
                CamExportLog.logDebug("QuanoVelHandler", "addAsset 3 : " + type);
                mAssetUploadRequestListener = null;
                taskRecord.setUploadCallBack(null);
                // A pending folder bind requested while the upload was still running is done once
                // here and the flag is cleared.
                if (mWaitUpdateAsset && result != null) {
                    mWaitUpdateAsset = false;
                    bindAssetToFolder(result.getFid());
                }
                if (result != null) {
                    result.setParentId(taskRecord.getParentId());
                }
                if (mHandlerConfig.getProvider() != null) {
                    Logger2.checkNotNull(mViewModel);
                    ShareRecordKey key =
                            ShareRecordKey.of(mHandlerConfig.getProvider().getExportParams(), mViewModel.getFileName().getValue());
                    // The asset is recorded under the current file name, so a later rename in
                    // onRenameResult can find and replace it by that key.
                    ShareExportRecorder.getInstance().recordAsset(key, result);
                }
                if (successCallback != null) {
                    successCallback.run();
                }
                mViewModel.getSelectedAsset().postValue(result);
                // Only a whole upload counts as SUCCESS; a partial or null result posts FAIL, even
                // though the success callback has already run.
                if (result != null && result.isWholeUpload()) {
                    mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.SUCCESS);
                } else {
                    mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CamExportLog.logDebug("QuanoVelHandler", "addAsset 4 : " + type);
                mAssetUploadRequestListener = null;
                taskRecord.setUploadCallBack(null);
                mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                // Here result is the failure Runnable from addAssetToUpload, not an AssetItem.
                if (result != null) {
                    result.run();
                }
            }
        });
        Logger2.checkNotNull(mViewModel);
        // The file name is copied into the record before it is queued, so the upload uses the name
        // at queue time.
        taskRecord.setFileName(mViewModel.getFileName().getValue());
        mViewModel.getIncreaseTaskRecord().postValue(taskRecord);
        mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.UPLOADING);
        AssetIncreaseManager.getInstance().addAssetUploadTask(taskRecord);
    }

    @Override
    protected void onHandleFinished(boolean result, HandleWay handleWay, boolean isBackGround) {
        super.onHandleFinished(result, handleWay, isBackGround);
        boolean shouldUpgradeAsset = isSaveInProgress();
        String selectedTags = joinSelectedTags();
        boolean shouldSaveTags = shouldSaveTags(selectedTags);
        if (shouldSaveTags && shouldUpgradeAsset) {
            saveTagsAndRun(true, true, () -> {
                tryUploadAsset(result, handleWay);
            });
        } else if (shouldUpgradeAsset) {
            tryUploadAsset(result, handleWay);
        } else if (shouldSaveTags) {
            saveTagsAndRun(true, true, () -> {
                if (result) {
                    handleExportResult(handleWay, isBackGround);
                } else {
                    clearFileCache();
                }
            });
        } else if (result) {
            handleExportResult(handleWay, isBackGround);
        } else {
            clearFileCache();
        }
        {
            ThreadManager.post(2, () -> {
                Boolean cloudAvailable = mViewModel.getCloudDriveVisible().getValue();
                VisualResultStats.reportFinishScanClick(mBizName, mHandlerConfig.getHeaders(), cloudAvailable == Boolean.TRUE);
            });
        }
    }

    @Override
    public void onShareSelected(Pair<ExportResultType, IExportManager.ExportType> data) {
        Logger2.checkNotNull(data);
        clearPaidFeatureFlag(data.first);
        exportPhotoInner(data.first);

        ThreadManager.post(2, () -> {
            try {
                VisualResultStats.reportExportClick(mBizName, mHandlerConfig.getHeaders(), data.first,
                        mHandlerConfig.getProvider().getExportParams().getSecondValues());
            } catch (Exception e) {

            }
        });
    }

    /**
     * Called from the constructor. The export manager gets the cloud path of getZenvaDexFolder,
     * mBizName as its file name and JPEG as its only result type; the resultTypes field is not
     * touched here.
     */
    protected void initExportManager() {
        ShareExportManager.ShareExportBuilder builder = new ShareExportManager.ShareExportBuilder();
        builder.setSourceId(CloudDriveExportUploader.buildCloudPath(getZenvaDexFolder()));
        builder.setFileName(mBizName);
        List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.JPEG);
        builder.setResultTypes(resultTypes);
        mExportManager = builder.build();
    }

    /**
     * Passes a null type to the provider's hasExportResult; what a null type matches is up to the
     * provider. The result is used as the auto-pay flag in runExport.
     */
    protected boolean isAssetSaved() {
        return canExportAs(null);
    }

    /**
     * When offline, the trace session started here ends with code 106 and a toast. Otherwise the
     * export starts through the login check with ExportStartTask.
     */
    public void checkNetworkAndUpload() {
        mTrace.beginSession(false);
        int networkType = Network.networkType;
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        if (!isNetworkConnected) {
            mTrace.endSession(false, 106, "network leg");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_0d4cd8a6), Toast.LENGTH_LONG);
            return;
        }
        checkLoginWithFlag(new ExportStartTask(this), true);
    }

    protected void startExport() {
        if (coverFirst) {
            recordShareExport(mHandlerConfig.getProvider().getExportParams());
            // Futures.successfulAsList completes once every input future has finished, with failed
            // ones giving null, so one failed cover job still lets the share go on.
            List<ListenableFuture<Object>> list = mHandlerConfig.getProvider().getPendingFutures();
            ListenableFuture<?> future = null;
            if (list != null && !list.isEmpty()) {
                future = Futures.successfulAsList(list);
            }
            // When cover work is still running, loading is shown and ShareRestartTask is run on
            // the main thread once all futures settle. Otherwise the share window opens at once.
            if (future != null && !future.isDone()) {
                runLoading(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_ae0db216));
                future.addListener(new ShareRestartTask(this), MainThreadExecutor.getInstance());
            } else {
                updateCover();
            }
        } else {
            ExportResultDialog exportResultDialog = new ExportResultDialog(AppContextHolder.getContext());
            List<IExportManager.ExportResultType> resultTypes = QuanoVelHandler.this.resultTypes;
            exportResultDialog.addShareItems(resultTypes == null ? exportResultTypes : resultTypes);
            exportResultDialog.setListener(QuanoVelHandler.this);
            if (mHandlerConfig.getProvider() != null) {
                mHandlerConfig.getProvider().getExportParams().getFirstValues();
                // Only the first value is used as the cover reference. Its cached item gives a
                // file path for FileCache, or getPath2 for SmartImageCache, and other item types
                // leave the dialog without an image.
                List<String> coverPaths = mHandlerConfig.getProvider().getExportParams().getFirstValues();
                if (!coverPaths.isEmpty()) {
                    String refId = coverPaths.get(0);
                    CacheItem item = CacheManager.getInstance().getCacher().getItem(refId);
                    String coverPath = null;
                    if (item instanceof CacheItem.FileCache) {
                        coverPath = ((CacheItem.FileCache) item).getFilePath();
                    } else if (item instanceof CacheItem.SmartImageCache) {
                        coverPath = ((CacheItem.SmartImageCache) item).getPath2();
                    }
                    if (coverPath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                        exportResultDialog.setResultImage(bitmap);
                    }
                }
            }
            exportResultDialog.show();
        }
        // The share panel report runs on a background thread, and any exception in it is
        // swallowed.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Boolean cancelable = mViewModel.getCancelable().getValue();
                    VisualResultStats.reportShareTableShow(mBizName, mHandlerConfig.getHeaders(),
                            mHandlerConfig.getProvider().getExportParams().getSecondValues(), cancelable == Boolean.TRUE, coverFirst);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * setValue is used instead of postValue so the export path is in place before the synchronous
     * message opens the share window, which reads it from the same view model.
     */
    protected void updateCover() {
        mViewModel.getExportPath().setValue(mHandlerConfig.getProvider().getCoverPath());
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SHOW_SHARE_EXPORT_WINDOW, 0, 0, new Object[]{mViewModel, this});
    }

    @Override
    public void onExportStart() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onError(int errorCode, String message) {
        if (exportResultType == IExportManager.ExportResultType.PC) {
            if (errorCode == 32003) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_b0db0055), Toast.LENGTH_LONG);
            }
            if (errorCode != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_fdc8f354), Toast.LENGTH_LONG);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_514f7ef9), Toast.LENGTH_LONG);
            dismissLoading();
        }
        mTrace.endShareExport(false, errorCode, message);
    }

    @Override
    public void onFilesReady(String[] files, ExportParams params) {
        CamExportLog.logDebug("QuanoVelHandler", "onExportSuccess : " + exportResultType);
        mTrace.endShareExport(true, 0, "");
        if (exportResultType == IExportManager.ExportResultType.JPEG) {
            ExportDelayTask delayTask = new ExportDelayTask(this);
            boolean shouldLoading = shouldShowLoading();
            if (!shouldLoading) {
                delayTask.run();
            }
            addAssetToUpload(mHandlerConfig.getProvider().getAssetIncreaseTaskRecord(), exportResultType,  new ConditionalRunnable(shouldLoading, delayTask), null);
        }
        reportUsage(exportResultType);
        if (exportResultType == IExportManager.ExportResultType.SHARE_LINK) {
            if (files != null && files.length > 0) {
                sendShareLinkTask(files[0], params);
            }
        }
    }

    protected boolean shouldShowLoading() {
        return true;
    }

    protected String getZenvaDexFolder() {
        return "/" + ResourceUtil.getString(R.string.sk_other_cloud_save_folder_name);
    }

    /** Start of exported file names; the photo prefix of getDefaultFileName unless a subclass names its own. */
    protected String getFileNamePrefix() {
        return ResourceUtil.getString(R.string.sk_photo) + "_";
    }

    /** Whether the export may go on to share on its own; subclasses (the eraser) switch it off. */
    protected boolean enableAutoShare() {
        return true;
    }

    /** Whether the export is also saved to the cloud drive (ZenvaDex); subclasses switch it off. */
    protected boolean enableZenvaDex() {
        return true;
    }

    /** Whether the save dialog is shown after the export; subclasses switch it off. */
    protected boolean enableSaveDialog() {
        return true;
    }

    /**
     * The "restoration" business gets the restoration prefix and every other name gets the photo
     * prefix, each followed by the current time from ExportNameHelper.
     */
    public static String getDefaultFileName(String bizName) {
        String photoPrefix = ResourceUtil.getString(R.string.sk_photo) + "_";
        return ("restoration".equals(bizName) ? ResourceUtil.getString(R.string.sk_restoration) + "_" : photoPrefix)
                + ExportNameHelper.formatCurrentTime();
    }

    /**
     * Does nothing without a provider. The type and file name are read inside the callback, after
     * automatic naming may have changed the name. The handler is passed both directly and as a
     * WeakReference.
     */
    protected void exportPhotoInner(IExportManager.ExportResultType resultType) {
        CamExportLog.logDebug("QuanoVelHandler", "exportPhotoInner : " + resultType);
        if (mHandlerConfig.getProvider() != null) {
            runWithFileNameCheck(() -> {
                if (resultType == IExportManager.ExportResultType.JPEG) {
                    if (shouldShowLoading()) {
                        runLoadingDelayed(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_39976f3e), 150000L);
                    }
                }
                // Must be set before exportDirect, because onError and onFilesReady branch on it.
                exportResultType = resultType;
                Logger2.checkNotNull(mViewModel);
                mTrace.putDimension("filename", mViewModel.getFileName().getValue());
                mTrace.recordShareExportType(resultType);
                mExportManager.exportDirect(resultType, IExportManager.ExportType.LOCAL, mViewModel.getFileName().getValue(),
                    false, new DelegatingConfig(mHandlerConfig.getProvider()), QuanoVelHandler.this,
                    new WeakReference<>(QuanoVelHandler.this));
            });
        }
    }

    @Override
    public void runExport(IExportManager.ExportResultType resultType, Runnable onPaySuccess) {
        mTrace.startRightCheck();
        ExportSvipPayRequest.ExportSvipPayRequestBuilder builder = new ExportSvipPayRequest.ExportSvipPayRequestBuilder(new BooleanResultCallback(this),
            payResult -> {
                if (payResult.rightState == ExportSvipPayManager.RightState.OK) {
                    if (payResult.exportResultType != null) {
                        mConsumeActions.add(payResult.exportResultType.toString().toLowerCase());
                    }
                    mTrace.endRightCheck(true, 0, "");
                    if (onPaySuccess != null) {
                        onPaySuccess.run();
                    }
                } else if (payResult.rightState == ExportSvipPayManager.RightState.ERROR) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_ff121d50), Toast.LENGTH_LONG);
                    mTrace.endRightCheck(false, 100000, "svip check error");
                } else if (payResult.rightState == ExportSvipPayManager.RightState.NOT_PAY) {
                    mTrace.endRightCheck(false, 107, "user not pay");
                }
            });
        builder.setRequestId(mBizName);
        builder.setExportResultType(resultType);
        builder.setAutoPay(isAssetSaved());
        builder.setIds(mConsumeActions);
        ExportSvipPayRequest svipPayRequest = builder.build();
        mSvipPayManager.checkExport(svipPayRequest);
    }

    /**
     * Automatic naming is asked for only when the cloud is unavailable and the user has not
     * renamed the file, and only when auto naming or the tag view is enabled. requestAutoName then
     * receives the callback. In every other case the callback runs at once.
     */
    protected void runWithFileNameCheck(Runnable callback) {
        Logger2.checkNotNull(callback);
        boolean cloudAvailable = mViewModel.getCloudAvailable().getValue();
        if (!cloudAvailable && !mHasChangdFileName) {
            // 云盘不可用并且用户没有更改文件名，才使用自动更名
            boolean shouldShowLoading = isAutoNameEnabled();
            boolean shouldShowTagSelector = isTagViewEnabled();
            if (shouldShowLoading || shouldShowTagSelector) {
                runLoadingDelayed(ResourceUtil.getString(R.string.DefaultQuanoVelHandler_0627b9ae), 150000L);
                requestAutoName(mHandlerConfig.getProvider().getExportParams().getSecondValues(), callback);
            } else {
                callback.run();
            }
        } else {
            // Resets the auto-name stat so this export is not reported as auto-named.
            VisualResultStats.autoNameState = 0;
            callback.run();
        }
    }

    /**
     * Returns false when there is no provider; otherwise the provider decides from the current
     * file name and the given type.
     */
    protected boolean canExportAs(IExportManager.ExportResultType resultType) {
        Logger2.checkNotNull(mViewModel);
        boolean canExport = mHandlerConfig.getProvider() != null && mHandlerConfig.getProvider().hasExportResult(mViewModel.getFileName().getValue(),
            resultType);
        return canExport;
    }
}
