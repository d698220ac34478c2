/*
 * Carries out the tool actions of the PDF export preview, mapping each tool id to a view-model
 * event, a dispatched message or a direct launch. The page list lives in the view model's
 * page-list LiveData. Readers take its current value, and the reorder and add-page callbacks
 * publish a new list after calling setExporting(true). A page's title is resolved through
 * CyleRioUtils.resolveCacheText and kept only if FileUtils3.isValidPath accepts it. Static
 * accessors expose the view model, the presenter and the Word conversion to callback objects built
 * with this helper.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.ValueCallbackObserver;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemModel;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.CameraOpenAdapter;
import cms.PelreTo;
import app.reorder.ReorderCallback;
import app.reorder.ReorderContext;
import app.reorder.ReorderItem;

import pdfpicker.PdfPickLauncher;

import app.file2.FileUtils3;
import message.EventDispatcher;
import message.MessageIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alrivik.feature.study.main.detector.image.preview.ScanPdfExportPresenter;

public class PDFExportPreviewToolsHelper {
    private final PDFExportPreviewPresenter presenter;
    private final ExportRequest args;
    private final PdfExportViewModel viewModel;
    /**
     * Held strongly here because the reorder context gets only a WeakReference to it; without this
     * field the callback could be collected before the reorder result arrives.
     */
    private ReorderCallback listCallback;
    private LifecycleDispatcher resultOwner;
    /**
     * Created on the first showActionPanel call and reused afterwards, so its constructor
     * arguments, including the export title, are fixed at that first call.
     */
    private PdfImageExportManager actionPanel;

    public PDFExportPreviewToolsHelper(ExportRequest args, PdfExportViewModel model, LifecycleDispatcher owner, PDFExportPreviewPresenter presenter) {
        this.args = args;
        this.viewModel = model;
        resultOwner = owner;
        this.presenter = presenter;
        // Each emission of the preview-flag action opens the page manager, and the observation is
        // tied to the lifecycle of resultOwner.
        viewModel.getPreviewFlagLiveData().observeAction(resultOwner, item -> {
            openPageManager();
        });
    }

    private void openPageManager() {
        // Works on a snapshot of the current list; when no list has been set yet, nothing opens.
        List<PreviewItemModel> pageList = viewModel.getPageListLiveData().getValue();
        if (pageList == null) {
            return;
        }
        listCallback = new ReorderCallback() {
            @Override
            public void onResult(@NonNull List<ReorderItem> selectItems, List<ReorderItem> result, @NonNull List<ReorderItem> removeItems) {
                viewModel.setExporting(true);
                Map<String, PreviewItemModel> idToItem = new HashMap<>();
                for (PreviewItemModel item : pageList) {
                    idToItem.put(item.getCachePath(), item);
                }
                List<PreviewItemModel> newItems = new ArrayList<>();
                for (ReorderItem item : selectItems) {
                    newItems.add(idToItem.get(item.getItemId()));
                }
                viewModel.getPageListLiveData().setValue(newItems);
            }

            @Override
            public void onCancel() {
                // Dropping the field releases the only strong reference, so the cancelled callback
                // can be collected.
                listCallback = null;
            }
        };
        ReorderContext reorderContext = new ReorderContext();
        reorderContext.setSource(args.getRequestId());
        reorderContext.setPageIndex(1);
        reorderContext.setListener(new WeakReference<>(listCallback));
        List<ReorderItem> reorderItemList = new ArrayList<>();
        // Each reorder item uses the page's cache path as its id and its list position as its
        // index, and carries the title as its path. The first page starts selected. The size check
        // keeps get(0) from throwing when the list is empty.
        if (pageList.size() > 0) {
            for (int i = 0; i < pageList.size(); i++) {
                PreviewItemModel itemModel = pageList.get(i);
                ReorderItem item = new ReorderItem(itemModel.getCachePath(), i);
                item.setPath(itemModel.getTitle());
                reorderItemList.add(item);
            }
            reorderItemList.get(0).setSelected(true);
        }
        reorderContext.addItems(reorderItemList);
        reorderContext.putParam("entry", args.getSource());
        reorderContext.setNeedStat(true);
        reorderContext.putParam("entry", args.getSource());
        // The page entry reported depends on whether the request is multi-select.
        reorderContext.putParam("page_entry", args.isMultiSelect() ? "external_pdf_word" : "pdf_preview");
        reorderContext.putParam("tab_type", "pdf");
        reorderContext.putParam("sub_tab", "pdf");
        EventDispatcher.getInstance().send(MessageIds.OPEN_PAGE_REORDER, 0, 0, reorderContext);
    }

    /**
     * Each valid page path is put into the cache with a lifetime argument of 1000 * 10 * 60 =
     * 600000. This happens before the count check, so the entries are cached even when the limit
     * then stops the conversion. The limit comes from the remote setting with a default of 30.
     * With 31 valid pages and that default, the toast shows 30 and nothing is converted.
     */
    private void convertToWord() {
        List<String> validFileList = getValidConvertedPaths();
        List<CacheItem.FileCache> fileCacheList = new ArrayList<>();
        for (String path : validFileList) {
            CacheItem.FileCache newCache = new CacheItem.FileCache(1000 * 10 * 60);
            newCache.setFilePath(path);
            CacheManager.getInstance().getCacher().put(newCache);
            fileCacheList.add(newCache);
        }
        // 生成word的数量限制
        int maxConvertWordCount = PelreTo.getInt("cms_pdf_convert_word_max_count", 30);
        if (fileCacheList.size() > maxConvertWordCount) {
            ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_b67e3431), maxConvertWordCount), Toast.LENGTH_SHORT);
            return;
        }
        CameraOpenAdapter.setSourceTag(args.getSource());
        CameraOpenAdapter.processImages(fileCacheList, "word", 30);
    }

    /**
     * Uses the resolved path only to test validity and returns the unresolved titles.
     * getValidConvertedPaths returns the resolved paths instead.
     */
    public List<String> getImagePaths() {
        List<String> pathList = new ArrayList<>();
        List<PreviewItemModel> models = viewModel.getPageListLiveData().getValue();
        if (models == null) {
            return pathList;
        }
        for (int i = 0; i < models.size(); i++) {
            PreviewItemModel itemModel = models.get(i);
            String path = CyleRioUtils.resolveCacheText(itemModel.getTitle());
            if (FileUtils3.isValidPath(path)) {
                pathList.add(itemModel.getTitle());
            }
        }
        return pathList;
    }

    /** The resolved paths of the valid pages (as getValidConvertedPaths), handed to the PDF-to-Word/Excel tools. */
    public List<String> getConvertImagePaths() {
        return getValidConvertedPaths();
    }

    /**
     * Returns the resolved paths of pages whose resolved title passes isValidPath, in page order.
     * The result is an empty list when no page list is set.
     */
    public List<String> getValidConvertedPaths() {
        List<String> pathList = new ArrayList<>();
        List<PreviewItemModel> models = viewModel.getPageListLiveData().getValue();
        if (models == null) {
            return pathList;
        }
        for (int i = 0; i < models.size(); i++) {
            PreviewItemModel itemModel = models.get(i);
            String path = CyleRioUtils.resolveCacheText(itemModel.getTitle());
            if (FileUtils3.isValidPath(path)) {
                pathList.add(path);
            }
        }
        return pathList;
    }

    /**
     * A tool id that matches no case does nothing. Every matched case also sends its own stat
     * event through ThreadManager.runOnThread(2, ...), after its action.
     */
    public void onToolClicked(String func) {
        switch (func) {
            case "id_pdf_setting":
                // Settings and encryption emit on the same LiveData; false here and true for
                // encryption tell the receiver which one was asked for.
                viewModel.getPdfSettingLiveData().emit(false);
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfSetUpClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_page_manager":
                openPageManager();
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfPageManageClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_add_page":
                List<PreviewItemModel> pageModels = viewModel.getPageListLiveData().getValue();
                if (pageModels != null) {
                    // Asks only for the remaining capacity: with the default limit of 500 and 120
                    // pages, maxCount is 380. Once the page count reaches the limit, the value is
                    // zero or below.
                    int maxCount = PelreTo.getInt("cms_pdf_add_page_max_count", 500) - pageModels.size();
                    String requestSource = args.getSource();
                    ActionLiveData<List<CacheItem.FileCache>> chooseImage = new EventLiveData<>();
                    MutableLiveData<Long> fileSizeLiveData = new MutableLiveData<>();
                    MutableLiveData<String> filePathLiveData = new MutableLiveData<>();
                    // Picked files are appended after the pages captured here, keeping the order
                    // in which they come back.
                    final List<PreviewItemModel> oldList = pageModels;
                    // observeActionForever is not bound to a lifecycle, so the observer stays
                    // registered independently of this helper's owner.
                    chooseImage.observeActionForever(new ValueCallbackObserver(new ValueCallback<List<CacheItem.FileCache>>() {
                        @Override
                        public void onReceiveValue(List<CacheItem.FileCache> value) {
                            // A null or empty pick leaves the page list untouched and does not set
                            // the exporting flag.
                            if (value == null || value.isEmpty()) {
                                return;
                            }
                            viewModel.setExporting(true);
                            List<PreviewItemModel> newList = new ArrayList<>(oldList);
                            for (CacheItem.FileCache cache : value) {
                                PreviewItemModel item = new PreviewItemModel();
                                // The cache key serves as both the title and the thumbnail path of
                                // the new page.
                                item.setTitle(cache.getKey());
                                item.setThumbPath(cache.getKey());
                                newList.add(item);
                            }
                            args.setFromCamera(true);
                            viewModel.getPageListLiveData().setValue(newList);
                        }
                    }));
                    Map<String, Object> params = new HashMap<>();
                    params.put("callback", chooseImage);
                    params.put("fileSizeCallback", fileSizeLiveData);
                    params.put("filePathCallBack", filePathLiveData);
                    params.put("maxCount", maxCount);
                    params.put("entry", requestSource);
                    params.put("enableScaleImage", false);
                    // The picker gets maxFileCount as a separate fixed cap of 99 next to the
                    // computed maxCount.
                    params.put("maxFileCount", 99);
                    EventDispatcher.getInstance().send(MessageIds.OPEN_FILE_PICKER, 0, 0, params);
                }
                // The stat is sent even when no page list exists and the picker was not opened.
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfAddPageClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pdf_sign":
                viewModel.getSignLiveData().emit(null);
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfAllToolsSignClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pdf_encryption":
                viewModel.getPdfSettingLiveData().emit(true);
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfEncryptionClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pick_image":
                PdfPickLauncher.launch(getValidConvertedPaths(), args.getSource(), viewModel.getExportTitle(), PdfImagePickType.IMAGE, args.getShareLabel(), false, args.isMultiSelect());
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfGetPicClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pick_page":
                PdfPickLauncher.launch(getValidConvertedPaths(), args.getSource(), viewModel.getExportTitle(), PdfImagePickType.PICK, args.getShareLabel(), false, args.isMultiSelect());
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfGetPageClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_convert_word":
                // Members convert at once. Other users go through a product-right request, and its
                // callback holds this helper so it can trigger the conversion afterwards.
                if (CameraMemberHelper.isMemberValid()) {
                    convertToWord();
                } else {
                    CameraProductRightRequestHelper helper = new CameraProductRightRequestHelper(new ToolsProductRightCallback(this));
                    helper.requestProductRight("photo_scan", "pdf_union_base", true);
                }
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfGetTxtClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_document_slim":
                viewModel.getCompressPopLiveData().emit(Boolean.TRUE);
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfCompressClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pdf_watermark":
                viewModel.getWatermarkLiveData().emit(null);
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfAddWatermarkClick(args.getSource(), args.isMultiSelect()));
                break;
            case "id_pick_longimage":
                List<String> paths = getValidConvertedPaths();
                // Combining into a long image needs at least two valid pages; with fewer, only a
                // toast is shown.
                if (paths.size() < 2) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_d715d34c), Toast.LENGTH_SHORT);
                } else {
                    ScanPdfExportPresenter presenter1 = new ScanPdfExportPresenter(args.getSource(), viewModel.getExportTitle(), args.getShareLabel(), args.isMultiSelect());
                    presenter1.withListener(new PreviewToolsCallback(this));
                    presenter1.combineImages(paths);
                }
                ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfGetLongPicClick(args.getSource(), args.isMultiSelect()));
                break;
        }
    }

    public void showActionPanel() {
        List<String> filePaths = getValidConvertedPaths();
        if (actionPanel == null) {
            actionPanel = new PdfImageExportManager(!args.isMultiSelect(), viewModel.getExportTitle());
        }
        // Exports the valid page paths as they are at the time of each call, even though the panel
        // itself is reused.
        actionPanel.exportPdfImages(filePaths, false, null);
    }

    public void showDetectorPreview() {
        List<String> filePaths = getValidConvertedPaths();
        // As with the long-image tool, at least two valid pages are needed.
        if (filePaths.size() < 2) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewToolsHelper_9cd01dd6), Toast.LENGTH_SHORT);
            return;
        }
        ScanPdfExportPresenter presenter = new ScanPdfExportPresenter(args.getSource(),viewModel.getExportTitle(), args.getShareLabel(), args.isMultiSelect());
        presenter.withListener(new ScanPdfExportPresenter.ProgressListener() {
            @Override
            public void onProgress(String tipStr) {
                // Progress text is shown through the error LiveData with setValue, so onProgress
                // must arrive on the main thread. onFinished clears it with postValue, which works
                // from any thread.
                viewModel.getErrorLiveData().setValue(tipStr);
            }

            @Override
            public void onFinished() {
                viewModel.getErrorLiveData().postValue(null);
            }
        });
        presenter.withImages(filePaths);
        presenter.withResultCallback(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // The identity check against Boolean.TRUE means that a false or null result sends
                // no success stat.
                if (value == Boolean.TRUE) {
                    ThreadManager.runOnThread(2, () -> ScanPdfStatHelper.sendPdfToLongPicSuccess(args.getSource(), args.isMultiSelect()));
                }
            }
        });
    }

    /**
     * Static accessors let callback classes reach the helper's view model, presenter and Word
     * conversion without public instance methods.
     */
    static PdfExportViewModel getViewModel(PDFExportPreviewToolsHelper helper) {
        return helper.viewModel;
    }

    /** Static entry for the product-right callbacks: runs the convert-to-Word flow. */
    static void triggerConvertToWord(PDFExportPreviewToolsHelper helper) {
        helper.convertToWord();
    }

    static PDFExportPreviewPresenter getPresenter(PDFExportPreviewToolsHelper helper) {
        return helper.presenter;
    }
}
