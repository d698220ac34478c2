/*
 * Shows a dialog for a video download that has been moved to a cloud-drive high-speed channel,
 * with a membership header, a title and subtitle, an optional progress card and two buttons. When
 * the task has a URL, the dialog subscribes to SaveToPoller and CloudDriveDownloadManager and
 * shows a loading bar. Poller callbacks then move it to a success state or a failed state, and the
 * failed state offers a retry through the ZenvaDexArgs start arguments. For external-web launches
 * a card mirrors the task's speed, size and progress from VideoCacheDatabaseManager change
 * callbacks. dismiss() unregisters every listener the dialog may have added.
 */
package download.dialog2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.uc.framework.resources.SolidColorDrawable;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadProgressBar;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;
import com.alrivik.feature.webwindow.EndCardTaskAction;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.cms.PelreTo;
import app.video.VideoUtil;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.util7.ViewUtils;
import app.download.util.DownloadCostUtil;
import app.download.util.DateFormatUtil;
import message.MessageIds;
import message.EventDispatcher;
import download.config.DownloadPathConfig;
import download.observer.DownloadTaskObserver;
import videotask.DownloadTask2;
import videotask.VideoCacheTask;
import clouddownload2.ZenvaDexArgs;

import java.util.Map;
import java.util.Objects;

/**
 * Serves as its own DownloadTaskObserver, so onTaskChanged receives database task changes once the
 * dialog is registered with VideoCacheDatabaseManager; the static methods and accessors let the
 * package's listener classes work on its private state.
 */
public class LordeRaDialog extends BaseProDialog implements DownloadTaskObserver {

    private CloudVipHeaderView vipHeader;
    /**
     * Read once at construction and read again in showSuccessState; it picks the title text, the
     * loading-bar drawables, the retry-icon tint and the button colours.
     */
    private boolean isVip;
    private TextView titleView;
    /**
     * Hidden except in the failed state; showProgress and showSuccessState hide it again.
     */
    private TextView failedLabel;
    private TextView subtitleView;
    /**
     * Holds actionFrame and, when the task has a URL, loadingFrame stacked in one slot; the state
     * methods toggle which of the two is visible.
     */
    private final FrameLayout contentContainer;
    private final FrameLayout manageFrame;
    /**
     * Inflated only for external-web launches, so leftIcon, storeText, speedText, speedIcon and
     * progressBar stay null otherwise; updateTaskStatus dereferences them and relies on the
     * database listener being added only on external-web paths.
     */
    private View progressView;
    /**
     * At most one animator is live; each state method cancels it and drops its update listeners
     * before starting another or leaving the loading state.
     */
    private ValueAnimator progressAnimator;
    /**
     * loadingBar, loadingText and loadingFrame exist only when the task had a URL at construction;
     * showProgress and showFailedState use them without null checks.
     */
    private ProgressBar loadingBar;
    private TextView loadingText;
    private FrameLayout loadingFrame;
    private FrameLayout actionFrame;
    private TextView actionText;
    private final DownloadArgs args;
    private ImageView speedIcon;
    private ImageView leftIcon;
    private DownloadProgressBar progressBar;
    private TextView storeText;
    private TextView speedText;
    private DownloadTask2 task;
    /**
     * Task that replaces task when loading reaches 100, either in showProgress or at the
     * animation's last frame; the replacement also registers the database listener for
     * external-web dialogs.
     */
    private DownloadTask2 pendingTask;
    /**
     * Set before a button-driven dismiss so the dismiss listener skips its download-list toast.
     */
    private boolean dismissHandled = false;
    private final boolean isExternalWeb;
    /**
     * Timestamp of the last progress repaint accepted by onTaskChanged; it starts at 0, so the
     * first progress event always passes the throttle.
     */
    private long lastUpdateTime;
    /**
     * Last poller status for this task's URL; -100 matches no branch, so until a failure status
     * arrives the action button plays the video rather than retrying.
     */
    private int lastState = -100;
    private SaveToPoller.ProgressListener zenvaDexListener;
    private CloudDriveDownloadManager.DownloadListener2 cloudDriveListener;
    /**
     * Ids are generated once when the class loads and shared by every instance;
     * onDialogButtonClick compares against them.
     */
    public static final int actionButtonId = ViewUtils.nextId();
    public static final int manageButtonId = ViewUtils.nextId();
    /**
     * Created lazily by updateButtonLayout and reused on each rebuild.
     */
    private LinearLayout buttonLayout;

    /**
     * Builds the rows in display order: header, title, subtitle, optional progress card, then the
     * button row, which updateButtonLayout adds last.
     */
    public LordeRaDialog(Context context, DownloadTask2 task, boolean isExternalWeb, DownloadArgs args) {
        super(context);
        String extWebText = "查看下载列表";
        String downloadText = "返回下载列表";
        this.task = task;
        isVip = MemberModel.getInstance().isSvipOrZVip();
        this.isExternalWeb = isExternalWeb;
        this.args = args;
        // On pad layouts the window is centred; applyRootStyle then rounds all four corners.
        if (ActivityStateHelper.isPadLayout()) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
        // Applies the rounded background before any rows are added.
        applyRootStyle();

        vipHeader = new CloudVipHeaderView(mContext, true,
                new DismissClickListener(this));
        // The header title comes from remote config with a built-in default; non-members get the
        // second flag set, and the third flag needs both the SVIP-plus switch and a ZVip
        // membership.
        vipHeader.bind(isVip ? PelreTo.getString("fastdl_video_dialog_header_title_vip", "您正在尊享视频高速下载特权") :
                        PelreTo.getString("fastdl_dialog_header_title", "SVIP尊享视频高速下载特权")
                , !isVip, MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip());
        vipHeader.setOnClickListener(new ActionClickListener(this));
        addNewRow();
        LinearLayout headerRow = getCurrentRow();
        // -1 is MATCH_PARENT; the header is a fixed 40dp strip spanning the dialog width.
        headerRow.addView(vipHeader, new LinearLayout.LayoutParams(-1, DimenUtil.dp(40)));
        // Registered so the header repaints on theme changes along with the other widgets in this
        // list.
        mThemeChangeableWidgets.add(vipHeader);

        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        titleView.setTextColor(ResourceUtil.getColor("default_bubble_dark"));
        titleLayout.addView(titleView);

        failedLabel = new TextView(getContext());
        failedLabel.getPaint().setFakeBoldText(true);
        failedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        // Fixed red that does not follow the theme; storeText uses the same value in the failed
        // state.
        failedLabel.setTextColor(0xffff5745);
        failedLabel.getPaint().setFakeBoldText(true);
        failedLabel.setText("加载失败");
        failedLabel.setCompoundDrawablePadding(DimenUtil.dp(6));
        failedLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fast_download_dialog_failed, 0);
        failedLabel.setVisibility(View.GONE);
        LinearLayout.LayoutParams failedLabelLp = new LinearLayout.LayoutParams(-2, -2);
        failedLabelLp.setMarginStart(DimenUtil.dp(4));
        titleLayout.addView(failedLabel, failedLabelLp);

        // Weight and side margins match getButtonMarginWithDialog, so the title lines up with the
        // buttons below.
        LinearLayout.LayoutParams titleLayoutLp = new LinearLayout.LayoutParams(-2, -2);
        titleLayoutLp.weight = 1.0f;
        titleLayoutLp.leftMargin = getButtonMarginWithDialog();
        titleLayoutLp.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams titleRowLp = new LinearLayout.LayoutParams(-2, -2);
        titleRowLp.topMargin = DimenUtil.dp(24);
        titleRowLp.bottomMargin = DimenUtil.dp(20);
        addNewRow(Gravity.CENTER_VERTICAL, titleRowLp);
        LinearLayout titleRow = getCurrentRow();
        titleRow.addView(titleLayout, titleLayoutLp);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        subtitleView.setTextColor(ResourceUtil.getColor("default_bubble_dark"));
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-2, -2);
        subtitleParams.weight = 1.0f;
        subtitleParams.leftMargin = getButtonMarginWithDialog();
        subtitleParams.rightMargin = getButtonMarginWithDialog();
        addNewRow(Gravity.CENTER_VERTICAL, new LinearLayout.LayoutParams(-1, -2)).addView(subtitleView, subtitleParams);

        contentContainer = new FrameLayout(context);
        // Decides the whole flow: a URL means the file is still being saved to the cloud and needs
        // the loading state; without one the dialog opens directly in the success state.
        boolean hasUrl = StringUtils2.isNotBlank(task.getUrl());
        if (isExternalWeb) {
            progressView = View.inflate(mContext, R.layout.fast_download_dialog_progress_view, null);
            progressView.setBackground(ResourceUtil.createStrokeRoundRectDrawable(
                    ResourceUtil.getColor("default_cutting_line"), 1, ResourceUtil.getColor("default_panel_white"), ResourceUtil.getColor("default_panel_white"), DimenUtil.dp(12)));
            leftIcon = progressView.findViewById(R.id.left_icon);
            TextView title = progressView.findViewById(R.id.title);
            storeText = progressView.findViewById(R.id.tv_store);
            storeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            speedText = progressView.findViewById(R.id.tv_speed);
            speedText.setTextColor(ResourceUtil.getColor("download_item_highspeed_text_color"));
            speedIcon = progressView.findViewById(R.id.speed_icon);
            speedIcon.setVisibility(View.GONE);
            progressBar = progressView.findViewById(R.id.download_process_bar);
            // The card icon always uses the mp4 file-type drawable, whatever the task's real type.
            leftIcon.setImageDrawable(CloudDriveFileType.getDrawable("mp4"));
            title.setText(task.getFileName());
            title.setTextColor(ResourceUtil.getColor("default_bubble_dark"));
            // Max 100 matches the clamp in setProgress.
            progressBar.setMaxProgress(100);
            progressBar.setProgressBackgroundDrawable(
                    new SolidColorDrawable(ResourceUtil.getColor("download_task_progress_bg_color")));
            progressBar.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.dl_progressbar_high));
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(76));
            progressParams.weight = 1.0f;
            progressParams.leftMargin = getButtonMarginWithDialog();
            progressParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams progressRowLp = new LinearLayout.LayoutParams(-1, -2);
            progressRowLp.topMargin = DimenUtil.dp(12);
            addNewRow(Gravity.CENTER_VERTICAL, progressRowLp);
            LinearLayout progressRow = getCurrentRow();
            progressRow.addView(progressView, progressParams);

            // Without a URL the database task is already live, so change callbacks are wanted at
            // once; with a URL, registration waits until loading reaches 100 and a pendingTask is
            // swapped in.
            if (hasUrl == false) {
                VideoCacheDatabaseManager.getInstance().addListener(this);
            }
        }

        actionFrame = new FrameLayout(getContext());
        actionFrame.setId(actionButtonId);
        actionFrame.setOnClickListener(this);
        actionText = new TextView(getContext());
        actionText.setSingleLine();
        actionText.setText("边下边播");
        actionText.getPaint().setFakeBoldText(true);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        actionText.setCompoundDrawablePadding(DimenUtil.dp(4));
        actionFrame.addView(actionText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        contentContainer.addView(actionFrame, new FrameLayout.LayoutParams(-1, -1));
        // Colours the action button on theme changes through the static accessors below.
        mThemeChangeableWidgets.add(new SvipButtonThemeListener(this));

        if (hasUrl) {
            loadingFrame = new FrameLayout(mContext);

            // Horizontal style gives a fill bar behind the text; its drawable is chosen by
            // updateProgressDrawable when the theme-change lambda registered below runs.
            loadingBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            loadingBar.setMax(100);
            loadingBar.setProgress(0);
            loadingFrame.addView(loadingBar, new FrameLayout.LayoutParams(-1, -1));

            loadingText = new TextView(getContext());
            loadingText.setSingleLine();
            loadingText.setText("资源加载中");
            loadingText.getPaint().setFakeBoldText(true);
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            // The same key and VIP switch as getButtonColor, so the loading text matches the
            // action button it covers.
            loadingText.setTextColor(ResourceUtil.getColor(isVip ? "fast_dl_dialog_button_svip" : "default_purpleblue"));
            loadingFrame.addView(loadingText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            contentContainer.addView(loadingFrame, new FrameLayout.LayoutParams(-1, -1));
            mThemeChangeableWidgets.add((ThemeChangeListener) () -> updateProgressDrawable(this));

            // The null checks reuse one listener instance. Because of that, removeListener in
            // dismiss() and in onZenvaDexStatus removes the same object that setSavePath may add
            // again.
            if (zenvaDexListener == null) {
                zenvaDexListener = (taskId, url, progress, status, fromCloudList, isMax) -> onZenvaDexStatus(this, taskId, url, progress, status, fromCloudList, isMax);
            }
            SaveToPoller.getInstance().addListener(zenvaDexListener);
            if (cloudDriveListener == null) {
                cloudDriveListener = new DownloadResultCallback(this);
            }
            CloudDriveDownloadManager.getInstance().addListener(cloudDriveListener);
            // Starts at 0: the offset is 0, so nothing animates, and 0 is not 100, so the bar is
            // set directly and the text shows 0%.
            showProgress(0, false);
            // Reports that the loading layout was shown; the failed and success states report
            // their own layouts.
            reportLayoutStat(task, isExternalWeb ? "external_web" : "download_list", "loading");
        } else {
            // loadingFrame stays null on this path; showSuccessState checks for that.
            showSuccessState();
        }

        manageFrame = new FrameLayout(getContext());
        manageFrame.setId(manageButtonId);
        manageFrame.setOnClickListener(this);
        TextView confirmText = new TextView(getContext());
        confirmText.setSingleLine();
        confirmText.setGravity(Gravity.CENTER);
        // External-web launches get the view-list label, other launches the return-to-list label.
        confirmText.setText(isExternalWeb ? extWebText : downloadText);
        confirmText.getPaint().setFakeBoldText(true);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        manageFrame.addView(confirmText, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        mThemeChangeableWidgets.add(new TextThemeListener(this, confirmText));

        setOnClickListener(new DialogClickAdapter(this));
        // Only external-web dialogs closed without a button reach the check; button paths set
        // dismissHandled first.
        setOnDismissListener(dlg -> {
            if (isExternalWeb != true) {
                return;
            }
            if (dismissHandled) {
                return;
            }
            // Looks up the task by id through ThreadManager instead of inside the listener; the
            // toast shows only when the stored task exists and its status is not ts_successed, and
            // a missing record shows nothing.
            ThreadManager.postToThread(3, () -> {
                String taskId = this.task.getTaskId();
                DownloadTask2 task2 = VideoCacheDatabaseManager.getInstance().getTaskById(taskId);

                if (task2 != null && !TextUtils.equals("ts_successed", task2.getStatus())) {
                    ToastManager.getInstance().showToast("高速下载任务可在下载列表查看", 1);
                }
            });
        });
        // The orientation listener rebuilds the button row through triggerButtonLayout.
        setOrientationChangeListener(new LayoutChangeListener(this));
        // Must run after contentContainer and manageFrame are assigned, since both are added to
        // the button row.
        updateButtonLayout();
    }

    /**
     * Top corners always use the menu radius; the bottom radius is the same on pad, where the
     * dialog is centred, and 0 otherwise.
     */
    private void applyRootStyle() {
        setRootBackgroundColor(Color.TRANSPARENT);
        int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int bottomRadius = ActivityStateHelper.isPadLayout() ? radius : 0;
        ShapeDrawable bg = ResourceUtil.createRoundRectShapeDrawable(radius, radius, bottomRadius, bottomRadius, ResourceUtil.getColor(
                "default_panel_white"));
        mRootParentContainer.setBackground(bg);
    }

    /**
     * Picks one of four drawables by VIP status and dark mode; it dereferences loadingBar, so it
     * may run only for dialogs built with a URL, which are the only ones that register it.
     */
    public static void updateProgressDrawable(LordeRaDialog dialog) {
        dialog.loadingBar.setProgressDrawable(dialog.isVip ?
                ResourceUtil.isDarkMode() ? ResourcesCompat.getDrawable(dialog.mContext.getResources(), R.drawable.fast_download_dialog_progress_svip_bg_night, null) : ResourcesCompat.getDrawable(dialog.mContext.getResources(), R.drawable.fast_download_dialog_progress_svip_bg, null)
                :
                ResourceUtil.isDarkMode() ? ResourcesCompat.getDrawable(dialog.mContext.getResources(), R.drawable.fast_download_dialog_progress_bg_night, null) : ResourcesCompat.getDrawable(dialog.mContext.getResources(), R.drawable.fast_download_dialog_progress_bg, null)
        );
    }

    /**
     * Callback from SaveToPoller. lastState is recorded only after the URL check, so a status for
     * another task's URL does not change how the action button behaves. Status 3 shows the failed
     * state and status 2 ends loading; both then stop listening. With status 2 and isMax, the bar
     * animates up to progress, and the success state follows only when the animation reaches 100.
     * Any other status just updates progress.
     */
    public static void onZenvaDexStatus(LordeRaDialog dialog, String taskId, String url, int progress, int status, boolean fromCloudList, boolean isMax) {
        // The null-safe comparison means a task without a URL still matches a callback whose URL
        // is null.
        if (StringUtils2.equalsNullSafe(dialog.task.getUrl(), url)) {
            dialog.lastState = status;
            if (status == 3) {
                dialog.showFailedState();
                if (dialog.zenvaDexListener != null) {
                    SaveToPoller.getInstance().removeListener(dialog.zenvaDexListener);
                }
            } else if (status == 2) {
                if (isMax) {
                    dialog.showProgress(progress, true);
                } else {
                    dialog.showSuccessState();
                }
                if (dialog.zenvaDexListener != null) {
                    SaveToPoller.getInstance().removeListener(dialog.zenvaDexListener);
                }
            } else {
                dialog.showProgress(progress, isMax);
            }
        }

    }

    /**
     * Returns true for every button id; ids other than the two buttons fall through and do
     * nothing.
     */
    public static boolean onDialogButtonClick(LordeRaDialog dialog, ProDialog4 dialog2, int buttonId, Object param) {
        boolean isExtNet = dialog.isExternalWeb;
        if (buttonId == manageButtonId) {
            // Flag first, so the dismiss listener that dismiss() triggers sees it and shows no
            // toast.
            dialog.dismissHandled = true;
            dialog.dismiss();
            if (isExtNet) {
                // On pad layouts the bottom bar is signalled before the download panel opens; the
                // dialog was already dismissed above.
                if (ActivityStateHelper.isPadLayout()) {
                    EventDispatcher.getInstance().sendMessage(
                            MessageIds.BOTTOM_BAR_VISIBILITY,
                            0,
                            0, null);
                }
                EventDispatcher.getInstance().dispatch(MessageIds.DOWNLOAD_PANEL_OPEN);
            }
            dialog.reportButtonStat(dialog.task, isExtNet ? "external_web" : "download_list", "goto_download_manage");
        } else if (buttonId == actionButtonId) {
            // Status 3 from the poller turned the action button into a retry.
            if (dialog.lastState == 3) {
                DownloadArgs args = dialog.args;
                if (args != null) {
                    // The cast assumes every non-null args passed to this dialog is a
                    // ZenvaDexArgs. Any other DownloadArgs implementation would throw
                    // ClassCastException here.
                    ZenvaDexArgs cloudArgs = (ZenvaDexArgs) args;
                    // Restarts the cloud download with the stored start arguments and this dialog
                    // as the callback; with null args only the UI resets.
                    CloudDriveDownloadManager.startLordeRaWithCallback(
                            cloudArgs.startArg1,
                            cloudArgs.startArg2,
                            cloudArgs.startArg3,
                            cloudArgs.startArg4,
                            cloudArgs.startArg5,
                            cloudArgs.startArg6,
                            cloudArgs.startArg7,
                            cloudArgs.startArg8,
                            cloudArgs.startArg9,
                            dialog
                    );
                }
                // Returns to the loading state at 0 and hides actionFrame, so no second retry can
                // be tapped until a new status arrives.
                dialog.showProgress(0, false);

                dialog.reportButtonStat(dialog.task, isExtNet ? "external_web" : "download_list", "retry");
            } else {
                // Any state other than failure plays the current task through a new
                // DownloadTaskQueue after closing the dialog.
                dialog.dismissHandled = true;
                dialog.dismiss();
                DownloadTaskQueue taskQueue = new DownloadTaskQueue();
                taskQueue.play(dialog.task);
                dialog.reportButtonStat(dialog.task, isExtNet ? "external_web" : "download_list", "play_video");
            }
        }
        return true;
    }

    /**
     * Members skip the purchase panel and the dialog stays open; the click is reported either way.
     */
    public static void onMemberUpgradeClick(LordeRaDialog dialog) {
        if (MemberModel.getInstance().isSvipOrZVip() == false) {
            dialog.dismiss();
            // Uses the application context because the dialog has just been dismissed.
            SaveToPurchasePanelManager.showPurchasePanel(
                    AppContextHolder.getAppContext(),
                    dialog.task.getFileId(), "kkfastdown_bar", "fast_download", null);
        }
        dialog.reportButtonStat(dialog.task, dialog.isExternalWeb ? "external_web" : "download_list", "member_upgrade");
    }

    /**
     * Starts from the task's stats map and adds the event category, launch source and button; null
     * strings become empty values.
     */
    private void reportButtonStat(DownloadTask2 task, String startFrom, String buttonName) {
        Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
        params.put("ev_ct", "download");
        params.put("start_from", startFrom == null ? "" : startFrom);
        params.put("button_name", buttonName == null ? "" : buttonName);
        StatAgent.statClick(EndCardTaskAction.EVENT_FAST_DOWNLOAD_SHOW, params);
    }

    /**
     * The layout value is loading, fail or success, matching the state the dialog has just
     * entered.
     */
    private void reportLayoutStat(DownloadTask2 task, String startFrom, String layout) {
        Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
        params.put("ev_ct", "download");
        params.put("start_from", startFrom == null ? "" : startFrom);
        params.put("layout", layout);
        StatAgent.statExpose(EndCardTaskAction.EVENT_FAST_DOWNLOAD_REPORT, params);
    }

    /**
     * Returns an empty string for null; otherwise getStatus() must be non-null, which
     * updateTaskStatus guarantees by checking first.
     */
    private String formatTaskSize(DownloadTask2 task) {
        String progressText = "";
        if (task == null) {
            return progressText;
        }
        // Type 1 tasks show completed/total counts followed by the downloaded size until they
        // succeed, then the downloaded size alone.
        if (task.getType() == 1) {
            if (task.getStatus().equals("ts_successed")) {
                progressText = ScreenMetrics.instance.formatSize(task.getDownloadedSize());
            } else {
                progressText = task.getCompletedCount() + "/" + task.getTotalCount() + "  已下载" +
                        ScreenMetrics.instance.formatSize(task.getDownloadedSize());
            }
        } else if (task.getStatus().equals("ts_successed")) {
            long totalSize = task.getTotalSize();
            String totalText = ScreenMetrics.instance.formatSize(totalSize);
            progressText = totalText;
        } else {
            // A total size of 0 or less shows the unknown-size text, so a task with no known total
            // reads as downloaded/unknown instead of downloaded/0.
            String downloaded = task.getTotalSize() <= 0 ? "未知大小" : ScreenMetrics.instance.formatSize(task.getTotalSize());
            progressText = ScreenMetrics.instance.formatSize(task.getDownloadedSize()) +
                    "/" + downloaded;
        }
        return progressText;
    }

    /**
     * Runs from the constructor and again on orientation changes; only the children and
     * orientation are rebuilt, and the row itself is created once.
     */
    private void updateButtonLayout() {
        if (buttonLayout == null) {
            buttonLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            int margin = getButtonMarginWithDialog();
            lp.setMargins(margin, margin, margin, margin);
            addNewRow().addView(buttonLayout, lp);
        }
        // Detaches both frames before re-adding them; adding a view that still has a parent
        // throws.
        buttonLayout.removeAllViews();
        // Pad: manage button on the left and action slot on the right, with equal widths and a
        // 15dp gap. Otherwise the action slot sits on top with the manage button 8dp below it.
        if (ActivityStateHelper.isPadLayout()) {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height), 1.0f);
            buttonLayout.addView(manageFrame, holderParams);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height), 1.0f);
            buttonParams.setMarginStart(DimenUtil.dp(15));
            buttonLayout.addView(contentContainer, buttonParams);
            // One-shot listener that removes itself first, so it runs only on the first draw after
            // each rebuild.
            buttonLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    buttonLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = buttonLayout.getHeight();
                    int targetHeight = (int) ResourceUtil.getDimension(R.dimen.dialog_button_height);
                    // When the row came out shorter than a button, both vertical margins shrink by
                    // half the shortfall; for example margin 20, target 48 and height 40 give 20 -
                    // 4 = 16.
                    if (height < targetHeight) {
                        int margin = getButtonMarginWithDialog();
                        margin = margin - (targetHeight - height) / 2;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                        lp.setMargins(lp.leftMargin, margin, lp.rightMargin, margin);
                        buttonLayout.setLayoutParams(lp);
                    }
                    // Returning false cancels this draw pass, so the frame is redrawn with the new
                    // margins.
                    return false;
                }
            });
        } else {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(-1, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height), 1.0f);
            buttonLayout.addView(contentContainer, holderParams);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height), 1.0f);
            buttonParams.topMargin = DimenUtil.dp(8);
            buttonLayout.addView(manageFrame, buttonParams);
        }
    }

    /**
     * Assumes the dialog was built with a URL, since loadingFrame is used without a check.
     */
    private void showFailedState() {
        reportLayoutStat(task, isExternalWeb ? "external_web" : "download_list", "fail");
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        loadingFrame.setVisibility(View.GONE);
        actionFrame.setVisibility(View.VISIBLE);

        titleView.setText("视频网盘高速下载");
        subtitleView.setText("文件资源加载失败，请重新尝试加载");
        failedLabel.setVisibility(View.VISIBLE);
        actionText.setText("立即重试");
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.fast_download_dialog_retry, null);
        // The LightingColorFilter multiplies the icon's RGB by black, which zeroes it, then adds
        // the SVIP colour; the icon keeps its alpha and turns solid SVIP colour. Non-members see
        // the icon untinted.
        if (isVip && drawable != null) {
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, ResourceUtil.getColor("fast_dl_dialog_button_svip")));
        }
        actionText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // storeText exists only on the external-web card.
        if (storeText != null) {
            storeText.setText("资源加载失败");
            storeText.setTextColor(0xffff5745);
        }
    }

    /**
     * Resets the loading texts and then moves the bar in one of three ways: animated, finished, or
     * a direct set.
     */
    private void showProgress(int progress, boolean isMax) {
        loadingFrame.setVisibility(View.VISIBLE);
        actionFrame.setVisibility(View.GONE);

        titleView.setText("视频网盘高速下载加载中…");
        subtitleView.setText("文件资源正在加载中，请稍候");
        failedLabel.setVisibility(View.GONE);
        if (storeText != null) {
            storeText.setText("资源加载中...");
            storeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        int curProgress = loadingBar.getProgress();
        int offset = progress - curProgress;

        // Animates only forward and only with isMax; for example from 40 to 70 with the default 20
        // ms per step gives 30 * 20 = 600 ms. The success state then waits for
        // onProgressAnimationUpdate to see 100.
        if (offset > 0 && isMax) {
            progressAnimator = ValueAnimator.ofInt(curProgress, progress);
            progressAnimator.setDuration(offset * PelreTo.getLong("cloud_save_video_progress_animation_duration", 20L));
            progressAnimator.addUpdateListener(animation -> onProgressAnimationUpdate(this, animation));
            progressAnimator.start();
        } else if (progress == 100) {
            if (pendingTask != null) {
                task = pendingTask;
                pendingTask = null;
                if (isExternalWeb) {
                    VideoCacheDatabaseManager.getInstance().addListener(this);
                }
            }
            showSuccessState();
        } else {
            loadingBar.setProgress(progress);
            loadingText.setText("资源加载中 " + progress + "%");
        }
    }

    /**
     * Also the initial state for dialogs built without a URL.
     */
    private void showSuccessState() {
        reportLayoutStat(task, isExternalWeb ? "external_web" : "download_list", "success");
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        // loadingFrame is null when the task had no URL at construction.
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
        }
        actionFrame.setVisibility(View.VISIBLE);

        // Membership is read again here, so an upgrade made while loading changes the title from
        // trial to started.
        isVip = MemberModel.getInstance().isSvipOrZVip();
        titleView.setText(isVip ? "视频网盘高速下载已启动" : "视频网盘高速下载体验中");
        String subtext = isExternalWeb ? "文件已云收藏至网盘，并发起了高速下载" : "文件已云收藏至网盘，并使用高速通道重新下载";
        subtitleView.setText(subtext);
        failedLabel.setVisibility(View.GONE);
        actionText.setText("边下边播");
        // Clears the retry icon that showFailedState may have set.
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (storeText != null) {
            storeText.setText("");
            storeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
    }

    /**
     * storeText exists only on external-web dialogs; only updateTaskStatus calls this, after the
     * database listener has been added.
     */
    private void setSizeText(String text) {
        storeText.setText(text);
    }

    @Override
    public void onTaskChanged(DownloadTask2 task, String status) {
        if (task == null) {
            return;
        }
        if (this.task == null) {
            return;
        }
        // Matches tasks by id, since the callback passes a fresh task object.
        if (Objects.equals(task.getTaskId(), this.task.getTaskId())) {
            if (TextUtils.equals(status, DownloadPathConfig.updateProgressKey)) {
                DownloadRecord record = DownloadRecord.fromVideoCacheTask(task);
                long currentTime = System.currentTimeMillis();
                // Progress events repaint at most once per second; for example, events at 500 ms
                // and 900 ms after an accepted one are dropped. Every other status repaints at
                // once.
                if ((currentTime - lastUpdateTime) > 1000) {
                    lastUpdateTime = System.currentTimeMillis();
                    updateTaskStatus(record);
                }
            } else {
                updateTaskStatus(DownloadRecord.fromVideoCacheTask(task));
            }
        }
    }

    /**
     * Reuses the same listener instance, so the removal calls in dismiss and onZenvaDexStatus
     * remove whatever this adds.
     */
    public void setSavePath(String path) {
        task.setSavePath(path);
        if (zenvaDexListener == null) {
            zenvaDexListener = (taskId, url, progress, status, fromCloudList, isMax) -> onZenvaDexStatus(this, taskId, url, progress, status, fromCloudList, isMax);
        }
        SaveToPoller.getInstance().addListener(zenvaDexListener);
    }

    /**
     * Renders the external-web card from a record; the record's task must be a DownloadTask2 with
     * a non-empty status, otherwise nothing changes.
     */
    public void updateTaskStatus(DownloadRecord downloadRecord) {
        // The record keeps its task as a VideoCacheTask (getRawTask answers that exact class only).
        VideoCacheTask rawTask = downloadRecord.getRawTask(VideoCacheTask.class);
        DownloadTask2 task = rawTask instanceof DownloadTask2 ? (DownloadTask2) rawTask : null;
        if (task == null) {
            return;
        }
        String status = task.getStatus();
        if (TextUtils.isEmpty(status)) {
            return;
        }
        long currentSpeed = downloadRecord.getSpeed();
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // The card updates for the six status strings listed here; any other status leaves it
        // unchanged.
        if (status.equals("init")) {
            speedText.setText("连接中");
            progressBar.setVisibility(View.VISIBLE);
            speedIcon.setVisibility(View.GONE);
            setProgress(0);
            setSizeText(formatTaskSize(task));
        } else if (status.equals("ts_downloading")) {
            progressBar.setVisibility(View.VISIBLE);
            speedIcon.setVisibility(View.VISIBLE);
            // The record's progress is scaled by 100 before setProgress truncates and clamps it,
            // so 0.457 becomes 45.
            setProgress(downloadRecord.getProgress() * 100);
            setSizeText(formatTaskSize(task));
            // A type 1 task with zero speed shows a caching text instead of 0/s.
            if (task.getType() == 1 && currentSpeed == 0) {
                speedText.setText("正在缓存");
            } else {
                String speed = VideoUtil.formatFileSize(currentSpeed) + "/s";
                speedText.setText(speed);
            }
        } else if (status.equals("ts_paused")) {
            progressBar.setVisibility(View.VISIBLE);
            setProgress(progressBar.getProgress() - 1);
            speedIcon.setVisibility(View.GONE);
            speedText.setText("暂停下载");
            setProgress(downloadRecord.getProgress() * 100);
            setSizeText(formatTaskSize(task));
        } else if (status.equals("ts_successed")) {
            // Duration runs from the task's creation to its finish time, or to now when the finish
            // time is missing; a null creation time counts as 0. For example, a finish 30000 ms
            // after creation shows a 30-second cost when within the threshold.
            long costTime = downloadRecord.getFinishTime();
            if (costTime <= 0) {
                costTime = System.currentTimeMillis();
            }
            costTime = costTime - (task.getCreateTime() != null ? task.getCreateTime().getTime() : 0);
            progressBar.setVisibility(View.VISIBLE);
            setProgress(100);
            speedIcon.setVisibility(View.VISIBLE);
            String progressText;
            if (DownloadCostUtil.isWithinCostThreshold(costTime)) {
                progressText = "高速下载已完成" + " 耗时" + DateFormatUtil
                        .formatDuration(costTime);
            } else {
                progressText = "高速下载已完成";
            }
            speedText.setText(progressText);

            setSizeText(formatTaskSize(task));
        } else if (status.equals("meata_data_failed")) {
            showErrorText("连接失败");
            setProgress(0);
            setSizeText(formatTaskSize(task));
        } else if (status.equals("ts_failed")) {
            showErrorText("高速下载失败");
            setProgress(downloadRecord.getProgress() * 100);
            setSizeText(formatTaskSize(task));
        }
    }

    /**
     * Runs on each animation frame; the success state and the pending-task swap happen only on the
     * frame whose value is exactly 100, which ofInt reaches at the end of an animation targeting
     * 100.
     */
    public static void onProgressAnimationUpdate(LordeRaDialog dialog, ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        dialog.loadingBar.setProgress(progress);
        dialog.loadingText.setText("资源加载中 " + progress + "%");

        if (progress == 100) {
            if (dialog.pendingTask != null) {
                dialog.task = dialog.pendingTask;
                dialog.pendingTask = null;
                if (dialog.isExternalWeb) {
                    VideoCacheDatabaseManager.getInstance().addListener(dialog);
                }
            }
            dialog.showSuccessState();
        }
    }

    @Override
    public void dismiss() {
        // Removes the database listener even when it was never added, and each poller or cloud
        // listener that exists, before the base class closes the window.
        VideoCacheDatabaseManager.getInstance().removeListener(this);
        if (zenvaDexListener != null) {
            SaveToPoller.getInstance().removeListener(zenvaDexListener);
        }
        if (cloudDriveListener != null) {
            CloudDriveDownloadManager.getInstance().removeListener(cloudDriveListener);
        }
        super.dismiss();
    }

    @Override
    protected int getDialogWidth() {
        // Pad dialogs use a fixed 375dp width; other layouts keep the base width.
        if (ActivityStateHelper.isPadLayout()) {
            return DimenUtil.dp(375);
        } else {
            return super.getDialogWidth();
        }
    }

    /**
     * Truncates to int and clamps to 100. A bar above p is first reset to 0, so 57.8 on a bar at
     * 60 ends at 57, and 130 ends at 100.
     */
    public synchronized void setProgress(float p) {
        int pint = (int) p;
        if (progressBar.getProgress() > p) {
            progressBar.setProgress(0);
        }
        int pi = pint >= 100 ? 100 : pint;
        progressBar.setProgress(pi);
    }

    /**
     * Greys the speed text and hides the speed icon so the message replaces the speed readout.
     */
    public void showErrorText(String msg) {
        setProgress(progressBar.getProgress() - 1);
        speedIcon.setVisibility(View.GONE);
        speedText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        speedText.setText(msg);
    }

    // Accessors for the dialog's listener classes of this package (DownloadResultCallback, SvipButtonThemeListener,
    // LayoutChangeListener), which reach the dialog's private state through them.

    static FrameLayout getActionFrame(LordeRaDialog dialog) {
        return dialog.actionFrame;
    }

    static TextView getActionText(LordeRaDialog dialog) {
        return dialog.actionText;
    }

    /** The action button's text colour: the colour the loading text in the same slot uses (GUESS). */
    static int getButtonColor(LordeRaDialog dialog) {
        // Recomputed on each call, so it follows isVip after showSuccessState reads membership
        // again.
        return ResourceUtil.getColor(dialog.isVip ? "fast_dl_dialog_button_svip" : "default_purpleblue");
    }

    static boolean isSvip(LordeRaDialog dialog) {
        return dialog.isVip;
    }

    /**
     * Lets listener classes tell the retry state (3) from the others.
     */
    static int getLastState(LordeRaDialog dialog) {
        return dialog.lastState;
    }

    static ValueAnimator getProgressAnimator(LordeRaDialog dialog) {
        return dialog.progressAnimator;
    }

    static DownloadTask2 getTask(LordeRaDialog dialog) {
        return dialog.task;
    }

    static void setTask(LordeRaDialog dialog, DownloadTask2 task) {
        dialog.task = task;
    }

    /**
     * The pending task takes effect only when loading reaches 100, in showProgress or at the
     * animation's last frame.
     */
    static void setPendingTask(LordeRaDialog dialog, DownloadTask2 task) {
        dialog.pendingTask = task;
    }

    static boolean isExternalWebOf(LordeRaDialog dialog) {
        return dialog.isExternalWeb;
    }

    /**
     * Registers the dialog for database task changes; dismiss removes it again.
     */
    static void registerDatabaseListener(LordeRaDialog dialog) {
        VideoCacheDatabaseManager.getInstance().addListener(dialog);
    }

    static void triggerRootStyle(LordeRaDialog dialog) {
        dialog.applyRootStyle();
    }

    static void triggerButtonLayout(LordeRaDialog dialog) {
        dialog.updateButtonLayout();
    }

    static void triggerFailedState(LordeRaDialog dialog) {
        dialog.showFailedState();
    }

    static void triggerSuccessState(LordeRaDialog dialog) {
        dialog.showSuccessState();
    }

    /**
     * An empty marker; the retry branch of onDialogButtonClick downcasts it to reach the start
     * arguments.
     */
    public interface DownloadArgs {

    }

}
