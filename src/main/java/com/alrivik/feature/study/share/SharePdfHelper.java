/*
 * Imports a shared PDF by counting its pages, rejecting unreadable or over-long files, converting
 * its pages into cached files while a progress view shows, and then routing the result to the
 * screen chosen by the share type. checkAndConvertPdf drives the flow: it checks the page count,
 * posts showLoading, runs the conversion on the calling thread, and posts shareAfterConvert when
 * files come back. shareAfterConvert removes the loading view and asks for the current window.
 * performShareAction then proceeds only if that window is the one recorded through setWindow. The
 * optional parameter map gathers statistics fields along every path and is reported as a failure
 * (-1) wherever the import stops early.
 */
package com.alrivik.feature.study.share;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.pdfexport.ExportState;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.camera.dispatch.CameraOpenAdapter;
import cms.PelreTo;
import app.file2.FileUtils3;
import app.camera7.PaperLimitConfig;
import app.pdfimage.PdfImageConverter;
import sharepdf.SharePdfParams;
import app.study.oss.UploadFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class SharePdfHelper {

    /**
     * Progress updates fed by PdfImageConverter.convertFiles while it works; showLoading
     * subscribes to them to move the loading view's bar.
     */
    private final EventLiveData<Integer> progressValue = new EventLiveData<>();
    /**
     * Carries the page count as the progress maximum, posted once per conversion by
     * checkAndConvertPdf.
     */
    private final EventLiveData<Integer> progressMax = new EventLiveData<>();

    /**
     * Created anew by each showLoading call; dismissLoading hides and detaches it but leaves the
     * reference in place.
     */
    private CameraProcessLoadingView loadingView;
    /**
     * Window recorded through setWindow; performShareAction compares it by identity with the
     * current window to decide whether to continue.
     */
    private AbsWindow window;

    /**
     * Only the first entry of getPdfPaths is used, so the list must hold at least one path. A null
     * pParamsMap is allowed: every statistics write is skipped, but toasts and early returns still
     * happen.
     */
    public static void checkAndConvertPdf(SharePdfHelper pHelper, SharePdfParams pParams, HashMap<String, String> pParamsMap, String pSourceTag) {
        List<String> list = pParams.getPdfPaths();
        String src = list.get(0);
        // A count of zero or less marks the file as unreadable and ends the import below.
        int pageCount = PdfImageConverter.getPdfPageCountWithErrors(src, pParamsMap);

        if (pParamsMap != null) {
            pParamsMap.put("pdf_convert_count", String.valueOf(pageCount));
            pParamsMap.put("pdf_file_name", pParams.getFileName());
        }
        // Unreadable file: records dim_3 and the file size, reports failure, and for external
        // imports also reports whether the PDF module is the empty fallback and whether office
        // support is on. These extra external details are sent only when a statistics map was
        // supplied.
        if (pageCount <= 0) {
            if (pParamsMap != null) {
                pParamsMap.put("dim_3", "1");
                long fileSize = FileUtils3.getFileSize(src);
                pParamsMap.put("file_size", String.valueOf(fileSize));

                PdfImportTracer.reportTaskFinished(pSourceTag, -1, pParamsMap);
                if (pParams.isExternal()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pdf_file_path", src);
                    map.put("pdf_file_name", pParams.getFileName());
                    map.put("file_exists", String.valueOf(fileSize));
                    IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
                    map.put("empty_module", module instanceof PDFViewerLoader.EmptyPDFViewerModule ? "1" : "0");
                    map.put("office_enable", OfficeProxy.isOfficeEnabled() ? "1" : "0");
                    ScanPdfStatHelper.showExternalPdfImportFail("pdf file error", map);
                }
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_64bc75e2), Toast.LENGTH_SHORT);
            return;
        }
        // Recorded only once the page count is positive, so a rejected file does not overwrite it.
        MeltaBexPdfIntentHelper.pdfShareInfo.picNumber = String.valueOf(pageCount);
        // The limit is inclusive: with a maximum of 50, a 50-page PDF proceeds and a 60-page PDF
        // stops here. The toast wording differs only for the character-recognition share type, and
        // dim_4 marks this case in the statistics.
        if (pageCount > pParams.getMaxPageCount()) {
            StringBuilder sb = new StringBuilder();
            if ("sharePdfCharacters".equals(pParams.getShareType())) {
                sb.append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_c849835c)).append(pParams.getMaxPageCount()).append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_4a000ec5));
            } else {
                sb.append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_411db99b)).append(pParams.getMaxPageCount()).append(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_cdf56f77));
            }
            ToastManager.getInstance().showToast(sb.toString(), Toast.LENGTH_SHORT);

            if (pParams.isExternal()) {
                ScanPdfStatHelper.showExternalPdfImportFail("length limit reached", null);
            }

            if (pParamsMap != null) {
                pParamsMap.put("dim_4", "1");
                PdfImportTracer.reportTaskFinished(pSourceTag, -1, pParamsMap);
            }
            return;
        }
        // The loading view is built on the thread behind ThreadManager.post, while the page count
        // is pushed as the progress maximum straight away through the event channel.
        ThreadManager.post(2, () -> showLoading(pHelper));
        pHelper.progressMax.postEvent(pageCount);

        ArrayList<FileData> listFile = new ArrayList<>();
        FileData fileData = new FileData();
        // Content URIs are kept as URIs and plain paths as full paths, so the converter gets
        // exactly one of the two for the single source file.
        if (FilePickerDateUtils.isContentUri(src)) {
            fileData.setImageUri(Uri.parse(src));
        } else {
            fileData.setFullPath(src);
        }
        listFile.add(fileData);

        // Zip sharing never renders page images. Word sharing skips rendering when the PDF module
        // reports the file contains only embedded images. If that check throws, the default of
        // converting is kept.
        boolean needConvertImage = true;
        if ("sharePdfZip".equals(pParams.getShareType())) {
            needConvertImage = false;
        } else if ("sharePdfWord".equals(pParams.getShareType())) {
            try {
                // PDFs that only embed images are not converted again for Word
                PDFViewerLoader loader = PDFViewerLoader.getInstance();
                needConvertImage = !((IPDFViewerModule) loader.getModule()).checkPDFEmbedImageOnly(src);
            } catch (Exception ignore) {
            }
        }
        // Runs synchronously on the calling thread and reports page progress through
        // progressValue. An empty result is treated as a failed conversion.
        List<CacheItem.FileCache> fileCacheList = PdfImageConverter.convertFiles(listFile, pHelper.progressValue, needConvertImage);
        // Conversion failure: the loading view is dismissed on the posted thread, a toast is
        // shown, and dim_6 is recorded with the file size before the failure is reported.
        if (fileCacheList.isEmpty()) {
            ThreadManager.post(2, () -> pHelper.dismissLoading());
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_dcda3fd3), Toast.LENGTH_SHORT);
            if (pParamsMap != null) {
                pParamsMap.put("dim_6", "1");
                long fileSize = FileUtils3.getFileSize(src);
                pParamsMap.put("file_size", String.valueOf(fileSize));

                PdfImportTracer.reportTaskFinished(pSourceTag, -1, pParamsMap);
                if (pParams.isExternal()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pdf_file_path", src);
                    map.put("pdf_file_name", pParams.getFileName());
                    map.put("file_exists", String.valueOf(fileSize));
                    ScanPdfStatHelper.showExternalPdfImportFail("pdf convert image error", map);
                }
            }
        } else {
            // On success, the rest of the flow is handed to the posted thread, along with the
            // converted files and the original source path.
            ThreadManager.post(2, () -> shareAfterConvert(pHelper, pParamsMap, pSourceTag, fileCacheList, pParams, src));
        }
    }

    /**
     * A no-op when showLoading has never run. The view is removed from whatever ViewGroup
     * currently holds it, so it can be called again after removal without error.
     */
    private void dismissLoading() {
        if (loadingView != null) {
            // 移除loading
            loadingView.hide();
            if (loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
        }
    }

    static CameraProcessLoadingView getLoadingView(SharePdfHelper pHelper) {
        return pHelper.loadingView;
    }

    static void setWindow(SharePdfHelper pHelper, AbsWindow pWindow) {
        pHelper.window = pWindow;
    }

    /**
     * The progress maximum starts at zero until a page count event arrives. The synchronous window
     * request passes a callback object built around this helper. Both observers ignore null values
     * and write straight to the view created on this call.
     */
    public static void showLoading(SharePdfHelper pHelper) {
        pHelper.loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
        pHelper.loadingView.setLoadingText(ResourceUtil.getString(R.string.ScanLoadingPrepareHelper_bbd68043));
        pHelper.loadingView.show();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new ScanLoadingPrepareHelper$1(pHelper));
        pHelper.loadingView.setProgressMax(0);
        Observer<Integer> progressObserver = (Observer<Integer>) integer -> {
            if (integer == null) {
                return;
            }
            pHelper.loadingView.setProgress(integer);
        };
        pHelper.progressValue.addObserver(progressObserver);
        Observer<Integer> progressMaxObserver = (Observer<Integer>) integer -> {
            if (integer == null) {
                return;
            }
            pHelper.loadingView.setProgressMax(integer);
        };
        pHelper.progressMax.addObserver(progressMaxObserver);
    }

    /**
     * The loading view is removed before the window is looked up. The window lookup is
     * synchronous, so performShareAction runs inside its callback before this method returns.
     */
    public static void shareAfterConvert(SharePdfHelper pHelper, HashMap<String, String> pParamsMap, String pSourceTag, List<CacheItem.FileCache> pFileCacheList, final SharePdfParams pParams, final String pStrPdfOriFilePath) {
        pHelper.dismissLoading();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) pWindow -> performShareAction(pHelper, pParamsMap, pSourceTag, pFileCacheList, pParams, pStrPdfOriFilePath, pWindow));
    }

    public static void performShareAction(SharePdfHelper pHelper, HashMap<String, String> pParamsMap, String pSourceTag, List<CacheItem.FileCache> pFileCacheList, final SharePdfParams pParams, final String pStrPdfOriFilePath, AbsWindow pWindow) {

        // Proceeds only if the current window is the same object stored through setWindow. Any
        // other window, or none, falls through to the cancel branch at the end of the method.
        if (pWindow != null && pHelper.window == pWindow) {
            ThreadManager.execute(new StatReportTask(pParamsMap, pSourceTag));
            if (pParams.isExternal()) {
                //从外部唤起导入PDF成功
                ScanPdfStatHelper.showExternalPdfImportSuccess();

                // The upload of the first converted file is governed by a remote switch that
                // defaults to on. It is skipped when there are no converted files.
                if (PelreTo.getBoolean("cms_camera_enable_upload_pdf_file_url", true) && pFileCacheList != null && !pFileCacheList.isEmpty()) {
                    UploadFacade.load(pFileCacheList.get(0).getFilePath())
                            .subscribe(new PdfOutsideExportStatCallback());
                }
            }

            BackToMeltaBexHelper.resetUploadInProgress();

            CameraOpenAdapter.setSourceTag(pParams.getSource());
            // Share types are compared as exact strings. An unlisted type matches no case, so
            // after the success statistics and resets nothing is opened.
            switch (pParams.getShareType()) {
                case "sharePdfSign":
                case "sharePdfRead": {
                    ExportState state = new ExportState();
                    state.setTitle(pParams.getSource());
                    state.setFilePath(pParams.getSavePath());
                    state.setPrintable(pParams.isExternal());
                    state.setThumbnailPath(pStrPdfOriFilePath);
                    // Reading and signing share the same export state. Only signing marks it as
                    // synced.
                    if (!"sharePdfRead".equals(pParams.getShareType())) {
                        state.setSynced(true);
                    }
                    CameraOpenAdapter.sendPdfExport(pFileCacheList, pParams.getFileName(), state);
                    break;
                }
                case "sharePdfZip":
                case "sharePdfLongImage":
                case "sharePdfMgr":
                case "sharePdfBox":
                case "sharePdfWord":
                case "sharePdfWatermarkRemove":
                case "sharePdfPicture":
                case "sharePdfHandwriting":
                case "sharePdfPick": {
                    // Zip sharing never reaches the export call below. When no file name was
                    // given, one is derived from the original PDF path, and the embed check plus
                    // packaging then run as a background task.
                    if ("sharePdfZip".equals(pParams.getShareType())) {
                        //zip打包分享
                        String title = pParams.getSource();
                        String pageID = pParams.getPageId();
                        String pdfSavePath = pParams.getSavePath();
                        String strFileName = pParams.getFileName();
                        if (strFileName == null && pStrPdfOriFilePath != null) {
                            strFileName = MeltaBexPdfIntentHelper.getFileNameWithoutExtension(pStrPdfOriFilePath);
                        }
                        ThreadManager.execute(new PdfEmbedCheckTask(pStrPdfOriFilePath, pFileCacheList, title, pdfSavePath, true, strFileName, pageID));
                        break;
                    }
                    if ("sharePdfWatermarkRemove".equals(pParams.getShareType())) {
                        //PDF去除水印
                        HashMap<String, Object> filterParams = new HashMap<>();
                        filterParams.put("filter_type", "watermark_remover");
                        CameraOpenAdapter.openCyleRio(pFileCacheList, NorsaNixID.PAPER_SCAN.getUniqueTabId(), PaperLimitConfig.getMaxPaperInputCount(), true, filterParams, null);
                        break;
                    }
                    if ("sharePdfHandwriting".equals(pParams.getShareType())) {
                        //PDF去除笔迹
                        HashMap<String, Object> filterParams = new HashMap<>();
                        filterParams.put("filter_type", "handwriting_remover");
                        CameraOpenAdapter.openCyleRio(pFileCacheList, NorsaNixID.PAPER_SCAN.getUniqueTabId(), PaperLimitConfig.getMaxPaperInputCount(), true, filterParams, null);
                        break;
                    }
                    if ("sharePdfPicture".equals(pParams.getShareType()) || "sharePdfPick".equals(pParams.getShareType())) {
                        // sharePdfPicture maps to the IMAGE pick mode and sharePdfPick maps to
                        // PICK. Both pass the original PDF path as the output path.
                        PdfImagePickType type = TextUtils.equals("sharePdfPicture", pParams.getShareType()) ? PdfImagePickType.IMAGE : PdfImagePickType.PICK;
                        openPdfPick(pFileCacheList, pParams.getSource(), pParams.getFileName(), type, pStrPdfOriFilePath, pParams.isExternal());
                        break;
                    }
                    // Reached only by sharePdfLongImage, sharePdfMgr, sharePdfBox and
                    // sharePdfWord. Each of them sets one distinct flag on the export state before
                    // sending it.
                    ExportState state = new ExportState();
                    state.setTitle(pParams.getSource());
                    state.setFilePath(pParams.getSavePath());
                    state.setPrintable(pParams.isExternal());
                    state.setThumbnailPath(pStrPdfOriFilePath);
                    if ("sharePdfMgr".equals(pParams.getShareType())) {
                        state.setPinned(true);
                    } else if ("sharePdfBox".equals(pParams.getShareType())) {
                        state.setHidden(true);
                    } else if ("sharePdfWord".equals(pParams.getShareType())) {
                        state.setWordExport(true);
                    } else if ("sharePdfLongImage".equals(pParams.getShareType())) {
                        state.setDeleted(true);
                    }
                    CameraOpenAdapter.sendPdfExport(pFileCacheList, pParams.getFileName(), state);
                    break;
                }
                case "sharePdfCharacters": {
                    CameraOpenAdapter.openSubTab(pFileCacheList, NorsaNixID.WORD, pParams.isExternal(), pParams.getFileName(), pStrPdfOriFilePath);
                    break;
                }
            }
            return;
        }
        // Window mismatch is reported as a user cancel, but only for external imports. Internal
        // ones end silently.
        if (pParams.isExternal()) {
            ThreadManager.execute(new DimStatReportTask(pParamsMap, pSourceTag));
            ScanPdfStatHelper.showExternalPdfImportFail("use cancel", null);
        }
    }

    /**
     * The image list keeps the order of the converted cache entries. pFilePdfSavePath serves two
     * roles: it is the output path, and it is the file name source when pStrFileName is null or
     * empty.
     */
    public static void openPdfPick(List<CacheItem.FileCache> pFileCacheList, String pSourceTag, String pStrFileName, PdfImagePickType pPickType, String pFilePdfSavePath, boolean pIsExternal) {
        ArrayList<String> listImg = new ArrayList<>();
        for (CacheItem.FileCache cache : pFileCacheList) {
            listImg.add(cache.getFilePath());
        }
        String fileName = pStrFileName;
        if (TextUtils.isEmpty(pStrFileName) && pFilePdfSavePath != null) {
            fileName = MeltaBexPdfIntentHelper.getFileNameWithoutExtension(pFilePdfSavePath);
        }
        PdfImagePickParams pickParams = new PdfImagePickParams();
        pickParams.setImagePaths(listImg);
        pickParams.setFileName(fileName);
        pickParams.setSourceId(pSourceTag);
        pickParams.setExternal(pIsExternal);
        pickParams.setOutputPath(pFilePdfSavePath);
        pickParams.setFromShare(true);
        pickParams.setType(pPickType);
        // Dispatched with sendMessage, not sendMessageSync, so the pick screen opens after this
        // method returns.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PDF_IMAGE_PICK, 0, 0, pickParams);
    }

}
