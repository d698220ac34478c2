package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.evmeza.pdf.WebToPdfSelectDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import evmeza.stat.EvmeZaStatReporter;
import evmeza.stat.EvmeZaPerformanceStat;

import app.io2.IoUtils2;
import app.fileio2.FileUtils2;
import codec.UrlCodec;
import app.clouddrive.upload2.UploadManager;
import reader.display.ReaderWebViewHelper;
import message.EventDispatcher;
import message.MessageIds;
import app.context2.Logger2;

public class EvmeZaSession {

    private final Context context;
    private final WindowManager2 windowManager;
    private final AbsWindow window;
    private EvmeZaLoadingDailog loadingDialog;
    private EvmeZaSuccessDialog successDialog;
    private EvmeZaFailDialog failDialog;
    private EvmeZaSelectDialog selectDialog;
    private WebToPdfSelectDialog pdfSelectDialog;

    public final int windowId;
    public boolean isPdf = false;
    public boolean isWholePage = false;
    public String title;
    public String url;
    public long saveStartTime;
    public long successTime;
    public long fileSize;
    private FileUploadRecord uploadRecord;
    private boolean cancelled = false;
    public String fileName;

    public enum State {
        RUNNING,
        FAIL,
        SUCCESS,
    }

    public State state = State.RUNNING;

    public enum ErrorReason {
        DEFAULT,
        EXPORT_ERR, //no webview / export err
        UPLOAD_ERR,
        OVER_STORAGE, //over storage
        LOGIN_ERR,
        NETWORK_ERR;
    }
    public ErrorReason errorReason = ErrorReason.DEFAULT;

    public enum Stage {
        DEFAULT,
        WEBCORE, //webcore export picture/pdf
        UPLOAD; //upload to cloud disk
    }

    public EvmeZaPerformanceStat statRecord = new EvmeZaPerformanceStat();

    public EvmeZaSession(Context context, WindowManager2 windowManager, int windowId) {
        this.context = context;
        this.windowManager = windowManager;
        this.windowId = windowId;
        this.window = windowManager.getCurrentWindow();
        WebViewWrapper webView = null;
        boolean isDelegateWebPage = false;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            webView = webWindow.getWebView();
            isDelegateWebPage = webWindow.isDelegateWebPage();
        } else if (window instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) window;
            webView = searchWebWindow.getWebViewWrapper();
        }
        if (webView != null && !webView.isDestroyed()) {
            url = webView.getUrl();
            title = webView.getTitle();
            if (ReaderWebViewHelper.isReadModelWindow(window)) {
                url = webView.getOriginalUrl();
                title = ReaderWebViewHelper.getLastUrl();
            } else if (isDelegateWebPage) {
                url = window.getUrl();
                title = window.getTitle();
            }
            statRecord.url = url;
            statRecord.title = title;
        }
    }

    public void showSelectDialog() {
        if (selectDialog != null && selectDialog.isShowing()) {
            return;
        }
        selectDialog = new EvmeZaSelectDialog(context, window);
        selectDialog.setOnSelectItemListener(selectListener);
        selectDialog.setOnCancelListener(new CloseListener("EvmeZaSelect"));
        selectDialog.showDialog(null);
        EvmeZaStatReporter.reportSaveAsFormatSelect(this);
    }

    /**
     * The select dialog's listener: the dialog reads the session from it to run the chosen export.
     */
    public abstract static class EvmeZaSessionListener implements EvmeZaSelectDialog.SelectListener {
        public final EvmeZaSession session;

        EvmeZaSessionListener(EvmeZaSession session) {
            this.session = session;
        }

        public abstract boolean onSelect(int which);
    }

    private final EvmeZaSessionListener selectListener = new EvmeZaSessionListener(this) {
        @Override
        public boolean onSelect(int which) {
            if (which == 1) {
                savePicture();
                statRecord.report("picture");
            } else {
                showPdfSelectDialog();
            }
            return false;
        }
    };

    public void savePicture() {
        isPdf = false;
        statRecord.pdf = false;
        ThreadManager.post(2, ()-> startSave(EvmeZaSession.this));
    }

    public void showPdfSelectDialog() {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismissDialog(false);
        }
        if (pdfSelectDialog != null && pdfSelectDialog.isShowing()) {
            return;
        }
        pdfSelectDialog = new WebToPdfSelectDialog(context, window);
        pdfSelectDialog.setOnClickListener(pdfSelectClickListener);
        pdfSelectDialog.setOnCancelListener(new CloseListener("PdfSelect"));
        pdfSelectDialog.showDialog(null);
        EvmeZaStatReporter.reportSaveAsPdfSizeSelect(this);
    }

    private final BaseDialogLayer.ButtonClickListener pdfSelectClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int btnId) {
            if (btnId == BaseDialogLayer.ID_BUTTON_YES) {
                confirmPdfSave(EvmeZaSession.this);
                EvmeZaStatReporter.reportSaveAsPdfStart(EvmeZaSession.this);
            }
            return true;
        }
    };

    static void confirmPdfSave(EvmeZaSession session) {
        session.isPdf = true;
        session.statRecord.pdf = true;
        Logger2.checkNotNull(session.pdfSelectDialog);
        if (session.pdfSelectDialog.getSelectIndex() == 0) {
            session.isWholePage = false;
            session.statRecord.split = false;
        } else {
            session.isWholePage = true;
            session.statRecord.split = true;
        }
        ThreadManager.post(2, ()->startSave(session));
    }

    private class CloseListener implements BaseDialogLayer.CancelListener {

        private final String tag;
        public CloseListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onCancel(BaseDialogLayer dialog) {
            statRecord.report(tag + "_cancel");
        }
    }

    private final BaseDialogLayer.ButtonClickListener loadingClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int btnId) {
            if (btnId == BaseDialogLayer.ID_BUTTON_NO) {
                cancelByUser("cancel by user");
                EvmeZaStatReporter.reportSaveAsOutputtingCancel(EvmeZaSession.this);
                statRecord.report("saving_cancel");
            }
            return false;
        }
    };

    private final ValueCallback<byte[]> pdfCallback = new ValueCallback<byte[]>() {
        @Override
        public void onReceiveValue(byte[] pdfData) {
            ThreadManager.execute(()-> {
                FileOutputStream os;
                os = null;
                try {
                    String savePath = getSavePath();
                    File file = FileUtils2.createFile(savePath);
                    os = new FileOutputStream(file);
                    os.write(pdfData);
                } catch (Exception e) {
                    onError(Stage.WEBCORE, "savePdf error " + e.getCause(), ErrorReason.EXPORT_ERR, 0);
                    return;
                } finally {
                    IoUtils2.closeSafely(os);
                }
                statRecord.endTime = System.currentTimeMillis();
                String savePath = getSavePath();
                if (FileUtils2.exists(savePath)) {
                    fileSize = FileUtils2.getFileSize(getSavePath());
                    statRecord.size = fileSize;
                    uploadFile(EvmeZaSession.this);
                }
            });
        }
    };

    private final ValueCallback<Bitmap> imageCallback = new ValueCallback<Bitmap>() {
        @Override
        public void onReceiveValue(Bitmap bitmap) {
            ThreadManager.execute(()-> {
                BufferedOutputStream os;
                os = null;
                try {
                    String savePath = getSavePath();
                    File file = FileUtils2.createFile(savePath);
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)){
                        os.flush();
                    }
                } catch (Exception e) {
                    onError(Stage.WEBCORE, "saveImage error " + e.getCause(), ErrorReason.EXPORT_ERR, 0);
                    return;
                } finally {
                    IoUtils2.closeSafely(os);
                }
                statRecord.endTime = System.currentTimeMillis();
                String savePath = getSavePath();
                if (FileUtils2.exists(savePath)) {
                    fileSize = FileUtils2.getFileSize(getSavePath());
                    statRecord.size = fileSize;
                    uploadFile(EvmeZaSession.this);
                }
            });
        }
    };

    private final BaseDialogLayer.ButtonClickListener successClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int btnId) {
            String action = "";
            if (btnId == BaseDialogLayer.ID_BUTTON_YES) {
                openFile(EvmeZaSession.this);
                action = "open_file";
            } else if (btnId == BaseDialogLayer.ID_BUTTON_NO) {
                openCatalog(EvmeZaSession.this);
                action = "go_to_catalog";
            }
            EvmeZaStatReporter.reportSaveAsOutputSucceededClick(EvmeZaSession.this, action);
            statRecord.report(action);
            return true;
        }
    };

    private final BaseDialogLayer.ButtonClickListener failClickListener = new BaseDialogLayer.ButtonClickListener() {
        @Override
        public boolean onButtonClick(BaseDialogLayer dialog, int btnId) {
            String action = "";
            if (btnId == BaseDialogLayer.ID_BUTTON_YES) {
                restart(EvmeZaSession.this);
                action = "restart";
            } else if (btnId == BaseDialogLayer.ID_BUTTON_NO) {
                action = "exit";
            }
            EvmeZaStatReporter.reportSaveAsOutputFailedClick(EvmeZaSession.this, String.valueOf(errorReason.ordinal()), action);
            statRecord.report(action);
            return false;
        }
    };

    public void cancelByUser(String reason) {
        cancelled = true;
        state = State.FAIL;
    }

    public void onError(Stage stage, String msg, ErrorReason errorType, int errCode) {
        state = State.FAIL;
        String error = errCode + ":" + msg;
        errorReason = errorType;
        statRecord.message = error;
        int delay = 0;
        if (errCode == -10001) {
            delay = 1000;
        }
        final int delayMill = delay;
        ThreadManager.postDelayed(2, ()-> {
            showFailDialog(EvmeZaSession.this, stage);
        }, delayMill);
    }

    public static void startSave(EvmeZaSession session) {
        int statusCode = 0;
        if (AccountManager.getInstance().isLogin()) {
            statusCode = 1;
        } else {
            List<Object> msg = new ArrayList<>();
            msg.add(false);
            msg.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.WEBVIEW_TOOL_SAVE_AS, AccountDefine.BindEntry.WEBVIEW_TOOL_SAVE_AS));
            msg.add("2");
            msg.add(new EvmeZaSession$10(session));
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LOGIN, 0, 0, msg);
        }
        if (statusCode != 1) {
            return;
        }
        session.saveStartTime = System.currentTimeMillis();
        AbsWindow window = session.windowManager.getCurrentWindow();
        WebViewWrapper webView = null;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            webView = webWindow.getWebView();
        } else if (window instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow searchWebWindow = (BaseSearchWebWindow) window;
            webView = searchWebWindow.getWebViewWrapper();
        }
        if (webView == null || webView.isDestroyed() ||
                webView.getUCExtentsion() == null ||
                !(URLUtil.isNetworkUrl(webView.getUrl()) || ReaderWebViewHelper.isReadModelWindow(window))) {
            session.onError(Stage.DEFAULT, "webview destoried", ErrorReason.EXPORT_ERR, 0);
            return;
        }


        EvmeZaExtensionTask task = new EvmeZaExtensionTask(session, webView);
        if (session.pdfSelectDialog != null && session.pdfSelectDialog.isShowing()) {
            session.pdfSelectDialog.dismissDialog(false);
        }
        if (session.selectDialog != null && session.selectDialog.isShowing()) {
            session.selectDialog.dismissDialog(false);
        }
        if (session.loadingDialog == null || !session.loadingDialog.isShowing()) {
            session.loadingDialog = new EvmeZaLoadingDailog(session.context, session.isWholePage, session.window);
            session.loadingDialog.setCanceledOnTouchOutside(false);
            session.loadingDialog.setCanceledByBackKey(false);
            if (session.isPdf) {
                session.loadingDialog.setTitle(ResourceUtil.getString(R.string.evmeza_to_pdf));
                if (session.isWholePage) {
                    session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pdf_desc1));
                    session.loadingDialog.setDesc2("");
                } else {
                    session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pdf_spilt_desc1));
                    session.loadingDialog.setDesc2(ResourceUtil.getString(R.string.evmeza_pdf_spilt_desc2));
                }
            } else {
                session.loadingDialog.setTitle(ResourceUtil.getString(R.string.evmeza_to_pic));
                session.loadingDialog.setDesc1(ResourceUtil.getString(R.string.evmeza_pic_desc1));
                session.loadingDialog.setDesc2(ResourceUtil.getString(R.string.evmeza_pic_desc2));
            }
            session.loadingDialog.setOnClickListener(session.loadingClickListener);
            // PDF export runs right away; picture export is handed to the dialog
            if (session.isPdf) {
                session.loadingDialog.showDialog(null);
                task.run();
            } else {
                session.loadingDialog.showDialog(task);
            }
            EvmeZaStatReporter.reportSaveAsOutputting(session);
        }
    }

    public static void showFailDialog(EvmeZaSession session, Stage stage) {
        if (session.loadingDialog != null && session.loadingDialog.isShowing()) {
            session.loadingDialog.dismissDialog(false);
        }
        if (session.failDialog != null && session.failDialog.isShowing()) {
            return;
        }

        boolean canRetry = session.errorReason != ErrorReason.OVER_STORAGE && stage != Stage.WEBCORE? true : false ;
        session.failDialog = new EvmeZaFailDialog(session.context, canRetry, session.window);
        if (session.isPdf) {
            session.failDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pdf_save_fail));
        } else {
            session.failDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pic_save_fail));
        }
        if (stage == Stage.DEFAULT) {
            session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_retry1));
        } else if (stage == Stage.WEBCORE) {
            if (session.isPdf) {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_pdf_fail_tip));
            } else {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_pic_fail_tip));
            }
        } else if (stage == Stage.UPLOAD) {
            if (session.errorReason == ErrorReason.OVER_STORAGE) {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_over_storage));
            } else {
                session.failDialog.setSubtitle(ResourceUtil.getString(R.string.evmeza_save_fail_retry2));
            }
        }
        session.failDialog.setOnClickListener(session.failClickListener);
        session.failDialog.setOnCancelListener(session.new CloseListener("Fail"));
        session.failDialog.showDialog(null);
        EvmeZaStatReporter.reportSaveAsOutputFailed(session, String.valueOf(session.errorReason.ordinal()));
    }

    static void uploadFile(EvmeZaSession session) {
        if (session.cancelled) {
            return;
        }
        session.statRecord.uploadStartTime = System.currentTimeMillis();
        UploadManager.getInstance().uploadFiles(new String[]{session.getSavePath()}, new EvmeZaUploadCallback(session));
    }

    public void onUploadSuccess(FileUploadRecord record) {
        uploadRecord = record;
        state = State.SUCCESS;
        statRecord.success = true;
        ThreadManager.post(2, () -> showSuccessDialog(EvmeZaSession.this));
    }

    public static void showSuccessDialog(EvmeZaSession session) {
        session.successTime = System.currentTimeMillis();
        if (session.loadingDialog != null && session.loadingDialog.isShowing()) {
            session.loadingDialog.dismissDialog(false);
        }
        if (session.successDialog != null && session.successDialog.isShowing()) {
            return;
        }

        session.successDialog = new EvmeZaSuccessDialog(session.context, session.window);
        if (session.isPdf) {
            session.successDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pdf_save_success));
        } else {
            session.successDialog.setTitle(ResourceUtil.getString(R.string.evmeza_pic_save_success));
        }
        session.successDialog.setOnClickListener(session.successClickListener);
        session.successDialog.setOnCancelListener(session.new CloseListener("Success"));
        session.successDialog.showDialog(null);
        EvmeZaStatReporter.reportSaveAsOutputSucceeded(session);
    }

    static void openFile(EvmeZaSession session) {
        if (session.uploadRecord != null) {
            PermissionsUtil.requestStoragePermissionDeprecated(result -> openPreview(session, result),
                    true, ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "WebCloudExport_OpenFile");
        }
    }

    public static void openPreview(EvmeZaSession session, Boolean result) {
        if (result) {
            String fid = session.uploadRecord.getMetaInfoItem("fid");
            WebWindowParams params = new WebWindowParams();
            if (session.isPdf) {
                if (OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled()) {
                    params.channel = CloudDriveUrls.getPdfPreviewUrl() + "&fid=" + fid + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
                } else {
                    params.channel = "https://h5.preview.example/blm/office-preview-62/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400&fid=";
                    params.channel += fid + "&file_source=UPLOAD&entry=evmeza&unpf=1#/";
                }
            } else {
                String json = "{\"flutter_view_mode\":{\"immerse\":true}, \"params\":{\"module\":\"/clouddrive/gallery\"}, \"cur_fid\":\"" + fid + "\",\"file_name\":"+JSONObject.quote(session.getFileName())+", \"type\":\"single\",\"enableToolBar\":\"1\"}";
                params.channel = "https://www.clouddisk.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlCodec.encode(json);
            }

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        }

    }

    static void openCatalog(EvmeZaSession session) {
        if (session.uploadRecord != null) {
            String json = "{\"flutter_view_mode\":{\"immerse\":true}, \"params\":{\"tab\":\"file\", \"dir_path\":\"" + session.uploadRecord.getMetaInfoItem("dir_name") + "\"}}";
            WebWindowParams params = new WebWindowParams();
            params.channel = "https://www.clouddisk.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" + UrlCodec.encode(json);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        }
    }

    static void restart(EvmeZaSession session) {
        ThreadManager.post(2, ()-> startSave(session));
    }

    static boolean isCancelled(EvmeZaSession session) {
        return session.cancelled;
    }

    static ValueCallback getImageCallback(EvmeZaSession session) {
        return session.imageCallback;
    }

    static ValueCallback getPdfCallback(EvmeZaSession session) {
        return session.pdfCallback;
    }

    static String getSaveDir(EvmeZaSession session) {
        return PrivatePathConfig.getTmpFileSavePath() + "/_evmeza";
    }

    /** Same as {@link #getSaveDir}: the temp directory the export is written to (EvmeZaUploadCallback clears it). */
    static String getTempSaveDir(EvmeZaSession session) {
        return getSaveDir(session);
    }

    static String savePathOf(EvmeZaSession session) {
        return session.getSavePath();
    }

    private String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(title)) {
                String name = title.length() > 50 ? title.substring(0, 49) : title;
                fileName = toFileName(name) + System.currentTimeMillis();
            } else {
                fileName = toFileName(URLUtil.getHost(url)) + System.currentTimeMillis();
            }
        }
        return fileName;
    }

    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[/\\\\\\u0000]", "_");
    }

    private String getSavePath() {
        return PrivatePathConfig.getTmpFileSavePath() + "/_evmeza" + File.separator + toFileName(getFileName()) + (isPdf ? ".pdf" : ".jpg");
    }
}
