/*
 * Drives the PDF image pick screen by reacting to view-model events. Clicks in the window push the
 * selected paths onto events, and the observers registered in initEvent route them to
 * exportImages, mergeAsLongImage or extractNewPdf. The merge and new-PDF paths check the login
 * state first; when logged out, they open login and leave the work to a listener that later calls
 * a static after-login entry. The cantAddAsset flag is shared by all three paths. It decides
 * whether an asset upload record gets queued and is handed to the image export manager. bindWindow
 * must have been called for any close to take effect.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfImageExportManager;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExporter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import exportsource.ExportSourceFactory;
import renneto.RenneToKeys;
import message.EventDispatcher;
import message.MessageIds;

import login.LoginListener;
import login.LoginManager;

public class PdfImagePickPresenter extends CyleRioWindow2 {
    /**
     * Used both as the export-source name and as the entry of the new-PDF export request.
     */
    private static final String PAGE_ENTRY = "pdf_pick";

    /**
     * The session params, read by every action and stats call. Package code reaches them through
     * getParams.
     */
    private final PdfImagePickParams mContext;
    private final PdfImagePickViewModel mViewModel;
    private final BackToMeltaBexHelper mBackToMeltaBexHelper;

    /**
     * Weak, so the presenter does not keep the window alive. It stays null until bindWindow, and
     * closeWindow does nothing while it is null or cleared.
     */
    private WeakReference<AbsWindow> mWindowRef;
    /**
     * Kept in a field because ExportRequest holds the handler only through a WeakReference. A
     * local-only reference could be collected while the export message is still being handled.
     */
    private ShareExporter mExportFileManager;
    /**
     * Created on the first image export and reused by later exports in the same session.
     */
    private PdfImageExportManager mExportImageHelper;
    /**
     * True means merge and PDF export skip queuing an asset record. It starts as the negation of
     * isNotUploaded(outputPath), is set true once a record is queued, and is cleared by
     * exportImages when only part of the pages are chosen.
     */
    private boolean cantAddAsset;

    public PdfImagePickPresenter(@NonNull WindowManager2 windowManager, PdfImagePickParams params, PdfImagePickViewModel viewModel) {
        super(windowManager);
        mContext = params;
        mViewModel = viewModel;
        // The helper gets "pdf_pic" for IMAGE picks and "pdf_extract" for any other type,
        // including null.
        mBackToMeltaBexHelper = new BackToMeltaBexHelper(params.getSourceId(),
                params.getType() == PdfImagePickType.IMAGE ? "pdf_pic" : "pdf_extract");
        // The observers are registered before cantAddAsset is computed. Nothing they run reads the
        // flag until an event arrives.
        initEvent(viewModel);
        cantAddAsset = !BackToMeltaBexHelper.isNotUploaded(params.getOutputPath());
        ThreadManager.execute(new PdfImageExportTask(params)); // 发送统计
    }

    private void initEvent(PdfImagePickViewModel viewModel) {
        viewModel.getExitEvent().observeEvent(getWindowLifeCycleOwner2(), this::onCountChanged);
        // Seeds the count with the number of paths. For example, 5 paths gives 5, so the buttons
        // start active whenever any path exists.
        viewModel.getSelectCount().setValue(mContext.getImagePaths().size());
        viewModel.getExportImagesEvent().observeEvent(getWindowLifeCycleOwner2(), images -> exportImages(images));
        viewModel.getLongImageEvent().observeEvent(getWindowLifeCycleOwner2(), images -> mergeAsLongImage(images));
        viewModel.getExtractEvent().observeEvent(getWindowLifeCycleOwner2(), images -> extractNewPdf(images));
        // Example: a non-IMAGE pick of 3 pages gets STATE_PROMPT, while a 1-page pick or any IMAGE
        // pick gets STATE_ENABLED. The boolean half is always true here.
        viewModel.getButtonState().setValue(new Pair<>(mContext.getType() == PdfImagePickType.IMAGE
                        || mContext.getImagePaths().size() == 1
                        ? PdfImagePickViewModel.STATE_ENABLED : PdfImagePickViewModel.STATE_PROMPT,
                true));
    }

    /**
     * Handles the exit event; the Integer argument is not read. An externally opened PDF whose
     * helper allows it goes through checkLoginAndUpload with every page, with closeWindow passed
     * as the callback. Anything else exits at once through onWindowExitEvent.
     */
    private void onCountChanged(Integer countChanged) {
        if (mContext.isExternal() && mBackToMeltaBexHelper.canProceed()) {
            mBackToMeltaBexHelper.checkLoginAndUpload(buildAssetRecord(mContext, mContext.getImagePaths())
                    , mContext.getOutputPath(), () -> closeWindow());
        } else {
            onWindowExitEvent(false);
        }
        // The back statistic is posted in both cases and reports the total page count, not the
        // selection size.
        ThreadManager.post(2, () -> {
            if (mContext.getType() == PdfImagePickType.IMAGE) {
                ScanPdfStatHelper.sendPdfExtractPicClick("back", mContext.getSourceId(),
                        mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size());
            } else {
                ScanPdfStatHelper.sendPdfExtractPageClick("back", mContext.getSourceId(),
                        mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size());
            }
        });
    }

    /**
     * Pops the window when it is the current one and removes it otherwise, so the window is still
     * dismissed when another window sits on top of it. Exceptions are swallowed so a failed close
     * cannot break the caller's callback.
     */
    private void closeWindow() {
        try {
            if (mWindowRef != null && mWindowRef.get() != null) {
                if (mWindowManager.getCurrentWindow() == mWindowRef.get()) {
                    mWindowManager.popWindow(false);
                } else {
                    mWindowManager.removeWindow(mWindowRef.get());
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Must be called with this presenter's window before any action can finish; otherwise
     * closeWindow has nothing to close.
     */
    public void bindWindow(AbsWindow window) {
        mWindowRef = new WeakReference<>(window);
    }

    private void exportImages(List<String> images) {
        // Picking fewer than all pages, e.g. 2 of 5, clears cantAddAsset, so the export manager
        // receives false for that flag even when it started true.
        if (images.size() != mContext.getImagePaths().size()) {
            cantAddAsset = false;
        }
        if (mExportImageHelper == null) {
            mExportImageHelper = new PdfImageExportManager(!mContext.isWatermark(), mContext.getFileName());
        }
        // The window closes on any value the manager reports, true or false.
        mExportImageHelper.exportPdfImages(images, cantAddAsset, new ValueCallback<Boolean>() {
            public void onStart() {
            }

            @Override
            public void onReceiveValue(Boolean success) {
                closeWindow();
            }

            public void onFailed(String errorCode) {

            }
        });
        // Both statistics are posted right after the export starts, without waiting for its
        // callback.
        ThreadManager.post(2, () -> ScanPdfStatHelper.sendPdfGetPicSuccess(mContext.getSourceId(), mContext.isExternal()));
        ThreadManager.post(2, () -> {
            if (mContext.getType() == PdfImagePickType.IMAGE) {
                ScanPdfStatHelper.sendPdfExtractPicClick("export_pic", mContext.getSourceId(),
                        mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size());
            } else {
                ScanPdfStatHelper.sendPdfExtractPageClick("export_pic", mContext.getSourceId(),
                        mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size());
            }
        });
    }

    /**
     * Opens the login screen through a message whose argument list is positional: a Boolean, the
     * account definition, then a string. It then registers the listener, which is expected to
     * remove itself once login ends.
     */
    private void requireLogin(LoginListener listener) {
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SCAN_EXPORT, AccountDefine.BindEntry.OTHERS));
        arrayList.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LOGIN, 0, 0, arrayList);
        LoginManager.getInstance().addListener(listener);
    }

    /**
     * Any login state other than UNLOGGED counts as logged in. That branch queues an asset record
     * if cantAddAsset allows, shows progress and combines on a worker thread. A logged-out user
     * gets the login prompt, and PdfImageLongPicOnLogin later runs the same work through
     * mergeAsLongImageAfterLogin.
     */
    private void mergeAsLongImage(List<String> images) {
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            if (!cantAddAsset) {
                cantAddAsset = true;
                AssetIncreaseTaskRecord record = buildAssetRecord(mContext, images);
                if (record != null) {
                    AssetIncreaseManager.getInstance().addAssetUploadTask(record);
                }
            }
            // The progress message is set before the work starts. The worker clears it with null
            // after the try/catch, so an empty result and a caught exception both clear it.
            mViewModel.getProgressMessage().sendEvent(ResourceUtil.getString(R.string.PdfImagePickPresenter_596932b7));
            ThreadManager.execute(() -> {
                // The name is the prefix string, an underscore and the current formatted time. It
                // is used both as the combined file's name and as the preview's file name.
                String name = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix)
                        + "_" + ExportNameHelper.formatCurrentTime();
                try {
                    String entryFile = ImageCombiner.INSTANCE.combineImages(images, false, 300, 1000, 200, name);
                    // An empty returned path is treated as failure with a toast. A thrown
                    // exception is reported instead through PdfImageMergeFailedToast on the UI
                    // thread.
                    if (TextUtils.isEmpty(entryFile)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_3bf13ff4), false, 0);
                    } else {
                        // 去预览页
                        LongImagePreviewContext context = new LongImagePreviewContext();
                        // The preview context gets the combined file as its page id and the
                        // selection size as text, e.g. "3" for three images. It is also marked as
                        // already exported and set to skip confirmation.
                        context.setPageId(entryFile);
                        context.setSkipConfirm(true);
                        context.setFileName(name);
                        context.setSubtitle("asset_combine_pic");
                        context.setEntry(mContext.getSourceId());
                        context.setPageEntry("external_pdf_tools");
                        context.setSource(MeltaBexPdfIntentHelper.pdfShareInfo.source);
                        context.setPicSelectNumber(String.valueOf(images.size()));
                        context.setExportDone(true);
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LONG_IMAGE_PREVIEW, 1, 0, context);
                        ThreadManager.execute(() -> ScanPdfStatHelper.sendPdfGetLongPicSuccess(mContext.getSourceId(), mContext.isExternal()));
                    }
                } catch (Exception e) {
                    ThreadManager.runOnUiThread(new PdfImageMergeFailedToast());
                }
                mViewModel.getProgressMessage().postEvent(null);
            });
        } else {
            requireLogin(new PdfImageLongPicOnLogin(this, images));
        }
        // Sent in both the logged-in and logged-out branches, before the combine finishes, so it
        // records requests rather than finished merges.
        ThreadManager.execute(() -> ScanPdfStatHelper.sendPdfExtractPageClick("export_long_pic", mContext.getSourceId(),
                mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size()));
    }

    /**
     * Duplicate of mergeAsLongImage's logged-in branch; changes to one must be mirrored in the
     * other.
     */
    // Static accessor so ExportCompleteCallback in this package can read the pick params.
    static PdfImagePickParams getParams(PdfImagePickPresenter presenter) {
        return presenter.mContext;
    }

    /**
     * Static entry that PdfImageLongPicOnLogin calls after a successful login. It reaches the
     * presenter's private state through the passed instance and does not check the login state
     * again.
     */
    static void mergeAsLongImageAfterLogin(PdfImagePickPresenter pdfImagePickPresenter, List list) {
        if (!pdfImagePickPresenter.cantAddAsset) {
            pdfImagePickPresenter.cantAddAsset = true;
            AssetIncreaseTaskRecord record = pdfImagePickPresenter.buildAssetRecord(pdfImagePickPresenter.mContext, list);
            if (record != null) {
                AssetIncreaseManager.getInstance().addAssetUploadTask(record);
            }
        }
        pdfImagePickPresenter.mViewModel.getProgressMessage().sendEvent(ResourceUtil.getString(R.string.PdfImagePickPresenter_596932b7));
        ThreadManager.execute(() -> {
            String name = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix)
                    + "_" + ExportNameHelper.formatCurrentTime();
            try {
                // The list arrives raw from the listener and is passed on unchanged.
                String entryFile = ImageCombiner.INSTANCE.combineImages(list, false, 300, 1000, 200, name);
                if (TextUtils.isEmpty(entryFile)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_3bf13ff4), false, 0);
                } else {
                    // 去预览页
                    LongImagePreviewContext context1 = new LongImagePreviewContext();
                    context1.setPageId(entryFile);
                    context1.setSkipConfirm(true);
                    context1.setFileName(name);
                    context1.setSubtitle("asset_combine_pic");
                    context1.setEntry(pdfImagePickPresenter.mContext.getSourceId());
                    context1.setPageEntry("external_pdf_tools");
                    context1.setSource(MeltaBexPdfIntentHelper.pdfShareInfo.source);
                    context1.setPicSelectNumber(String.valueOf(list.size()));
                    context1.setExportDone(true);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LONG_IMAGE_PREVIEW, 1, 0, context1);
                    ThreadManager.execute(() -> ScanPdfStatHelper.sendPdfGetLongPicSuccess(pdfImagePickPresenter.mContext.getSourceId(), pdfImagePickPresenter.mContext.isExternal()));
                }
            } catch (Exception e) {
                ThreadManager.runOnUiThread(new PdfImageMergeFailedToast());
            }
            pdfImagePickPresenter.mViewModel.getProgressMessage().postEvent(null);
        });
    }

    /**
     * Uses the same login gate as the merge. Logged-in users export at once; others are prompted,
     * and PdfImageSaveOnLogin calls exportPdfAfterLogin on success. This statistic is sent on the
     * calling thread, while the other statistics here go through ThreadManager.
     */
    private void extractNewPdf(List<String> images) {
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            exportPdf(images);
        } else {
            requireLogin(new PdfImageSaveOnLogin(this, images));
        }
        ScanPdfStatHelper.sendPdfExtractPageClick("extract_new_pdf", mContext.getSourceId(),
                mContext.isExternal() ? "external_pdf_tools" : "format_convert", mContext.getImagePaths().size());
    }

    /**
     * Static bridge that lets the package-level login listener reach the private exportPdf.
     */
    static void exportPdfAfterLogin(PdfImagePickPresenter pdfImagePickPresenter, List list) {
        pdfImagePickPresenter.exportPdf(list);
    }

    /**
     * Queues an asset record if the flag allows, then builds an ExportRequest and hands it off by
     * message; the export itself does not run here.
     */
    private void exportPdf(List<String> images) {
        if (!cantAddAsset) {
            cantAddAsset = true;
            AssetIncreaseTaskRecord record = buildAssetRecord(mContext, images);
            if (record != null) {
                AssetIncreaseManager.getInstance().addAssetUploadTask(record);
            }
        }
        ArrayList<String> picIds = new ArrayList<>();
        for (String image : images) {
            // The request carries cache keys instead of paths. Each path is wrapped in a
            // FileCache, stored in the shared cacher, and its key is added in the same order as
            // images.
            CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000);
            fileCache.setFilePath(image);
            CacheManager.getInstance().getCacher().put(fileCache);
            picIds.add(fileCache.getKey());
        }
        ShareExportHandler.ShareExportBuilder builder = new ShareExportHandler.ShareExportBuilder();
        builder.setFileName(ExportSourceFactory.create(PAGE_ENTRY));
        builder.setEnabled(CyleRioViewModel.isNewPdfApi());
        builder.setShareParam(new ShareExportConfig());
        mExportFileManager = builder.build();
        ExportRequest request = new ExportRequest(mContext.getFileName());
        request.addTags(picIds);
        request.setShareHandlerRef(new WeakReference<>(mExportFileManager));
        request.setSourceId("");
        // The export path field is filled with the image count as text, e.g. "4" for four images.
        request.setExportPath(String.valueOf(images.size()));
        request.setEntry(PAGE_ENTRY);
        request.setMultiSelect(mContext.isExternal());
        request.setSettingConfig(null);
        // The real source id travels in the config map under RenneToKeys.DEFAULT_VALUE rather than
        // through setSourceId.
        request.putConfig(RenneToKeys.DEFAULT_VALUE, mContext.getSourceId());
        // 导出PDF
        request.setMultiPage(true);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXPORT_PDF, 0, 0, request);
    }

    /**
     * Builds an upload record under parent "0" with one picture entry per path. Entries are
     * numbered from 1 in list order, with the same path used as origin and result. A null or empty
     * list returns null, after the name has already been set.
     */
    private AssetIncreaseTaskRecord buildAssetRecord(PdfImagePickParams mContext, List<String> filePaths) {
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_scan");
        record.setParentId("0");
        String fileName = mContext.getFileName();
        // Names of 30 or more characters are cut to their first 29. A 40-character name keeps 29,
        // and a 29-character name is left unchanged.
        if (!TextUtils.isEmpty(fileName) && fileName.length() >= 30) {
            fileName = fileName.substring(0, 29);
        }
        record.setFileName(fileName);
        if (filePaths == null || filePaths.isEmpty()) {
            return null;
        }
        ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        int order = 1;
        for (String filePath : filePaths) {
            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
            pictureRecord.setOriginPath(filePath);
            pictureRecord.setResultPath(filePath);
            pictureRecord.setOrder(order++);
            pictureRecords.add(pictureRecord);
        }
        record.setPicList(pictureRecords);
        return record;
    }
}
