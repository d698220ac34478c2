/*
 * Exports an asset's latest sub-document as a Word, Excel, PowerPoint or PDF file, either shared
 * or saved to the export directory. The constructor maps the document's file category to a pair of
 * result types and binds a request config. startExport asks for storage permission, waits for the
 * data provider's pending futures and then calls prepareExport. copyDocToExportDir copies the file
 * into the save directory and records the destination in exportedFilePath. handleExportPath reads
 * that field once the future from prepareExport is done, and then shares the file or shows a
 * download toast.
 */
package app.sharing;

import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.file2.FileUtils3;
import app.support.MainThreadExecutor;
import app.util5.StringUtils2;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.selsara.util.FileTypeHelper;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.io.File;
import java.util.ArrayList;

public class AssetDocExportHandler extends DefaultShareExportHandler {
    public static final int DEFAULT_FLAG = 0;

    private final AssetItem assetItem;
    /**
     * Written by copyDocToExportDir: the absolute destination path after a copy, or null after an
     * exception. handleExportPath reads it.
     */
    private String exportedFilePath;
    /**
     * Taken from the document's file name and passed to the export config as its file name.
     */
    private String fileName;

    /**
     * @param bizName   业务名称
     * @param flag      传给父类的开关
     * @param assetItem 目录项
     */
    public AssetDocExportHandler(String bizName, boolean flag, AssetItem assetItem) {
        super(bizName, flag);
        this.assetItem = assetItem;
        // The constructor needs a last sub-document, because it calls getFileType on it directly.
        AssetDocItem assetDocItem = assetItem.getLastSubDoc();
        ArrayList<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        IExportManager.ExportFileType exportFileType = IExportManager.ExportFileType.IMAGE;
        // The category is compared without regard to case. Any category other than word, excel,
        // ppt or pdf leaves resultTypes empty and the file type as IMAGE.
        String fileType = FileTypeHelper.getFileCategory(assetDocItem.getFileType());
        if (StringUtils2.equalsIgnoreCase("word", fileType)) {
            resultTypes.add(IExportManager.ExportResultType.DOWNLOAD_WORD);
            resultTypes.add(IExportManager.ExportResultType.SHARE_WORD);
            exportFileType = IExportManager.ExportFileType.WORD;
        } else if (StringUtils2.equalsIgnoreCase("excel", fileType)) {
            resultTypes.add(IExportManager.ExportResultType.DOWNLOAD_EXCEL);
            resultTypes.add(IExportManager.ExportResultType.SHARE_EXCEL);
            exportFileType = IExportManager.ExportFileType.EXCEL;
        } else if (StringUtils2.equalsIgnoreCase("ppt", fileType)) {
            resultTypes.add(IExportManager.ExportResultType.DOWNLOAD_PPT);
            resultTypes.add(IExportManager.ExportResultType.SHARE_PPT);
            exportFileType = IExportManager.ExportFileType.PPT;
        } else if (StringUtils2.equalsIgnoreCase("pdf", fileType)) {
            resultTypes.add(IExportManager.ExportResultType.DOWNLOAD_PDF);
            resultTypes.add(IExportManager.ExportResultType.SHARE_PDF);
            exportFileType = IExportManager.ExportFileType.PDF;
        }
        ShareExportManager shareExportManager = new ShareExportManager.ShareExportBuilder()
                .setFileName("camera_meltabex_fastexport")
                .setResultTypes(resultTypes)
                .setDataType(IExportManager.ExportDataType.IMAGE)
                .build();
        fileName = assetDocItem.getFileName();
        // Watermarking is on, while sharing, the footer and long images are off. The config gets
        // the same resultTypes list as the manager.
        ShareExportConfig shareExportConfig = new ShareExportConfig.ShareExportConfigBuilder()
                .setFileName(fileName)
                .setWatermarkEnabled(true)
                .setStyleType(IExportManager.ExportStyleType.ASSET_DOC)
                .setAllowLongImage(false)
                .setFileType(exportFileType)
                .setShareEnabled(false)
                .setShowFooter(false)
                .setResultTypes(resultTypes)
                .setExportName(ResourceUtil.getString(R.string.AssetDocExportHandler_b4682a89))
                .build();
        ExportLoadingConfig exportLoadingConfig = new ExportLoadingConfig.ExportLoadingConfigBuilder()
                .setFinishText(ResourceUtil.getString(R.string.AssetDocExportHandler_2f35ba80))
                .setProgressText(ResourceUtil.getString(R.string.AssetDocExportHandler_dc47e9e8))
                .build();
        // looked up but not passed to the loading config
        ResourceUtil.getString(R.string.AssetDocExportHandler_379ff9d9);
        // The data provider receives this handler and the document. Its pending futures are what
        // startExport waits on.
        ShareExportRequestConfig requestConfig = new ShareExportRequestConfig.Builder2()
                .setAccount(AccountDefine.AccountScene.OTHERS)
                .setParser(shareExportConfig)
                .setLoadingConfig(exportLoadingConfig)
                .setBody(shareExportManager)
                .setDataProvider(new AssetExportTask(this, assetDocItem))
                .build();
        // This calls the override below, so the export and download observers are attached while
        // the constructor is still running.
        bindHandlerConfig(requestConfig);
    }

    @Override
    public void showShareExportDialog() {
        CamExportLog.logDebug("ShareExportHandler", "showShareExportDialog");
        // The trace session starts before the dialog is shown, so the dialog runs inside it.
        mTrace.beginSession(false);
        showShareExportDialogInner(mHandlerConfig.getParser());
    }

    /**
     * Completes the future with true once the copy succeeds or the target is the source, and with
     * false on any exception. It always returns null, as the completer callback expects.
     */
    public static Object
    copyDocToExportDir(final AssetDocExportHandler handler, final AssetDocItem docItem, CallbackToFutureAdapter.Completer completer) {
        String docPath = docItem.getLocalPath();
        // Uses the name currently held by the view model, which onMessage updates when the user
        // renames the file.
        String exportFileName = handler.mViewModel.getFileName().getValue();
        try {
            String name = null;
            // Everything up to and including the last dot is kept. For example, "report.docx"
            // becomes "report.", a name with no dot becomes "name.", and a null name becomes
            // "null.".
            if (exportFileName != null && exportFileName.contains(".")) {
                name = exportFileName.substring(0, exportFileName.lastIndexOf(".") + 1);
            } else {
                name = exportFileName + ".";
            }
            final String exportRootPath = ShareExportSaveDir.getSaveDir();
            IExportManager.ExportResultType exportResultType = handler.mExportType.first;
            File srcFile = new File(docPath);
            // Share targets reuse a fixed name, so an existing file is replaced. Download
            // targets get a unique name in the save directory so earlier exports are kept.
            String destFileName = exportResultType == IExportManager.ExportResultType.SHARE_WORD ||
                    exportResultType == IExportManager.ExportResultType.SHARE_EXCEL ||
                    exportResultType == IExportManager.ExportResultType.SHARE_PDF ||
                    exportResultType == IExportManager.ExportResultType.SHARE_PPT
                    ? name + docItem.getFileType() : SelfieExportUtil.getUniqueFileName(exportRootPath, name + docItem.getFileType());
            // The destination is resolved inside the save directory, whichever naming rule
            // applied.
            File destFile = new File(exportRootPath, destFileName);
            // An existing destination is replaced, unless it is the source.
            if (!destFile.equals(srcFile)) {
                FileUtils3.copyFile(srcFile, destFile);
            }
            // The path is stored before the completer is set, so any listener on the future sees
            // the new value.
            handler.exportedFilePath = destFile.getAbsolutePath();
            completer.set(true);
        } catch (Exception e) {
            // Clearing the path makes handleExportPath show the failure toast rather than reuse
            // the path of an earlier export.
            handler.exportedFilePath = null;
            completer.set(false);
        }
        return null;
    }

    /**
     * Gives code in the same package read access to the private asset item.
     */
    static AssetItem getAssetItem(AssetDocExportHandler handler) {
        return handler.assetItem;
    }

    private void handleExportPath(String exportedFilePath) {
        // Loading is dismissed first, so it closes on every path, including the early returns
        // below.
        dismissLoading();
        AssetDocItem assetDocItem = assetItem.getLastSubDoc();
        if (assetDocItem == null) {
            return;
        }
        // A document with a null or empty doc URL ends the export silently, without a toast.
        if (assetDocItem.getDocUrl() == null || assetDocItem.getDocUrl().isEmpty()) {
            return;
        }
        // An empty path comes either from startExport, when the document has no local path, or
        // from a failed copy.
        if (TextUtils.isEmpty(exportedFilePath)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AssetDocExportHandler_6c0829d3), 1);
            return;
        }
        // Only the first element of the export type pair decides between sharing and downloading.
        // Result types outside these eight do nothing.
        IExportManager.ExportResultType exportResultType = mExportType.first;
        if (exportResultType == IExportManager.ExportResultType.SHARE_WORD ||
                exportResultType == IExportManager.ExportResultType.SHARE_EXCEL ||
                exportResultType == IExportManager.ExportResultType.SHARE_PDF ||
                exportResultType == IExportManager.ExportResultType.SHARE_PPT) {
            CameraJsapiShareExportHandler.shareFirstFile(new String[]{exportedFilePath});
        } else if (exportResultType == IExportManager.ExportResultType.DOWNLOAD_WORD ||
                exportResultType == IExportManager.ExportResultType.DOWNLOAD_EXCEL ||
                exportResultType == IExportManager.ExportResultType.DOWNLOAD_PPT ||
                exportResultType == IExportManager.ExportResultType.DOWNLOAD_PDF) {
            DefaultShareExportHandler.showDownloadToast(mBizName, new String[]{exportedFilePath},
                    ((ShareExportRequestConfig) mHandlerConfig).getHeaders());
        }
    }

    private void prepareExport(AssetDocItem assetDocItem) {
        // The future's completer goes to AssetDocCallbackResolver together with this handler and
        // the document.
        ListenableFuture<Boolean> copyDocToExportDirTask
                = CallbackToFutureAdapter.getFuture(new AssetDocCallbackResolver(this, assetDocItem));
        // If the future is already done, the path is handled at once on the calling thread.
        // Otherwise the listener runs on the main thread. Both branches read the exportedFilePath
        // field and not the future's Boolean result.
        if (copyDocToExportDirTask.isDone()) {
            handleExportPath(exportedFilePath);
        } else {
            copyDocToExportDirTask.addListener(() -> handleExportPath(exportedFilePath), MainThreadExecutor.getInstance());
        }
    }

    @Override
    public void bindHandlerConfig(ShareExportRequestConfig config) {
        super.bindHandlerConfig(config);
        mViewModel.getExportResultLiveData().observe(new ShareExportObserver(this));
        // Both observers receive this handler, so the export and download results reach it through
        // the view model.
        mViewModel.getDownloadResultLiveData().observe(new DownloadExportObserver(this));
    }

    @Override
    public void startExport() {
        PermissionDialogConfig.Builder dialogConfigBuilder = new PermissionDialogConfig.Builder();
        // The denial dialog offers a route to settings and shows the given denied text.
        dialogConfigBuilder.setNeedSettings(true);
        dialogConfigBuilder.setDeniedText("Camera_ExportPaper");
        PermissionsUtil.requestStoragePermissionForScene((isAllGranted) -> {
                    AssetDocItem assetDocItem = assetItem.getLastSubDoc();
                    // successfulAsList completes once every pending future has finished, whether
                    // it succeeded or failed.
                    ListenableFuture<?> pendingFuture = Futures.successfulAsList(
                            ((ShareExportDataSource) mHandlerConfig.getProvider()).getPendingFutures());
                    // A document with no local path goes straight to the failure toast, but only
                    // once the pending futures are done.
                    if (TextUtils.isEmpty(assetDocItem.getLocalPath()) && pendingFuture.isDone()) {
                        handleExportPath(null);
                    } else if (pendingFuture.isDone()) {
                        prepareExport(assetDocItem);
                    } else {
                        // While the futures are still pending, a progress message is shown.
                        // prepareExport then runs on the main thread, even when the local path is
                        // empty.
                        exportProviders(ResourceUtil.getString(R.string.AssetDocExportHandler_ae70cf04));
                        pendingFuture.addListener(() -> prepareExport(assetDocItem), MainThreadExecutor.getInstance());
                    }
                },
                new PermissionDialogConfig(dialogConfigBuilder),
                StorageScene.CAMERA);
    }

    @Override
    public void onMessage(boolean isChanged, String newFileName) {
        // An unchanged name is ignored.
        if (!isChanged) return;
        // copyDocToExportDir later reads this value through getFileName().getValue().
        mViewModel.getFileName().postValue(newFileName);
    }

    @Override
    protected boolean isTagViewEnabled() {
        return false;
    }

    @Override
    protected boolean isAutoNameEnabled() {
        return false;
    }
}
