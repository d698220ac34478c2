/*
 * Drives a progress dialog for saving a web page as a file such as Word or PDF, and keeps the page
 * informed of each step. show() makes a fresh task id and posts a start event to the current
 * window's page. Later setDownloadInfo() calls that carry the same task id switch the view through
 * setStatus(): start shows the saving view, succeeded downloads the converted file, and failed
 * shows the failure view. Download state callbacks then swap in a failure or saved view, and the
 * buttons cancel, retry, open the file category or preview. Each view change and click is reported
 * to StatAgent.
 */
package app.share2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.share.inter.SharePlatform;

import app.download3.DownloadTask2;
import message.EventDispatcher;
import message.MessageIds;
import fileext.FileExtensionUtil;
import app.share5.DownloadInfo;
import app.share5.ShareParams;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;
import app.sysinfo.DimenUtil;
import app.task.AppPaths;
import app.util7.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ShareFileLoadingDialog extends BaseProDialog {
    /**
     * Ids for the four custom buttons, each drawn from ViewUtils.nextId() once when the class
     * loads; onDialogButtonClick compares clicks against them.
     */
    private static final int BUTTON_CANCEL = ViewUtils.nextId();
    private static final int BUTTON_RETRY = ViewUtils.nextId();
    private static final int BUTTON_CATALOG = ViewUtils.nextId();
    private static final int BUTTON_PREVIEW = ViewUtils.nextId();
    private final WindowManager2 windowManager;
    /**
     * Generated in show(); download info whose task id differs is not acted on, and this id is
     * sent with every page event.
     */
    private String taskId;
    private String fileType = "";
    /**
     * Error tag reported with the failure stat: convert_failed or down_failed.
     */
    private String errorCode;
    /**
     * Last status passed to setStatus, or failed after a download error; sent as the status stat.
     */
    private String status;
    /**
     * Label of the saving view. setStatus needs it to be non-null before it starts a download, so
     * the saving view must have been shown first.
     */
    private TextView statusText;
    private ShareParams shareInfo;
    private DownloadInfo downloadInfo;
    /**
     * startTime is set when the saving view appears and downloadStartTime when the download
     * begins; their difference is the service wait reported later.
     */
    private long startTime;
    private long downloadStartTime;

    public ShareFileLoadingDialog(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setDialogBgColor(ResourceUtil.getColor("OnPage_Bg_White1"));
        setCanceledOnTouchOutside(false);
        setOnClickListener(new DialogClickListener(this));
    }

    /**
     * Handles the dialog buttons, each mapped to a stat key. Cancel or close tells the page cancel
     * and dismisses. Retry rebuilds the saving view and tells the page retry without starting a
     * download itself. Catalog sends OPEN_FILE_CATEGORY and dismisses. Preview tells the page
     * preview and dismisses. Every click is then counted as a save panel click, even an unknown
     * id, which gets an empty key.
     */
    public static boolean onDialogButtonClick(ShareFileLoadingDialog shareFileLoadingDialog, ProDialog4 view, int id, Object param) {
        String statkey = "";
        if (id == BUTTON_CANCEL || id == ProDialog4.ID_BUTTON_CLOSE) {
            shareFileLoadingDialog.notifyWebFileShareEvent(shareFileLoadingDialog.fileType, "cancel", shareFileLoadingDialog.taskId);
            shareFileLoadingDialog.dismiss();
            statkey = "cancel";
        } else if (id == BUTTON_RETRY) {
            shareFileLoadingDialog.showSavingView();
            String shareFileType = shareFileLoadingDialog.fileType;
            shareFileLoadingDialog.notifyWebFileShareEvent(shareFileType, "retry", shareFileLoadingDialog.taskId);
            statkey = "retry";
        } else if (id == BUTTON_CATALOG) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FILE_CATEGORY);
            shareFileLoadingDialog.dismiss();
            statkey = "catalog";
        } else if (id == BUTTON_PREVIEW) {
            String shareFileType = shareFileLoadingDialog.fileType;
            shareFileLoadingDialog.notifyWebFileShareEvent(shareFileType, "preview", shareFileLoadingDialog.taskId);
            shareFileLoadingDialog.dismiss();
            statkey = "check";
        }
        Map<String, String> extras = shareFileLoadingDialog.getExtras();
        extras.put("btn", statkey);
        StatAgent.statClick(ShareStatistics.savePanelClickEvent, extras);
        return true;
    }

    /**
     * Replaces all rows with the failure layout: a title with close icon, a 36 dp warning icon,
     * the failed text and a retry button. It also records an exposure stat and a custom failure
     * stat carrying errorCode, the download URL (empty when no download info is set) and the file
     * type.
     */
    private void showFailedView() {
        removeAllViews();
        addNewRow().addTitleWithCloseIcon(buildTitle());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("share_save_warning.png"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        // 17 is Gravity.CENTER, used for centring here and below.
        layoutParams.gravity = 17;
        addContentRow(DimenUtil.dpToPx(70)).addView(imageView, layoutParams);
        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.evmeza_save_failed));
        // Unit 0 is pixels, so the 14 dip size is converted first.
        textView.setTextSize(0, ResourceUtil.convertDipToPixels(14.0F));
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(17);
        addThemeChangeableWidget(textView, "share_file_dialog_title");
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        textLayoutParams.gravity = 17;
        addContentRow(DimenUtil.dpToPx(10)).addView(textView, textLayoutParams);
        View dummy = new View(getContext());
        addNewRow().addView(dummy, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(75)));
        ProDialog4 row2 = addNewRow();
        row2.addView(createButton(ResourceUtil.getString(R.string.webshare_retry), BUTTON_RETRY), getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        Map<String, String> params = buildStatParams();
        StatAgent.statExpose(ShareStatistics.savePanelShowEvent, params);

        final String fileUrl = this.downloadInfo == null ? "" : this.downloadInfo.getUrl();
        final String errorType = this.errorCode;

        final String fileFormat = this.fileType;
        Map<String, String> logMap = new HashMap<>();
        logMap.put("error_code", errorType);
        logMap.put("download_url", fileUrl);
        logMap.put("file_type", fileFormat);
        StatAgent.statCustom(19999, ShareStatistics.remoteExportFailEvent, logMap);
    }

    /**
     * Listener body for a download task started by setStatus. Every callback clears the Wi-Fi
     * requirement on the task and logs the state; pathName is used only in that log. State -1
     * marks the error as down_failed and shows the failure view. State -3 records timings and
     * builds the saved view. Any other state changes nothing else.
     */
    public static void onDownloadStateChanged(ShareFileLoadingDialog shareFileLoadingDialog, String downloadUrl, String pathName, String fileName, long waitTime, DownloadTask2 task, int state, long current, long total) {
        task.setWifiRequired(false);
        ULog.i("ShareFileLoadingDialog", "download file by url  state change, downloadUrl = " + downloadUrl + " ,pathName = " + pathName + " ,fileName = " + fileName + ",status=" + state);
        if (state == -1) {
            shareFileLoadingDialog.errorCode = "down_failed";
            shareFileLoadingDialog.status = "failed";
            shareFileLoadingDialog.showFailedView();
            return;
        }
        if (state == -3) {
            long endTimes = System.currentTimeMillis();
            // Durations are in milliseconds. With the saving view shown at 1000, the download
            // started at 4000 and this callback at 6000, waitTime is 3000, the download duration
            // 2000 and the total 5000.
            long downloadTime = endTimes - shareFileLoadingDialog.downloadStartTime;
            StatEvent convertTime = ShareStatistics.shareClickEvent;
            HashMap<String, String> times = new HashMap<>();
            times.put("service_duration", String.valueOf(waitTime));
            times.put("download_duration", String.valueOf(downloadTime));
            times.put("total_duration", String.valueOf(downloadTime + waitTime));
            StatAgent.statCustom(19999, ShareStatistics.remoteExportPerfEvent, times);

            shareFileLoadingDialog.removeAllViews();
            shareFileLoadingDialog.addNewRow().addTitleWithCloseIcon(shareFileLoadingDialog.buildTitle());
            ImageView view = new ImageView(shareFileLoadingDialog.getContext());
            // Only the Word type gets the Word diagram; every other type, PDF included, shows the
            // PDF one.
            boolean isWord = TextUtils.equals(shareFileLoadingDialog.fileType, SharePlatform.WORD.getName());
            view.setImageDrawable(ResourceUtil.getDrawable(isWord ? "word_save_diagram.png" : "pdf_save_diagram.png"));
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(152));
            imageLayoutParams.rightMargin = DimenUtil.dpToPx(30);
            imageLayoutParams.leftMargin = DimenUtil.dpToPx(30);
            shareFileLoadingDialog.addContentRow(DimenUtil.dpToPx(14)).addView(view, imageLayoutParams);
            TextView success = new TextView(shareFileLoadingDialog.getContext());
            success.setTextSize(0, ResourceUtil.convertDipToPixels(14.0F));
            success.setPadding(DimenUtil.dpToPx(30), 0, DimenUtil.dpToPx(30), 0);
            success.setGravity(17);
            success.setText(ResourceUtil.getString(R.string.evmeza_saved_tips));
            shareFileLoadingDialog.addThemeChangeableWidget(success, "share_file_dialog_tips");
            LinearLayout.LayoutParams paramHttpUrl = new LinearLayout.LayoutParams(-1, -2);
            shareFileLoadingDialog.addContentRow(DimenUtil.dpToPx(15)).addView(success, paramHttpUrl);
            View dummy = new View(shareFileLoadingDialog.getContext());
            shareFileLoadingDialog.addNewRow().addView(dummy, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(36)));
            // Two buttons side by side, one to go to the file category and one to open the file;
            // the open-file button's own text and background colours override createButton's
            // default.
            DialogButton myButton = shareFileLoadingDialog.createButton(ResourceUtil.getString(R.string.evmeza_goto_category), BUTTON_CATALOG);
            DialogButton buttonYes = shareFileLoadingDialog.createButton(ResourceUtil.getString(R.string.evmeza_open_file), BUTTON_PREVIEW);
            buttonYes.setTextColor(ResourceUtil.getColor("open_file_txt"));
            int openFileBg = ResourceUtil.getColor("share_file_dialog_open_file_btn_bg");
            buttonYes.setBackgroundColors(openFileBg, openFileBg);
            ProDialog4 twoBtnRow = shareFileLoadingDialog.addNewRow();
            twoBtnRow.addView(myButton, shareFileLoadingDialog.getButtonLayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(4), DimenUtil.dpToPx(14), DimenUtil.dpToPx(22))).addView(buttonYes, shareFileLoadingDialog.getButtonLayoutParams(DimenUtil.dpToPx(4), DimenUtil.dpToPx(20), DimenUtil.dpToPx(14), DimenUtil.dpToPx(22)));
            Map<String, String> params = shareFileLoadingDialog.buildStatParams();
            StatAgent.statExpose(ShareStatistics.savePanelShowEvent, params);
        }
    }

    /**
     * Builds the in-progress layout and restarts the timer used for the service wait: a looping
     * Lottie loader, the saving label kept in statusText for later updates, a tip and a cancel
     * button. Retry calls this too, so the timer and label are reset each time.
     */
    private void showSavingView() {
        this.startTime = System.currentTimeMillis();
        removeAllViews();
        addNewRow().addTitleWithCloseIcon(buildTitle());
        LottieAnimationView mLottieAnimationView = new LottieAnimationViewEx(getContext());
        mLottieAnimationView.setAnimation("lottie/share/loading/data.json");
        mLottieAnimationView.setImageAssetsFolder("lottie/share/loading/images");
        // -1 repeats the animation without end while the view lives.
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
        int density = ResourceUtil.sDensity;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        layoutParams.gravity = 17;
        addContentRow(DimenUtil.dpToPx(53)).addView(mLottieAnimationView, layoutParams);
        TextView textView = new TextView(getContext());
        this.statusText = textView;
        textView.setText(ResourceUtil.getString(R.string.evmeza_saving));
        this.statusText.setTextSize(0, ResourceUtil.convertDipToPixels(14.0F));
        this.statusText.getPaint().setFakeBoldText(true);
        this.statusText.setGravity(17);
        addThemeChangeableWidget(this.statusText, "share_file_dialog_title");
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        textLayoutParams.gravity = 17;
        addContentRow(DimenUtil.dpToPx(15)).addView(this.statusText, textLayoutParams);
        TextView tip = new TextView(getContext());
        tip.setTextSize(0, ResourceUtil.convertDipToPixels(14.0F));
        tip.setText(ResourceUtil.getString(R.string.evmeza_saving_tips));
        tip.setPadding(DimenUtil.dpToPx(30), 0, DimenUtil.dpToPx(30), 0);
        tip.setGravity(17);
        addThemeChangeableWidget(tip, "share_file_dialog_tips");
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        tipLayoutParams.gravity = 17;
        addContentRow(DimenUtil.dpToPx(10)).addView(tip, tipLayoutParams);
        View dummy = new View(getContext());
        addNewRow().addView(dummy, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(36)));
        DialogButton myButton = createButton(AbsProDialog.NO_TEXT, BUTTON_CANCEL);
        ProDialog4 twoBtnRow = addNewRow();
        twoBtnRow.addView(myButton, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        Map<String, String> params = buildStatParams();
        StatAgent.statExpose(ShareStatistics.savePanelShowEvent, params);
    }

    /**
     * Extras plus save_type, status and the share title; status may still be null if setStatus has
     * not run.
     */
    private Map<String, String> buildStatParams() {
        Map<String, String> params = getExtras();
        params.put("save_type", this.fileType);
        params.put("status", this.status);
        ShareParams shareParams = this.shareInfo;
        if (shareParams == null) {
            return params;
        }
        params.put("title", shareParams.title);
        return params;
    }

    /**
     * Builds the title from the file type: the PDF type name is upper-cased, others are inserted
     * as given, and an empty type yields the bare prefix.
     */
    private String buildTitle() {
        if (TextUtils.equals(SharePlatform.PDF.getName(), this.fileType)) {
            return String.format("网页另存为%s", this.fileType.toUpperCase());
        }
        return String.format("网页另存为%s", this.fileType);
    }

    /**
     * Tells the page in the current window about a file share status change.
     */
    private void notifyWebFileShareEvent(String type, String status, String taskId) {
        BaseSearchWebWindow searchWebWindow;
        // -1 means no page was found. The id source depends on the window type: a search window's
        // web view id, a web window's own id, or a Compass web view's hash code. Any other window,
        // or a null window manager, skips the event.
        int webViewId = -1;
        WindowManager2 win = this.windowManager;
        if (win != null) {
            AbsWindow curWin = win.getCurrentWindow();
            if (curWin instanceof BaseSearchWebWindow) {
                searchWebWindow = (BaseSearchWebWindow) curWin;
                webViewId = searchWebWindow.getWebViewId();
            } else if (curWin instanceof WebWindow) {
                WebWindow webWindow = (WebWindow) curWin;
                webViewId = webWindow.getID();
            } else if (curWin instanceof CompassWindow) {
                CompassWindow compassWindow = (CompassWindow) curWin;
                if (compassWindow.getWebView() != null) {
                    webViewId = compassWindow.getWebView().hashCode();
                }
            }
        }
        if (webViewId == -1) {
            return;
        }
        // Exceptions inside this block are swallowed, so a failed notification never interrupts
        // the dialog.
        try {
            JSONObject p = new JSONObject();
            p.put("event_name", type);
            p.put("status", status);
            p.put("task_id", taskId);
            ULog.i("ShareFileLoadingDialog", "is notified web to handle  file share event, name = QKEVT_OnFileShareEventStatusChange");
            JsSdkManager.getInstance().dispatchEvent(webViewId, "QKEVT_OnFileShareEventStatusChange", p);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new stat map tagged with the share category, then adds click_src from the share
     * summary and merges the share's extra params last, so those can override earlier keys.
     * Missing share info or missing extras stops at the previous step.
     */
    private Map<String, String> getExtras() {
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("share");
        Map<String, String> params = builder.getParams();
        ShareParams shareParams = this.shareInfo;
        if (shareParams == null) {
            return params;
        }
        params.put("click_src", shareParams.summary);
        Map<String, String> statParams = this.shareInfo.extraParams;
        if (statParams == null) {
            return params;
        }
        params.putAll(statParams);
        return params;
    }

    /**
     * Adds a full-width, wrap-height row centred by gravity 17, with the given top margin as the
     * gap above it.
     */
    public ProDialog4 addContentRow(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = topMargin;
        return addNewRow(17, params);
    }

    /**
     * Stores the status and acts on three values; any other string only updates the stat field,
     * and status must be non-null since hashCode is called on it. The switch on hashCode,
     * confirmed by equals, maps start to 0, succeeded to 1 and failed to 2; 65535 means no match.
     */
    public void setStatus(String status) {
        this.status = status;
        char c = 65535;
        switch (status.hashCode()) {
            case -1867169789:
                if (status.equals("succeeded")) {
                    c = 1;
                    break;
                }
                break;
            case -1281977283:
                if (status.equals("failed")) {
                    c = 2;
                    break;
                }
                break;
            case 109757538:
                if (status.equals("start")) {
                    c = 0;
                    break;
                }
                break;
        }
        if (c == 0) {
            showSavingView();
            // Start rebuilds the saving view and tells the page start again with the current task
            // id.
            notifyWebFileShareEvent(this.fileType, "start", this.taskId);
        } else if (c == 1) {
            // Succeeded starts a download only when download info is present, its task id matches,
            // the saving view exists and a URL is given; otherwise it returns silently.
            DownloadInfo downloadInfo = this.downloadInfo;
            if (downloadInfo == null) {
                return;
            }
            if (!TextUtils.equals(this.taskId, downloadInfo.getTaskId())) {
                return;
            }
            final String fileUrl = this.downloadInfo.getUrl();
            String fileName = this.downloadInfo.getFileName();
            TextView textView = this.statusText;
            if (textView == null) {
                return;
            }
            ULog.i("ShareFileLoadingDialog", "download file by url  state change, downloadUrl = " + fileUrl + "  ,fileName = " + fileName + ",status=");
            if (TextUtils.isEmpty(fileUrl)) {
                return;
            }
            this.statusText.setText(ResourceUtil.getString(R.string.evmeza_downloading));
            final String pathName = AppPaths.getDownloadPath();
            // The suffix is derived from the file name's extension, then forced to .docx for Word
            // or .pdf for PDF.
            String postfix = FileExtensionUtil.toSuffix(FileExtensionUtil.getExtension(fileName));
            if (TextUtils.equals(SharePlatform.WORD.getName(), this.fileType)) {
                postfix = ".docx";
            } else if (TextUtils.equals(SharePlatform.PDF.getName(), this.fileType)) {
                postfix = ".pdf";
            }
            // For example, a Word share named report becomes report.docx. A name that already
            // contains a dot, even v1.2 report, is kept as is. An empty name becomes a fixed
            // prefix plus the current time plus the suffix.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "分享文件" + System.currentTimeMillis();
            }
            if (fileName.indexOf(".") == -1) {
                fileName = fileName + postfix;
            }
            final String finalFileName = fileName;
            this.downloadStartTime = System.currentTimeMillis();
            long waitTime = this.downloadStartTime - this.startTime;
            DownloadRequest.Builder2 builder2 = new DownloadRequest.Builder2();
            builder2.setBaseUrl(fileUrl);
            builder2.setFileName(finalFileName);
            builder2.setMd5Key(postfix);
            DownloadTask2 task = QuarkDownloader.getInstance().createTask(builder2.build());
            // The listener captures the URL, path, final name and wait time so each state callback
            // can log and time this download.
            task.setStateListener((downloadTask, state, current, total) -> onDownloadStateChanged(this, fileUrl, pathName, finalFileName, waitTime, downloadTask, state, current, total));
            task.reset();
        } else if (c == 2) {
            // Failure from the conversion side; unlike a download failure, the status field keeps
            // the failed value that setStatus itself stored.
            this.errorCode = "convert_failed";
            showFailedView();
        }
    }

    /**
     * show() reads the type for its start event, so set it first to have the type included.
     */
    public void setFileType(String type) {
        this.fileType = type;
    }

    public void setShareInfo(ShareParams shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Stores the info in every case, but hands its status to setStatus only when its task id
     * matches the one made in show().
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (downloadInfo == null) {
            return;
        }
        if (!TextUtils.equals(this.taskId, downloadInfo.getTaskId())) {
            return;
        }
        setStatus(downloadInfo.getStatus());
    }

    @Override
    public ProDialog4 addTitleWithCloseIcon(CharSequence title) {
        // Fixed close icon and tint for every title row of this dialog.
        return addTitleWithCloseIcon(title, "common_dialog_close.png", "icon_black");
    }

    @Override
    protected DialogButton createButton(CharSequence text, int id) {
        // Every button made here gets the share_file_dialog_btn_bg colour for both its background
        // colours; the open-file button sets its own colours afterwards.
        DialogButton button = super.createButton(text, id);
        int color = ResourceUtil.getColor("share_file_dialog_btn_bg");
        button.setBackgroundColors(color, color);
        return button;
    }

    @Override
    public void show() {
        // Each showing makes a new task id, so download info from an earlier showing no longer
        // matches.
        this.taskId = UUID.randomUUID().toString();
        notifyWebFileShareEvent(this.fileType, "start", this.taskId);
        super.show();
    }
}
