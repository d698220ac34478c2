/*
 * Drives a picture-pick window. It keeps every collected page image plus a subset that meets a
 * minimum size, turns a chosen set into a PDF, uploads it to cloud storage, and shows loading,
 * success or failure dialogs. Control runs from startImagesToPdf, which gates on login, to
 * exportPdf, which builds the file locally, then to uploadImagesToPdf, and then to static dialog
 * handlers that can open the uploaded file or folder or retry the upload. The steps share mutable
 * fields (cancelled, uploadRecord, outputDuration, fileSize, pdfFileName), so exportPdf must set
 * pdfFileName before any upload reads it. Dialogs are created in tasks posted through
 * ThreadManager, while stat events fire on the calling thread, and each stage also feeds an
 * ExportStatReporter.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.evmeza.EvmeZaFailDialog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaLoadingDailog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSuccessDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;
import media.util.DateUtils2;
import app.clouddrive.upload2.UploadManager;
import codec.UrlCodec;
import app.fileio2.FileUtils2;
import message.EventDispatcher;
import message.MessageIds;
import pickdata.PicPickItem;
import picpick.PicSizeLimit;
import app.pdf.picture.OfficePicPdfCreator;
import app.pdf.picture.WebViewPicPdfCreator;
import web.export.stat.ExportStatReporter;
import presenter.BasePresenter;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the presenter and as the window's callback sink; only the key-event callback does
 * any work, and the other callbacks are empty.
 */
class PicPickPresenter implements BasePresenter, WindowCallbacks {
    private static final String TAG = "PicPickUpWPresenter";
    /**
     * Holds every distinct image URL added, in insertion order; duplicates are rejected in
     * addImage.
     */
    private final List<PicPickItem> allImages = new ArrayList<>();
    /**
     * Holds only the items whose width and height both reach the PicSizeLimit minimums. These are
     * the same instances as in allImages, so removeImageByUrl can remove one object from both
     * lists.
     */
    private final List<PicPickItem> qualifiedImages = new ArrayList<>();
    private final PicPickUpWindow window;
    private final WindowManager2 windowManager;
    private EvmeZaLoadingDailog loadingDialog;
    private EvmeZaSuccessDialog successDialog;
    private FileUploadRecord uploadRecord;
    private EvmeZaFailDialog failDialog;
    /**
     * Set true only by the loading dialog's cancel button and reset each time showLoadingDialog
     * actually shows a dialog. The PDF and upload callbacks check it so that a cancelled export
     * shows no further dialogs.
     */
    private boolean cancelled = false;
    /**
     * Supplied from outside through setSelectCount and used only in stat maps. It can differ from
     * the selection size that startImagesToPdf reports.
     */
    private int selectCount = 0;
    private long outputDuration = 0L; //pdf生成耗时
    private long fileSize = 0L; //生成后的文件大小(单位：KB)
    private String pdfFileName = "";
    private final ExportStatReporter statRecord;

    public PicPickPresenter(PicPickUpWindow window, WindowManager2 windowManager) {
        this.window = window;
        this.windowManager = windowManager;
        statRecord = new ExportStatReporter();
    }

    public void setSelectCount(int count) {
        this.selectCount = count;
    }

    public void showWindow() {
        windowManager.pushWindow(window, true);
    }

    public void closeWindow() {
        windowManager.removeWindow(window, false);
    }

    /**
     * Does nothing when window is null; otherwise it releases the window, pops the top window and
     * empties both image lists.
     */
    public void clearSelection() {
        if (window == null) {
            return;
        }
        window.releaseWindow();
        windowManager.popWindow(true);
        allImages.clear();
        qualifiedImages.clear();
    }

    @Override
    public View onGetViewBehind(View originView) {
        return null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // An overlay on the window gets the key first; if it consumes the event, the back handling
        // below is skipped.
        if (window != null && window.topLayerHandleKeyEvent(event)) {
            return true;
        }
        boolean intercept = false;
        if (absWindow != null) {
            // Reacts only to the back key's ACTION_UP, so the matching ACTION_DOWN is reported as
            // not handled and only the release closes the picker.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                clearSelection();
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte curState) {

    }

    @Override
    public void onWindowExitEvent(boolean b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }


    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuHide() {

    }

    /**
     * Returns the live internal list, not a copy, so a caller that changes it changes the
     * presenter's state.
     */
    public List<PicPickItem> getImageList(boolean filter) {
        return filter ? qualifiedImages : allImages;
    }

    /**
     * Finds the first item whose URL matches (TextUtils.equals also treats two nulls as equal) and
     * removes that object from both lists. Because addImage keeps URLs unique, there is at most
     * one match.
     */
    public void removeImageByUrl(String url) {
        for (int i = 0; i < allImages.size(); i++) {
            PicPickItem item = allImages.get(i);
            if (TextUtils.equals(item.getUrl(), url)) {
                qualifiedImages.remove(item);
                allImages.remove(item);
                break;
            }
        }
    }

    /**
     * Ignores an item whose URL is already present, so the first item seen for a URL wins; each
     * add scans the whole list. For example, with minimums of 100x100, a 300x80 image goes only
     * into allImages.
     */
    public void addImage(PicPickItem item) {
        for (PicPickItem obj : allImages) {
            if (TextUtils.equals(item.getUrl(), obj.getUrl())) {
                return;
            }
        }
        allImages.add(item);
        if (item.getWidth() >= PicSizeLimit.getInstance().getMinWidth()
                && item.getHeight() >= PicSizeLimit.getInstance().getMinHeight()) {
            qualifiedImages.add(item);
        }
    }

    /**
     * Stat fields are filled only when both the selection and the window are non-null. A logged-in
     * user goes straight to exportPdf; otherwise a login message is sent whose dialog action calls
     * exportPdf with the same arguments.
     */
    public void startImagesToPdf(Context context, WebViewWrapper webViewWrapper, List<PicPickItem> selectImages, boolean filter) {
        ULog.i(TAG, "imagesToPdf");
        if (selectImages != null && window != null) {
            String url = window.getCurrentWebUrl();
            String title = window.getCurrentWebTitle();
            String entry = window.getEnterFrom();
            // total_count always counts allImages, whatever the filter flag.
            String totalCount = String.valueOf(this.getImageList(false).size());
            String selectCount = String.valueOf(selectImages.size());
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", entry);
            map.put("total_count", totalCount);
            map.put("select_count", selectCount);
            StatAgent.onClick(WebPageStats.PIC_PDF_CLICK, map);
            title = window.getCurrentWebTitle();
            statRecord.setTitle(title);
            statRecord.setUrl(window.getCurrentWebUrl());
            statRecord.setEnterFrom(window.getEnterFrom());
            statRecord.setTotalCount(String.valueOf(this.getImageList(false).size()));
            statRecord.setSelectCount(String.valueOf(selectImages.size()));
        }

        if (AccountManager.getInstance().isLogin()) {
            ULog.i(TAG, "imagesToPdf isLogin");
            exportPdf(webViewWrapper, selectImages, filter);
        } else {
            ULog.i(TAG, "imagesToPdf is not Login");
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setAccountDefine(new AccountDefine<>(
                    AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.AccountScene.EXTERNAL_WEB,
                    AccountDefine.AccountAction.WEBVIEW_TOOL_PIC_COMBINE));
            dialogConfig.setTitle("2");
            dialogConfig.setAction(() -> exportPdf(webViewWrapper, selectImages, filter));
            dialogConfig.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN, 0,
                    0, dialogConfig);
        }
    }

    /**
     * Returns silently on a null wrapper or list. An empty selection shows a toast and stops
     * before any loading dialog appears.
     */
    private void exportPdf(WebViewWrapper webViewWrapper, List<PicPickItem> selectImages, boolean filter) {
        if (webViewWrapper == null || selectImages == null) {
            return;
        }
        ArrayList<String> selectImageUrl = new ArrayList<>();
        for (PicPickItem item : selectImages) {
            selectImageUrl.add(item.getUrl());
        }
        if (selectImageUrl.isEmpty()) {
            ULog.i(TAG, "imagesToPdf select none");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_pick_up_image_select_none), 0);
            return;
        }
        // Passes false so the dialog does not start an upload; the upload starts from the PDF
        // callback below instead.
        showLoadingDialog(false);
        ULog.i(TAG, "imagesToPdf inner");
        // Builds the name prefix from the page title, falling back to the URL host when the title
        // is empty. It caps the prefix at 50 characters and uses "" for null, and replacing the
        // path separator keeps the name a single path segment, for example "a/b" becomes "a_b".
        String title = window.getCurrentWebTitle();
        if (TextUtils.isEmpty(title) && window.getCurrentWebUrl() != null) {
            title = URLUtil.getHost(window.getCurrentWebUrl());
        }
        if (title != null && title.length() > 50) {
            title = title.substring(0, 50);
        }
        if (title == null) {
            title = "";
        }
        title = title.replace(File.separatorChar, '_');
        // If date formatting throws ParseException, the raw millisecond timestamp is used in place
        // of the formatted time.
        try {
            pdfFileName = title + "_图片合并提取" + DateUtils2.formatTime(System.currentTimeMillis()) + ".pdf";
        } catch (ParseException e) {
            pdfFileName = title + "_图片合并提取" + System.currentTimeMillis() + ".pdf";
        }
        // The request lists only the selected URLs as image paths, and the file is written into
        // getSaveDir under pdfFileName, the same location the upload later reads.
        PicturesPDFRequest request = new PicturesPDFRequest().setSaveDir(getSaveDir())
                .setSaveFileTitle(pdfFileName)
                .enableAutoRotate(true)
                .setPageSizeType(1)
                .setPadding(0, 0, 0, 0)
                .setImageFilePath(selectImageUrl);
        // The creator receives the whole current list chosen by filter, not just the selection.
        WebViewPicPdfCreator creator = new WebViewPicPdfCreator(webViewWrapper, getImageList(filter));
        OfficePicPdfCreator pdfCreator = new OfficePicPdfCreator(creator);
        WebViewScriptBridge loadImageTask = new WebViewScriptBridge(webViewWrapper);
        pdfCreator.setImageLoader(loadImageTask);
        pdfCreator.createPdf(request, (result) -> {
            int errCode = result.getCode();
            // A result code of 0 is the only path that leads to upload; any other code goes to the
            // failure branch.
            if (errCode == 0) {
                outputDuration = result.getTotalTime(); //单位: ms
                // Integer division truncates, so 1,536,000 bytes gives 1500 and 1023 bytes gives
                // 0.
                fileSize = result.getFileSize() / 1024L; //单位: KB
                ULog.i(TAG, "imagesToPdf export success time："
                        + outputDuration + "|fileSize:" + fileSize);
                uploadImagesToPdf(); //导出成功后上传

                statRecord.setExportCost(outputDuration);
                statRecord.setSize(fileSize);
            } else {
                ULog.i(TAG, "imagesToPdf export failure："
                        + (result.getMessage() == null ? "" : result.getMessage()));
                if (!cancelled) {
                    showFailDialog(-1000);
                }

                statRecord.setMsg(result.getMessage());
            }

            statRecord.setExtraParams(result.getExtra());
        }
        );
        // Runs as soon as createPdf returns rather than inside the callback, so it does not wait
        // for the result unless createPdf calls back synchronously.
        statRecord.reportInnerPage();
    }

    private void uploadImagesToPdf() {
        if (cancelled) {
            return;
        }
        long uploadStart = System.currentTimeMillis();
        ULog.i(TAG, "imagesToPdf upload start");
        // Must match the location exportPdf saved to: the save directory, a separator, then
        // pdfFileName.
        String filePath = getSaveDir() + File.separator + pdfFileName;
        UploadManager.getInstance().uploadFiles(new String[]{filePath},
                (int finalResultCode, String finalResultMessage, FileUploadRecord record, int errCode1) -> {
                    ULog.i(TAG, "imagesToPdf upload result");
                    // Cancellation is checked again here because the user may cancel while the
                    // upload is still running.
                    if (cancelled) {
                        return;
                    }
                    // Measures upload time only, from the uploadStart captured before uploadFiles
                    // was called.
                    long timeCost = System.currentTimeMillis() - uploadStart;
                    statRecord.setUploadCost(timeCost);
                    if (finalResultCode == 0) { //SUCCESS
                        ULog.i(TAG, "imagesToPdf upload success:" + timeCost);
                        uploadRecord = record;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissLayer(false);
                        }
                        // Creates a success dialog only when none is currently showing.
                        if (successDialog == null || !successDialog.isShowing()) {
                            ThreadManager.post(2, () -> createSuccessDialog(this, timeCost));
                            if (window != null) {
                                String url = window.getCurrentWebUrl();
                                String title = window.getCurrentWebTitle();
                                String fromEntry = window.getEnterFrom();
                                String selectCount = String.valueOf(this.selectCount);
                                // Adds upload time to PDF build time; for example, 800 ms plus
                                // 1200 ms gives "2000".
                                String outTime = String.valueOf(timeCost + outputDuration);
                                String size = String.valueOf(fileSize);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("url", url);
                                map.put("title", title);
                                map.put("enter_from", fromEntry);
                                map.put("select_count", selectCount);
                                map.put("output_duration", outTime);
                                map.put("file_size", size);
                                StatAgent.onExposure(WebPageStats.PIC_PDF_SUCCESS_SHOW, map);
                            }
                        }
                        // Deletes the whole temporary folder only after a successful upload. After
                        // a failed upload the PDF stays on disk, so a retry through
                        // showLoadingDialog(true) can upload it again.
                        FileUtils2.delete(getSaveDir()); //upload成功，删除临时文件
                        statRecord.reportExportResult("uploadSuccess");
                    } else if (finalResultCode == 1) { //FAILURE
                        ULog.i(TAG, "imagesToPdf upload failure:" + errCode1);

                        statRecord.setMsg("upload failure:" + errCode1);
                        // Only error -10001 delays the failure dialog by 1000 ms; every other
                        // error code shows it at once.
                        ThreadManager.postDelayed(2, () -> showFailDialog(errCode1), errCode1 == -10001 ? 1000L : 0L);
                    }
                });
    }

    /**
     * Returns early if a loading dialog is already showing, and in that case cancelled is not
     * reset.
     */
    private void showLoadingDialog(boolean upload) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Clears any earlier cancel so that it cannot suppress the dialogs of this new run.
        cancelled = false; //重置
        ThreadManager.post(
                2,
                () -> {
                    loadingDialog = new EvmeZaLoadingDailog(AppContextHolder.getContext(), window);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCanceledByBackKey(false);
                    loadingDialog.setTitle("图片合并转为PDF");
                    loadingDialog.setSavingText("转换中，请稍候…");
                    loadingDialog.setDesc1("文档将保存至「云帆网盘 > 文件 > 网页另存」");
                    loadingDialog.setOnClickListener(new PresenterDialogListener(this));
                    loadingDialog.show(null);
                    // On retry the upload starts inside the same posted task, right after the
                    // dialog is shown, and reuses the PDF already on disk instead of rebuilding
                    // it.
                    if (upload) {
                        uploadImagesToPdf();
                    }
                });
        // The exposure stat fires immediately and does not wait for the posted dialog task.
        if (window != null) {
            String url = window.getCurrentWebUrl();
            String title = window.getCurrentWebTitle();
            String fromEntry = window.getEnterFrom();
            String selectCount = String.valueOf(this.selectCount);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", fromEntry);
            map.put("select_count", selectCount);
            StatAgent.onExposure(WebPageStats.PIC_PDF_SAVING_SHOW, map);
        }
    }

    /**
     * Fixed subfolder under the temporary path, shared by PDF saving, the upload path and deletion
     * after success.
     */
    private String getSaveDir() {
        return PrivatePathConfig.getTmpFileSavePath() + "/_picturepick";
    }

    /**
     * Dismisses the loading dialog first so the failure dialog replaces it. If a failure dialog is
     * already showing, nothing more happens, including stats. Reason codes map as -1000 to "1",
     * 32003 to "3", -10001 to "5", and anything else to "2"; for example, errCode 500 gives reason
     * "2".
     */
    private void showFailDialog(int errCode) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLayer(false);
        }
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }
        String subTitle;
        String failedReason;
        // -1000: 本地生成PDF失败；32003: 网盘空间不足
        if (errCode == -1000) {
            subTitle = "抱歉，当前所选的网页图片暂不支持合并提取";
            failedReason = "1";
        } else if (errCode == 32003) {
            subTitle = "当前网盘空间不足，暂无法保存";
            failedReason = "3";
        } else if (errCode == -10001) {
            subTitle = "导出的文件暂无法保存到网盘，请稍后重试";
            failedReason = "5";
        } else {
            subTitle = "导出的文件暂无法保存到网盘，请稍后重试";
            failedReason = "2";
        }
        String finalSubTitle = subTitle;
        String finalFailedReason = failedReason;

        ThreadManager.post(2, () -> createFailDialog(this, errCode, finalSubTitle, finalFailedReason));
        if (window != null) {
            String url = window.getCurrentWebUrl();
            String title = window.getCurrentWebTitle();
            String fromEntry = window.getEnterFrom();
            String selectCount = String.valueOf(this.selectCount);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", fromEntry);
            map.put("select_count", selectCount);
            map.put("failed_reason", failedReason);
            StatAgent.onExposure(WebPageStats.PIC_PDF_FAIL_SHOW, map);
        }
    }

    /**
     * Stores the new dialog on p; the listener carries timeCost so that click stats can report
     * total output time.
     */
    public static void createSuccessDialog(PicPickPresenter p, long timeCost) {
        p.successDialog = new EvmeZaSuccessDialog(AppContextHolder.getContext(), p.window);
        p.successDialog.setTitle("已转为 PDF");
        p.successDialog.setOnClickListener(new DialogCallback(p, timeCost));
        p.successDialog.show(null);
    }

    public static void createFailDialog(PicPickPresenter p, int errCode, String subTitle, String failedReason) {
        // 生成失败与网盘空间不足时不提供重试
        p.failDialog = new EvmeZaFailDialog(AppContextHolder.getContext(), !(errCode == -1000 || errCode == 32003), p.window);
        p.failDialog.setTitle("转为PDF失败");
        if (errCode == -1000) {
            p.failDialog.setSubtitle(subTitle);
        } else if (errCode == 32003) {
            p.failDialog.setSubtitle(subTitle);
        } else if (errCode == -10001) {
            p.failDialog.setSubtitle(subTitle);
        } else {
            p.failDialog.setSubtitle(subTitle);
        }
        // failedReason travels with the listener so the click stat can report why the export
        // failed.
        p.failDialog.setOnClickListener(new PresenterUrlDialogListener(p, failedReason));
        p.failDialog.show(null);
    }

    /**
     * Acts only when the permission result is true. It reads the file id from uploadRecord, which
     * the only caller checks is non-null, and the config flag chooses between the in-house preview
     * URL and the fixed preview page; both end with the same fid and source parameters.
     */
    public static void openCloudFile(PicPickPresenter p, Boolean success) {
        if (success) {
            String fileId = p.uploadRecord.getMetaInfoItem("fid");
            WebWindowParams params = new WebWindowParams();
            if (OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled()) {
                params.channel = CloudDriveUrls.getPdfPreviewUrl() + "&fid=" + fileId + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
            } else {
                params.channel = "https://h5.preview.example/blm/office-preview-62/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400&fid=";
                params.channel += fileId + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0,
                    0, params);
        }
    }

    /**
     * Only the cancel button sets cancelled and reports "cancel"; every button gets false back.
     */
    public static boolean onLoadingDialogCancel(PicPickPresenter p, BaseDialogLayer dialog, int which) {
        if (which == BaseDialogLayer.BUTTON_CANCEL) {
            p.cancelled = true;
            p.statRecord.reportExportResult("cancel");
            if (p.window != null) {
                String url = p.window.getCurrentWebUrl();
                String title = p.window.getCurrentWebTitle();
                String fromEntry = p.window.getEnterFrom();
                String selectCount = String.valueOf(p.selectCount);
                HashMap<String, String> map = new HashMap<>();
                map.put("url", url);
                map.put("title", title);
                map.put("enter_from", fromEntry);
                map.put("select_count", selectCount);
                StatAgent.onClick(WebPageStats.PIC_PDF_CANCEL_CLICK, map);
            }
        }
        return false;
    }

    /**
     * Confirm asks for storage permission and then opens the uploaded file, and it records
     * "open_file" even when uploadRecord is null. Cancel with a record opens the cloud folder
     * page; any other case keeps the "go_to_catalog" label. The method always returns true.
     */
    public static boolean onSuccessDialogClick(PicPickPresenter p, long timeCost, BaseDialogLayer dialog, int which) {
        String action = "go_to_catalog";
        if (which == BaseDialogLayer.BUTTON_CONFIRM) {
            if (p.uploadRecord != null) {
                PermissionsUtil.requestStoragePermissionDeprecated(
                        (success) -> PicPickPresenter.openCloudFile(p, success), true,
                        ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "WebCloudExport_OpenFile");
            }
            action = "open_file";
        } else if (which == BaseDialogLayer.BUTTON_CANCEL && p.uploadRecord != null) {
            String dirPath = p.uploadRecord.getMetaInfoItem("dir_name");
            // The folder name is placed inside a JSON parameter block, and the whole JSON is then
            // URL-encoded as the qk_params value.
            String params = "{\"flutter_view_mode\":{\"immerse\":true}, \"params\":{\"tab\":\"file\", \"dir_path\":\"" + dirPath + "\"}}";
            WebWindowParams params1 = new WebWindowParams();
            params1.channel = "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlCodec.encode(params);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0,
                    0, params1);
        }
        if (p.window != null) {
            String url = p.window.getCurrentWebUrl();
            String title = p.window.getCurrentWebTitle();
            String fromEntry = p.window.getEnterFrom();
            String selectCount = String.valueOf(p.selectCount);
            String outputTime = String.valueOf(timeCost + p.outputDuration);
            String fileSize = String.valueOf(p.fileSize);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", fromEntry);
            map.put("select_count", selectCount);
            map.put("output_duration", outputTime);
            map.put("file_size", fileSize);
            map.put("button_name", action);
            StatAgent.onClick(WebPageStats.PIC_PDF_SUCCESS_CLICK, map);
        }
        return true;
    }

    /**
     * Confirm records "restart" and retries through showLoadingDialog(true), which uploads the
     * existing PDF again without rebuilding it. Any other button records "exit" and reports
     * "notRetry". The method always returns false.
     */
    public static boolean onFailDialogClick(PicPickPresenter p, String failedReason, BaseDialogLayer d, int which) {
        String action = "exit";
        if (which == BaseDialogLayer.BUTTON_CONFIRM) {
            action = "restart";
            p.showLoadingDialog(true);
        }
        if (p.window != null) {
            String url = p.window.getCurrentWebUrl();
            String title = p.window.getCurrentWebTitle();
            String fromEntry = p.window.getEnterFrom();
            String selectCount = String.valueOf(p.selectCount);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", title);
            map.put("enter_from", fromEntry);
            map.put("select_count", selectCount);
            map.put("failed_reason", failedReason);
            map.put("button_name", action);
            StatAgent.onClick(WebPageStats.PIC_PDF_FAIL_CLICK, map);
        }
        if ("exit".equals(action)) {
            p.statRecord.reportExportResult("notRetry");
        }
        return false;
    }
}
