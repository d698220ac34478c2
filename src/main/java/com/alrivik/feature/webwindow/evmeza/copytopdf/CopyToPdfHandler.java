/*
 * Turns the text a user selected on a page into a PDF file and uploads it to cloud storage, with
 * loading, failure and success dialogs around the work. startCopyToPdf checks the text and the
 * login state, then createWebView shows the loading dialog and builds a web view. loadContentPage
 * fills that web view, off screen, with the title and text. saveWebPageAsPdf asks the web view
 * extension for PDF bytes, dataCallback writes them to a temp file, and uploadFile hands that file
 * to UploadManager, whose result arrives in onUploadResult. The shared cancelled flag is checked
 * before each failure dialog, before uploading and when a result arrives, and the dialogs and most
 * button presses report statistics events.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadPoolManager;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.evmeza.EvmeZaFailDialog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaLoadingDailog;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSuccessDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import media.util.DateUtils2;
import app.context2.ScreenInfo;

import app.io2.IoUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.HashMap;

import app.fileio2.FileUtils2;

import reader.display.ReaderWebViewHelper;

import app.clouddrive.upload2.UploadManager;

import codec.UrlCodec;

import message.EventDispatcher;
import message.MessageIds;

import evmeza.stat.EvmeZaStatEvents;
import evmeza.stat.EvmeZaStatReporter;

public class CopyToPdfHandler {
    /**
     * Each dialog field holds the last dialog of its kind, and the code checks isShowing on it
     * before creating another of the same kind.
     */
    private EvmeZaLoadingDailog loadingDialog;
    private EvmeZaSuccessDialog successDialog;
    private EvmeZaFailDialog failDialog;
    private final String title;
    private final String selectedText;
    private String url;
    private final String enterFrom;
    private WebViewWrapper webViewWrapper;
    /**
     * Set only on a successful upload; the success dialog's buttons read it to open the file or
     * its folder, and open nothing while it is null.
     */
    private FileUploadRecord uploadRecord;
    private long startTime;
    /**
     * Milliseconds from createWebView to the moment the PDF file exists on disk; it is added to
     * the upload time in the reported durations.
     */
    private long elapsedTime = 0L;
    /**
     * Size of the written PDF, read back from disk in dataCallback; it stays 0 if the write fails.
     */
    private long fileSize = 0L;
    private final WindowManager2 windowHost;
    /**
     * Set by the loading dialog's no button. It is cleared whenever a new loading dialog is shown
     * through createWebView or a retry, and it suppresses later failure dialogs, uploads and
     * upload results.
     */
    private boolean cancelled = false;

    /**
     * When the page URL is a read-mode URL, title holds ReaderWebViewHelper.getLastUrl() instead
     * of the given page title; url keeps the given URL, which loadContentPage may later replace.
     */
    public CopyToPdfHandler(String pageTitle, String chosenText, String pageUrl, String ef, WindowManager2 mgr) {
        this.selectedText = chosenText;
        this.url = pageUrl;
        this.enterFrom = ef;
        this.windowHost = mgr;
        if (ReaderWebViewHelper.isReadModelUrl(pageUrl)) {
            this.title = ReaderWebViewHelper.getLastUrl();
        } else {
            this.title = pageTitle;
        }
    }

    /**
     * Shows a loading dialog that neither a touch outside nor the back key can close; its buttons
     * go to onLoadingDialogClick through CopyToPdfDialogListener. Passing startUpload as true runs
     * uploadFile on the buildFilePath path without rendering again. In this class only the retry
     * from the failure dialog passes true, because createWebView's upload starts later from
     * dataCallback.
     */
    public static void createLoadingDialog(CopyToPdfHandler copyToPdfHandler, boolean startUpload) {
        copyToPdfHandler.loadingDialog = new EvmeZaLoadingDailog(AppContextHolder.getContext(), copyToPdfHandler.windowHost.getCurrentWindow());
        copyToPdfHandler.loadingDialog.setCanceledOnTouchOutside(false);
        copyToPdfHandler.loadingDialog.setCanceledByBackKey(false);
        copyToPdfHandler.loadingDialog.setTitle("选中文字存为 PDF 文档");
        copyToPdfHandler.loadingDialog.setSavingText("保存中，请稍候…");
        copyToPdfHandler.loadingDialog.setDesc1("");
        copyToPdfHandler.loadingDialog.setOnClickListener(new CopyToPdfDialogListener(copyToPdfHandler));
        copyToPdfHandler.loadingDialog.showDialog(null);
        if (startUpload) {
            copyToPdfHandler.uploadFile();
        }
        String url = copyToPdfHandler.url;
        // Every statistics map here carries url, title and enter_from, plus the fixed values pdf
        // for output_format and long_page for page_size.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", copyToPdfHandler.title);
        map.put("enter_from", copyToPdfHandler.enterFrom);
        map.put("output_format", "pdf");
        map.put("page_size", "long_page");
        StatAgent.exposure(EvmeZaStatEvents.saveToPdfOutputting, map);
    }

    /**
     * showFailDialog has already chosen subtitle and failReason. The subtitle is applied whatever
     * the code is, and the second constructor argument is false for codes -1000 and 32003 and true
     * for any other. failReason is both the key given to the button listener and the failed_reason
     * statistic, so code 32003 arrives here as "3".
     */
    public static void createFailDialog(CopyToPdfHandler copyToPdfHandler, int failCode, String subtitle, String failReason) {
        copyToPdfHandler.failDialog = new EvmeZaFailDialog(AppContextHolder.getContext(), (failCode == -1000 || failCode == 32003) ? false : true, copyToPdfHandler.windowHost.getCurrentWindow());
        copyToPdfHandler.failDialog.setTitle("");
        if (failCode == -1000) {
            copyToPdfHandler.failDialog.setSubtitle(subtitle);
        } else if (failCode == 32003) {
            copyToPdfHandler.failDialog.setSubtitle(subtitle);
        } else if (failCode == -10001) {
            copyToPdfHandler.failDialog.setSubtitle(subtitle);
        } else {
            copyToPdfHandler.failDialog.setSubtitle(subtitle);
        }
        copyToPdfHandler.failDialog.setOnClickListener(new CopyToPdfStringDialogListener(copyToPdfHandler, failReason));
        copyToPdfHandler.failDialog.showDialog(null);
        String url = copyToPdfHandler.url;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", copyToPdfHandler.title);
        map.put("enter_from", copyToPdfHandler.enterFrom);
        map.put("output_format", "pdf");
        map.put("page_size", "long_page");
        map.put("failed_reason", failReason);
        StatAgent.exposure(EvmeZaStatEvents.saveToPdfFailed, map);
    }

    /**
     * uploadDurationMs covers only the upload, so elapsedTime is added for the whole run. For
     * example, 1500 ms to render and write plus 700 ms to upload reports an output_duration of
     * 2200.
     */
    public static void createSuccessDialog(CopyToPdfHandler copyToPdfHandler, long uploadDurationMs) {
        copyToPdfHandler.successDialog = new EvmeZaSuccessDialog(AppContextHolder.getContext(), copyToPdfHandler.windowHost.getCurrentWindow());
        copyToPdfHandler.successDialog.setTitle("");
        copyToPdfHandler.successDialog.setOnClickListener(new CopyToPdfLongDialogListener(copyToPdfHandler, uploadDurationMs));
        copyToPdfHandler.successDialog.showDialog(null);
        String url = copyToPdfHandler.url;
        long outputDuration = uploadDurationMs + copyToPdfHandler.elapsedTime;
        long outputFileSize = copyToPdfHandler.fileSize;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", copyToPdfHandler.title);
        map.put("enter_from", copyToPdfHandler.enterFrom);
        map.put("output_format", "pdf");
        map.put("page_size", "long_page");
        map.put("output_duration", String.valueOf(outputDuration));
        map.put("file_size", String.valueOf(outputFileSize));
        StatAgent.exposure(EvmeZaStatEvents.saveToPdfSucceeded, map);
    }

    /**
     * The yes button opens the uploaded PDF through openCloudFile once the storage permission
     * request answers. The no button opens a cloud drive web window built from the record's
     * dir_name. Both report the click with the same total duration as the success statistic, even
     * when no record is kept and nothing opens.
     */
    public static boolean onSuccessDialogClick(CopyToPdfHandler copyToPdfHandler, long uploadDurationMs, BaseDialogLayer dialogLayer, int clickType) {
        if (clickType == BaseDialogLayer.ID_BUTTON_YES) {
            if (copyToPdfHandler.uploadRecord != null) {
                PermissionsUtil.requestStoragePermission(granted -> openCloudFile(copyToPdfHandler, granted), true, ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "WebCloudExport_OpenFile");
            }
            EvmeZaStatReporter.reportSaveToPdfSucceededClick(copyToPdfHandler.url, copyToPdfHandler.title, copyToPdfHandler.enterFrom, "open_file", uploadDurationMs + copyToPdfHandler.elapsedTime, copyToPdfHandler.fileSize);
        } else if (clickType == BaseDialogLayer.ID_BUTTON_NO) {
            FileUploadRecord record = copyToPdfHandler.uploadRecord;
            if (record != null) {
                String dirParams = "" + record.getMetaInfoItem("dir_name") + "\"}}";
                WebWindowParams intentParams = new WebWindowParams();
                intentParams.channel = "https://www.app-portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlCodec.encode(dirParams);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, intentParams);
            }
            EvmeZaStatReporter.reportSaveToPdfSucceededClick(copyToPdfHandler.url, copyToPdfHandler.title, copyToPdfHandler.enterFrom, "go_to_catalog", uploadDurationMs + copyToPdfHandler.elapsedTime, copyToPdfHandler.fileSize);
        }
        return true;
    }

    /**
     * resultState 0 is handled as success and 1 as failure; any other value does nothing. On
     * success the record is kept, the loading dialog closed, a success dialog posted unless one is
     * showing, and the temp folder deleted. On failure the failure dialog is posted 1000 ms later
     * for code -10001 and at once for other codes. After a cancel it returns at once, so a
     * finished upload shows nothing.
     */
    public static void onUploadResult(CopyToPdfHandler copyToPdfHandler, long uploadStartTime, int resultState, String uploadMessage, FileUploadRecord fileUploadRecord, int failCode) {
        ULog.i("CopyToPdfHandler", "copyToPdf upload result");
        if (copyToPdfHandler.cancelled) {
            return;
        }
        // Measured from the start of uploadFile, so it leaves out the render and write time
        // already held in elapsedTime.
        long elapsedMs = System.currentTimeMillis() - uploadStartTime;
        boolean isServerBusy = failCode == -10001;
        if (resultState == 0) {
            ULog.i("CopyToPdfHandler", "copyToPdf upload success:" + elapsedMs);
            copyToPdfHandler.uploadRecord = fileUploadRecord;
            BaseDialogLayer baseDialogLayer = copyToPdfHandler.loadingDialog;
            if (baseDialogLayer != null && baseDialogLayer.isShowing()) {
                copyToPdfHandler.loadingDialog.dismissLayer(false);
            }
            BaseDialogLayer baseDialogLayer2 = copyToPdfHandler.successDialog;
            if (baseDialogLayer2 == null || !baseDialogLayer2.isShowing()){
                ThreadManager.post(2, () -> CopyToPdfHandler.createSuccessDialog(copyToPdfHandler, elapsedMs));
            }
            // Removes the whole _copytopdf temp folder, not only this file, after a successful
            // upload.
            FileUtils2.delete(PrivatePathConfig.getTmpFileSavePath() + "/_copytopdf");
        }
        else if (resultState == 1) {
            ULog.i("CopyToPdfHandler", "copyToPdf upload failure:" + failCode);
            ThreadManager.postDelayed(2, () -> copyToPdfHandler.showFailDialog(failCode), isServerBusy ? 1000L : 0L);
        }
    }

    /**
     * Yes retries the upload: unless a loading dialog is already showing, it clears cancelled and
     * posts a loading dialog with startUpload set. No only reports an exit. failDialogKey is the
     * key chosen in showFailDialog, and it is reported with either choice.
     */
    public static boolean onFailDialogClick(CopyToPdfHandler copyToPdfHandler, String failDialogKey, BaseDialogLayer dialogLayer, int clickType) {
        String title = copyToPdfHandler.title;
        String enterFrom = copyToPdfHandler.enterFrom;
        if (clickType == BaseDialogLayer.ID_BUTTON_YES) {
            BaseDialogLayer baseDialogLayer = copyToPdfHandler.loadingDialog;
            if (baseDialogLayer == null || !baseDialogLayer.isShowing()) {
                copyToPdfHandler.cancelled = false;
                ThreadManager.post(2, () -> CopyToPdfHandler.createLoadingDialog(copyToPdfHandler, true));
            }
            EvmeZaStatReporter.reportSaveToPdfFailedClick(copyToPdfHandler.url, title, enterFrom, failDialogKey, "restart");
        }
        else if (clickType == BaseDialogLayer.ID_BUTTON_NO) {
            EvmeZaStatReporter.reportSaveToPdfFailedClick(copyToPdfHandler.url, title, enterFrom, failDialogKey, "exit");
        }
        return false;
    }

    /**
     * Only the no button counts as a cancel: it sets cancelled, which keeps later steps from
     * uploading or showing dialogs, and reports the cancel. Other buttons do nothing here.
     */
    public static boolean onLoadingDialogClick(CopyToPdfHandler copyToPdfHandler, BaseDialogLayer dialogLayer, int clickType) {
        if (clickType == BaseDialogLayer.ID_BUTTON_NO) {
            copyToPdfHandler.cancelled = true;
            String url = copyToPdfHandler.url;
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("title", copyToPdfHandler.title);
            map.put("enter_from", copyToPdfHandler.enterFrom);
            map.put("output_format", "pdf");
            map.put("page_size", "long_page");
            StatAgent.click(EvmeZaStatEvents.saveToPdfCancel, map);
        }
        return false;
    }

    /**
     * bool is the storage permission result, and nothing opens when it is false. In this class the
     * only caller has already checked that uploadRecord is not null. The record's server id is
     * appended to a preview prefix chosen by whether own online PDF preview is enabled, and a web
     * window is opened with that channel.
     */
    public static void openCloudFile(CopyToPdfHandler copyToPdfHandler, Boolean bool) {
        if (bool) {
            String serverId = copyToPdfHandler.uploadRecord.getMetaInfoItem("");
            WebWindowParams params = new WebWindowParams();
            String cloudHost = CloudDriveUrls.backupHomePath;
            if (OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled()) {
                String pdfUrl = CloudDriveUrls.getPdfPreviewUrl() + "";
                String channel = pdfUrl + serverId + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
                params.channel = channel;
            }
            else {
                String channel2 = "";
                String channel2_2 = channel2 + serverId;
                String channel2_3 = channel2_2 + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
                params.channel = channel2_3;
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
    }

    /**
     * Asks the web view extension to save the rendered page and delivers the bytes to
     * dataCallback. If the web view or its extension is missing, it shows failure -1000 unless
     * cancelled. Split height and quality come from CMSService parameters with defaults 76800 and
     * 50, and the boolean argument is true when the selected text is longer than 320 characters.
     */
    public static void saveWebPageAsPdf(CopyToPdfHandler copyToPdfHandler, AbsWindow absWindow, FrameLayout frameLayout) {
        if (copyToPdfHandler.webViewWrapper.getBrowserWebView() != null) {
            UCExtension extension = copyToPdfHandler.webViewWrapper.getBrowserWebView().getUCExtension();
            if (extension != null) {
                int splitHeight = Integer.parseInt(CMSService.getInstance().getParamConfig("evmeza_pdf_auto_split_height", "76800"));
                int quality = Integer.parseInt(CMSService.getInstance().getParamConfig("evmeza_pdf_quality", "50"));
                extension.impl().saveWebPage(4, copyToPdfHandler.selectedText.length() > 320, quality, splitHeight, copyToPdfHandler.dataCallback);
            } else if (!copyToPdfHandler.cancelled) {
                copyToPdfHandler.showFailDialog(-1000);
            }
        } else if (!copyToPdfHandler.cancelled) {
            copyToPdfHandler.showFailDialog(-1000);
        }
        // Posted on every path, failures included, so the hidden layout is removed from the page
        // layer 1000 ms later.
        ThreadManager.postDelayed(2, new WebLayoutRemover(absWindow, frameLayout), 1000L);
    }

    /**
     * Fills the wrapper web view with the HTML-escaped title and text and loads it with the page
     * URL as base. The web view is sized to the screen and placed inside a full-screen holder on
     * the page layer. CopyToPdfRunnable is posted 1000 ms after the load on the dispatcher
     * handler. Without a WebWindow that has a page layer nothing loads, and failure -1000 is shown
     * unless cancelled.
     */
    static void loadContentPage(CopyToPdfHandler copyToPdfHandler) {
        String htmlTitle = copyToPdfHandler.title == null ? "" : TextUtils.htmlEncode(copyToPdfHandler.title);
        // Newlines are dropped before escaping rather than turned into spaces, so "a\nb" becomes
        // "ab".
        String htmlText = TextUtils.htmlEncode(copyToPdfHandler.selectedText.replace("\n", ""));
        String htmlContent = "".replace("quark_copy_to_pdf_title", htmlTitle).replace("quark_copy_to_pdf_content", htmlText);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenInfo.displayMetrics.widthPixels, ScreenInfo.displayMetrics.heightPixels);
        // Place the rendering web view off screen to the left
        layoutParams.leftMargin = -ScreenInfo.displayMetrics.widthPixels;
        FrameLayout frameLayout = new FrameLayout(AppContextHolder.getContext());
        frameLayout.addView(copyToPdfHandler.webViewWrapper, layoutParams);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ScreenInfo.displayMetrics.widthPixels, ScreenInfo.displayMetrics.heightPixels));
        WindowManager2 mgr = copyToPdfHandler.windowHost;
        AbsWindow currentWindow = mgr.getCurrentWindow();
        // In a read-mode window the web view's current URL replaces url, and it then serves as the
        // base URL and appears in all later statistics.
        if (ReaderWebViewHelper.isReadModelWindow(currentWindow) && ((WebWindow) currentWindow).getWebView() != null) {
            copyToPdfHandler.url = ((WebWindow) currentWindow).getWebView().getUrl();
        }
        if (currentWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) currentWindow;
            if (webWindow.getWebPageLayer() != null) {
                webWindow.getWebPageLayer().addTopView(frameLayout);
                copyToPdfHandler.webViewWrapper.loadDataWithBaseURL(copyToPdfHandler.url, htmlContent, "text/html", "utf-8", null);
                // Waits a fixed 1000 ms after loadDataWithBaseURL before CopyToPdfRunnable runs.
                ThreadPoolManager.getDispatcherHandler().postDelayed(new CopyToPdfRunnable(copyToPdfHandler, currentWindow, frameLayout), 1000L);
                return;
            }
        }
        if (!(copyToPdfHandler.cancelled)) {
            copyToPdfHandler.showFailDialog(-1000);
        }
    }

    /**
     * Runs after the login check. Unless a loading dialog is already showing, it clears cancelled
     * and posts one that does not start an upload. It also starts the clock for elapsedTime. The
     * wrapper gets CopyToPdfWebViewListener as its callback and this object's hash code as owner
     * id; loadContentPage adds it to a view later.
     */
    private void createWebView() {
        BaseDialogLayer dialogLayer = loadingDialog;
        if (dialogLayer == null || !dialogLayer.isShowing()) {
            this.cancelled = false;
            ThreadManager.post(2, () -> {
                CopyToPdfHandler.createLoadingDialog(this, false);
            });
        }
        ULog.i("CopyToPdfHandler", "copyToPdf inner");
        this.startTime = System.currentTimeMillis();
        CopyToPdfWebViewListener bridge = new CopyToPdfWebViewListener(this);
        WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
        builder.setContext(AppContextHolder.getContext());
        builder.setOwnerId(hashCode());
        builder.setWebViewCallback(bridge);
        webViewWrapper = new WebViewWrapper(builder);
    }

    /**
     * The path is the temp folder, then _copytopdf, then the title followed by a fixed suffix, the
     * formatted current time and .pdf. An empty title falls back to the URL host, a missing host
     * to an empty string, and anything longer is cut to 50 characters, so a 60-character title
     * keeps characters 0 to 49. If time formatting throws ParseException, the raw milliseconds are
     * used instead.
     */
    private String buildFilePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(PrivatePathConfig.getTmpFileSavePath() + "/_copytopdf");
        sb.append(File.separator);
        String t2 = title;
        if (TextUtils.isEmpty(t2)) {
            if (url != null) {
                t2 = URLUtil.getHost(url);
            }
        }
        if (t2 != null && t2.length() > 50) {
            t2 = t2.substring(0, 50);
        }
        if (t2 == null) {
            t2 = "";
        }
        String name;
        try {
            name = t2 + "_选中文字另存" + DateUtils2.formatTime(System.currentTimeMillis()) + ".pdf";
        } catch (ParseException e2) {
            name = t2 + "_选中文字另存" + System.currentTimeMillis() + ".pdf";
        }
        sb.append(name);
        return sb.toString();
    }

    /**
     * Closes the loading dialog and posts a failure dialog, but skips when a failure dialog is
     * already showing. Codes map to keys: -1000 to "1", 32003 to "3", -10001 to "5", and any other
     * to "2". Callers in this class check cancelled themselves before calling.
     */
    private void showFailDialog(int failCode) {
        BaseDialogLayer dialogLayer = loadingDialog;
        if (dialogLayer != null && dialogLayer.isShowing()) {
            loadingDialog.dismissLayer(false);
        }
        BaseDialogLayer failDialogLayer = failDialog;
        if (failDialogLayer != null && failDialogLayer.isShowing()) {
            return;
        }
        String desc2 = "";
        String desc1;
        if (failCode == -1000) {
            desc1 = "";
            desc2 = "1";
        } else if (failCode == 32003) {
            desc1 = "";
            desc2 = "3";
        } else if (failCode == -10001) {
            desc1 = "";
            desc2 = "5";
        } else {
            desc1 = "";
            desc2 = "2";
        }
        String finalDesc = desc1;
        String finalFailKey = desc2;
        ThreadManager.post(2, () -> createFailDialog(this, failCode, finalDesc, finalFailKey));
    }

    /**
     * Does nothing once cancelled. Otherwise it uploads the single file at buildFilePath and
     * passes the result, with this start time, to onUploadResult.
     */
    private void uploadFile() {
        if (!this.cancelled) {
            long startUploadTime = System.currentTimeMillis();
            ULog.i("CopyToPdfHandler", "copyToPdf upload start");
            String saveFilePath = buildFilePath();
            UploadManager.getInstance().uploadFiles(new String[]{saveFilePath}, (resultCode, errorMessage, fileUploadRecord, errorCode) -> {
                onUploadResult(this, startUploadTime, resultCode, errorMessage, fileUploadRecord, errorCode);
            });
        }
    }

    /**
     * Public entry point. Empty or null selected text only shows a toast. A logged-in user goes
     * straight to createWebView; otherwise the login page opens with a non-cancelable config whose
     * action is createWebView.
     */
    public void startCopyToPdf() {
        ULog.i("CopyToPdfHandler", "copyToPdf");
        if (TextUtils.isEmpty(this.selectedText)) {
            ULog.i("CopyToPdfHandler", "copyToPdf select none");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.evmeza_save_no_copy_text), 0);
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            ULog.i("CopyToPdfHandler", "copyToPdf isLogin");
            createWebView();
        } else {
            ULog.i("CopyToPdfHandler", "copyToPdf is not Login");
            DialogConfig config = new DialogConfig();
            config.setShowing(false);
            config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.WEBVIEW_TOOL_SAVE_AS, AccountDefine.BindEntry.WEBVIEW_TOOL_SAVE_AS));
            config.setTitle("2");
            config.setAction(() -> createWebView());
            config.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LOGIN_PAGE, 0, 0, config);
        }
    }

    // Writes the rendered PDF bytes to the temp file, then uploads it
    private final ValueCallback<byte[]> dataCallback = new ValueCallback<byte[]>() {
        @Override
        public void onReceiveValue(final byte[] bArr) {
            // The write runs through ThreadManager.execute. A write exception shows failure -1000
            // unless cancelled and returns before size and time are set, while the finally block
            // still closes the stream.
            ThreadManager.execute(() -> {
                FileOutputStream outputFile = null;
                try {
                    File file = FileUtils2.createFile(buildFilePath());
                    outputFile = new FileOutputStream(file);
                    outputFile.write(bArr);
                } catch (Exception e) {
                    if (!cancelled) {
                        showFailDialog(-1000);
                    }
                    return;
                } finally {
                    IoUtils2.closeQuietly(outputFile);
                }
                // fileSize and elapsedTime are set only when the file exists, so the statistics
                // read values from a completed write; a missing file counts as failure -1000.
                if (FileUtils2.exists(buildFilePath())) {
                    fileSize = FileUtils2.getFileSize(buildFilePath());
                    elapsedTime = System.currentTimeMillis() - startTime;
                    uploadFile();
                } else {
                    if (!cancelled) {
                        showFailDialog(-1000);
                    }
                }
            });
        }
    };
}
