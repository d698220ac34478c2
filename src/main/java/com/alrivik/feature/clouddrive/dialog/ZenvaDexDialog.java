/*
 * Builds the cloud-save dialog and keeps its action button in step with one save task's progress.
 * The constructor adds rows in a fixed order: a VIP header, the title row, a subtitle row,
 * scrolling content, the action button, an optional download button and an optional disclaimer.
 * Three PelreTo flags and the constructor arguments decide which of these views exist. When
 * progress display is on and a task id is given, the dialog registers taskListener with
 * SaveToPoller. onTaskProgress then drives the progress bar, its animation and the button text
 * until completion or failure. dismiss and stopProgressTracking unregister the listener, and
 * dismiss also broadcasts a message and reports the task's stats.
 */
package com.alrivik.feature.clouddrive.dialog;

import cloud.prisavia.SaveTaskInfo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatReporter;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.widget.IconTextView;
import com.alrivik.util.WelleVex2LayoutObserver;

import app.sysinfo.DimenUtil;
import shape.ShapeUtil;
import ui.text.CenteredImageSpan;
import app.util7.ViewUtils;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

public class ZenvaDexDialog extends BaseProDialog {

    /**
     * These ids are drawn from ViewUtils.nextId once, when the class loads, so every dialog
     * instance gives its action and download buttons the same two ids.
     */
    public static final int BUTTON_ID_PRIMARY = ViewUtils.nextId();
    public static final int BUTTON_ID_SECONDARY = ViewUtils.nextId();

    /**
     * At most one animator is in use at a time. Each progress event cancels the previous one and
     * strips its listeners before a new one may be created.
     */
    private ValueAnimator progressAnimator;
    private ProgressBar progressBar;
    /**
     * Set in show() and read by getElapsedTime. It stays 0 until the dialog is shown.
     */
    private long showTimeMillis;
    private String taskId;
    /**
     * Starts as the constructor's showProgressDisplay value. stopProgressTracking clears it, after
     * which onTaskProgress ignores every event and isDownloadComplete returns false.
     */
    private boolean progressVisible;
    private boolean svipStyle;
    /**
     * Set by a status 2 event or by markSaveFinished, and never reset.
     */
    private boolean finished;
    /**
     * Set by a status 3 event. dismiss sends it as the first message argument (1 for failed, 0
     * otherwise).
     */
    private boolean failed;
    private boolean centeredLayout;
    private ImageView backgroundView;
    private DialogButton actionButton;
    private DialogButton downloadButton;
    private ScrollViewWithMaxHeight contentScrollView;
    /**
     * Stored by setStatTexts and used only by showCompletion. The styled two-line label is applied
     * only when both values are non-empty.
     */
    private String mainText;
    private String subText;
    /**
     * Passed to the manual-close stat when compliance is allowed. It defaults to "" so the report
     * never receives null before setStatSource is called.
     */
    private String statSource = "";
    /**
     * Kept as a field so that the same listener instance is added to, and later removed from,
     * SaveToPoller.
     */
    private final SaveToPoller.ProgressListener taskListener;
    private TextView subTitleView;
    private ImageView subTitleIcon;
    public LinearLayout contentLayout;
    private IconTextView titleView;
    private CloudVipHeaderView vipHeaderView;
    private TextView closeTextView;
    /**
     * True only when a download button was requested and the compliance UI flag is on. In that
     * case vipHeaderView, subTitleView and subTitleIcon are never created, so every method that
     * touches them returns early on this flag.
     */
    private final boolean complianceUiEnabled;
    /**
     * Read regardless of constructor arguments. It adds the disclaimer row, removes the bottom
     * margins of the button rows above it and makes the centered dialog taller.
     */
    private final boolean complianceTitleEnabled;
    /**
     * Shared by the header view and the compliance close text, so both report the same stat and
     * dismiss the same way.
     */
    private final View.OnClickListener closeClickListener;

    /**
     * Each addNewRow call appends a row below the previous ones, so the order of the blocks below
     * is the visual order from top to bottom. Reordering them moves rows on screen.
     */
    public ZenvaDexDialog(Context context, String title, boolean svipStyle,
                           boolean centeredLayout, String taskId, boolean showProgressDisplay,
                           boolean showMaskAndLabel, boolean showDownloadButton, boolean allowCompliance
    ) {
        super(context);
        // A method reference captured once. A second this::onTaskProgress expression would create
        // a different object that removeListener could not match.
        taskListener = this::onTaskProgress;
        this.svipStyle = svipStyle;
        this.centeredLayout = centeredLayout;
        // Which stat is reported depends on allowCompliance, but both paths end in dismiss(). That
        // means the listener unregistration and the dismiss message always run on a close tap.
        closeClickListener = v -> {
            if (allowCompliance) {
                SnifferStatReporter.reportSavefileManualPopClose(statSource); // 手动关闭埋点
            } else {
                StatAgent.onClickEvent(SnifferStatKeys.savefilePopClose);
            }
            dismiss();
        };

        // Only the centered variant moves the window to the middle of the screen. Otherwise the
        // window keeps the gravity it already has.
        if (centeredLayout) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        this.taskId = taskId;
        this.progressVisible = showProgressDisplay;
        // The download row appears only when all three conditions hold: the caller asked for it,
        // compliance is allowed, and the sniff compliance flag (default false) is on.
        boolean showCompliance = showDownloadButton && allowCompliance
                && PelreTo.getBoolean("cms_sniff_compliance_switch", false);
        // This flag, unlike showCompliance, does not depend on allowCompliance.
        complianceUiEnabled = showDownloadButton
                && PelreTo.getBoolean("cms_cloud_save_compliance_uichange_enable", false);
        complianceTitleEnabled = PelreTo.getBoolean("cms_cloud_save_toast_compliance_title_enable", false);
        // Without the compliance UI, a 40dp header row carries the close action. It is added to
        // mThemeChangeableWidgets so it follows theme changes like the themed text views.
        if (!complianceUiEnabled) {
            vipHeaderView = new CloudVipHeaderView(mContext, true, closeClickListener);
            ProDialog4 row = addNewRow();
            row.addView(vipHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(40.0f)));
            mThemeChangeableWidgets.add(vipHeaderView);
        }

        // Title row with 30dp left and 20dp top padding and no right padding. In the compliance
        // variant, the close text supplies its own 30dp right margin.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), 0, 0);
        ProDialog4 row = addNewRow();
        row.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView mainTextView = new TextView(mContext);
        mainTextView.setId(ProDialog4.ID_TITLE);
        mainTextView.setText(title);
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(20.0f));
        mainTextView.getPaint().setFakeBoldText(true);
        mThemeChangeableWidgets.add(new AbsProDialog.TextViewThemer(mainTextView, "default_maintext_gray"));
        layout.addView(mainTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A zero-width spacer with weight 1 takes up all the free width. This pushes the close
        // text to the right edge of the title row.
        if (complianceUiEnabled) {
            View spaceView = new View(mContext);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            layout.addView(spaceView);
            closeTextView = new TextView(mContext);
            closeTextView.setText("关闭");
            closeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12.0f));
            closeTextView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            closeParams.rightMargin = DimenUtil.dpToPx(30.0f);
            closeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layout.addView(closeTextView, closeParams);
            closeTextView.setClickable(true);
            closeTextView.setOnClickListener(closeClickListener);
        } else {
            LinearLayout subTitleLayout = new LinearLayout(mContext);
            subTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
            subTitleLayout.setPadding(DimenUtil.dpToPx(30.0f), 0, DimenUtil.dpToPx(30.0f), 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DimenUtil.dpToPx(8.0f);
            row = addNewRow();
            row.addView(subTitleLayout, params);

            subTitleIcon = new ImageView(mContext);
            int iconWidth = DimenUtil.dpToPx(35.0f);
            int iconHeight = DimenUtil.dpToPx(17.0f);
            LinearLayout.LayoutParams subTitleIconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            subTitleIconParams.gravity = Gravity.CENTER_VERTICAL;
            subTitleIconParams.rightMargin = DimenUtil.dpToPx(3.0f);
            subTitleLayout.addView(subTitleIcon, subTitleIconParams);
            subTitleIcon.setVisibility(View.GONE);

            subTitleView = new TextView(getContext());
            subTitleView.setTextColor(ResourceUtil.getColor("cloud_dialog_sub_title_desc_text_color"));
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0f));
            subTitleView.setSingleLine();
            subTitleView.setVisibility(View.GONE);
            int height = DimenUtil.dpToPx(20.0f);
            LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            subTitleParams.gravity = Gravity.CENTER_VERTICAL;
            subTitleLayout.addView(subTitleView, subTitleParams);

        }

        // The night or normal layout is chosen once, at construction. Changing the night mode
        // later does not re-inflate it. The scroll view is capped at half the screen height, so
        // long content scrolls instead of growing the dialog.
        View scrollContentParent = getLayoutInflater().inflate(
                ResourceUtil.isNightMode() ? R.layout.base_dialog_night : R.layout.base_dialog_normal, null);
        contentLayout = scrollContentParent.findViewById(R.id.base_ll);
        contentScrollView = scrollContentParent.findViewById(R.id.base_sv);
        contentScrollView.setMaxHeight(ScreenMetrics.INSTANCE.getScreenHeight() / 2);
        contentScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        row = addNewRow();
        row.addView(scrollContentParent);

        // The title text sits inside the scrolling content, not in the fixed title row.
        // setTitleText writes here, while the constructor's title argument goes to mainTextView.
        titleView = new IconTextView(getContext());
        titleView.setIconVisible(View.GONE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(50.0f));
        titleParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        contentLayout.addView(titleView, titleParams);

        // Shared shape for the button container: weight 1 with the dialog's button margins on both
        // sides. The download row below builds an identical set.
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParam.weight = 1;
        btnLayoutParam.leftMargin = getButtonMarginWithDialog();
        btnLayoutParam.rightMargin = getButtonMarginWithDialog();

        LinearLayout.LayoutParams btPLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin goes on this row only when no download row or disclaimer row follows
        // it. Otherwise the last row supplies the bottom spacing.
        if (!showCompliance && !complianceTitleEnabled) {
            btPLayoutParam.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        }
        btPLayoutParam.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);

        // Children stack in the order they are added: background image, optional mask, action
        // button, optional label. The progress bar is inserted at index 0, which puts it beneath
        // all of them.
        FrameLayout frameLayout = new FrameLayout(getContext());
        addNewRow(Gravity.CENTER_VERTICAL, btPLayoutParam).addView(frameLayout, btnLayoutParam);
        backgroundView = new ImageView(getContext());
        backgroundView.setImageDrawable(createBackgroundDrawable());
        frameLayout.addView(backgroundView);

        // The mask is 164x47dp, pinned to the right and vertically centered, with a 10dp right
        // margin.
        if (showMaskAndLabel) {
            ImageView saveDialogBtnMaskImg = new ImageView(getContext());
            Drawable saveDialogBtnMaskDrawable = ResourceUtil.getDrawableByName(
                    "cloud_save_dialog_btn_mask.png");
            saveDialogBtnMaskImg.setImageDrawable(saveDialogBtnMaskDrawable);
            FrameLayout.LayoutParams saveDialogBtnMaskLayoutParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(164.0f),
                    DimenUtil.dpToPx(47.0f));
            saveDialogBtnMaskLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            saveDialogBtnMaskLayoutParams.rightMargin = DimenUtil.dpToPx(10.0f);
            frameLayout.addView(saveDialogBtnMaskImg, saveDialogBtnMaskLayoutParams);
        }
        actionButton = new DialogButton(getContext());
        actionButton.setId(BUTTON_ID_PRIMARY);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        // The button's own background is cleared so that backgroundView, or the progress bar under
        // it, shows through.
        actionButton.setBackgroundDrawable(null);
        actionButton.setPadding(0, 0, 0, 0);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(ResourceUtil.getColor(svipStyle
                ? "clouddrive_svip_button_text_color"
                : "clouddrive_normal_button_text_color"));
        frameLayout.addView(actionButton);

        // Progress needs both the flag and a non-empty task id. The plain background is removed
        // here because the progress drawable takes its place. If the poller already knows the
        // task, its current progress seeds the bar and label; otherwise both start at 0%.
        if (progressVisible && !TextUtils.isEmpty(taskId)) {
            backgroundView.setImageDrawable(null);
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progressBar.setMax(100);
            frameLayout.addView(progressBar, 0, progressParams);
            SaveToPoller.getInstance().addListener(taskListener);
            SaveTaskInfo task = SaveToPoller.getInstance().getTask(taskId);
            if (task != null) {
                // The same threshold as updateProgress: a task already at 98 or more gets the
                // drawable for the finished state.
                progressBar.setProgressDrawable(createProgressDrawable(task.progress >= 98));
                progressBar.setProgress(task.progress);
                actionButton.setText("正在云收藏" + task.progress + "%");
            } else {
                progressBar.setProgressDrawable(createProgressDrawable(false));
                actionButton.setText("正在云收藏0%");
            }
        }

        // Added last, so the 48x18dp label is drawn above the button, at the frame's default
        // top-left position.
        if (showMaskAndLabel) {
            ImageView labelImg = new ImageView(getContext());
            Drawable drawable = ResourceUtil.getDrawableByName("cloud_saveto_dialog_btn_label.png");
            labelImg.setImageDrawable(drawable);
            FrameLayout.LayoutParams svipLabelParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(48.0f),
                    DimenUtil.dpToPx(18.0f));
            frameLayout.addView(labelImg, svipLabelParams);
        }

        // The secondary row holds the download button on a grey container. Its click handler is
        // attached later through setDownloadClickListener.
        if (showCompliance) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.weight = 1;
            buttonParams.leftMargin = getButtonMarginWithDialog();
            buttonParams.rightMargin = getButtonMarginWithDialog();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same rule as the action row: the bottom margin is left to the disclaimer row when
            // that row follows.
            if (!complianceTitleEnabled) {
                layoutParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
            }
            layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_vertical);

            FrameLayout buttonContainer = new FrameLayout(getContext());
            int colorButtonBg = ResourceUtil.getColor("Button_Grey");
            buttonContainer.setBackgroundColor(colorButtonBg);
            addNewRow(Gravity.CENTER_VERTICAL, layoutParams).addView(buttonContainer, buttonParams);

            downloadButton = new DialogButton(getContext());
            downloadButton.setId(BUTTON_ID_SECONDARY);
            downloadButton.setText("下载");
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            downloadButton.setPadding(0, 0, 0, 0);
            downloadButton.setGravity(Gravity.CENTER);
            downloadButton.setTextColor(ResourceUtil.getColor("Text_Black"));
            buttonContainer.addView(downloadButton);
        }

        // A single-line tip, ellipsized at the end, with 30dp margins on the sides and bottom and
        // 14dp above. The text size is passed in pixels from dpToPx.
        if (complianceTitleEnabled) {
            FrameLayout disclaimerContainer = new FrameLayout(getContext());
            TextView disclaimerLabelView = new TextView(getContext());
            disclaimerLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11.0f));
            disclaimerLabelView.setTextColor(ResourceUtil.getColor("Icon_Grey"));
            disclaimerLabelView.setSingleLine();
            disclaimerLabelView.setEllipsize(TextUtils.TruncateAt.END);
            disclaimerLabelView.setText(ResourceUtil.getString(R.string.text_sniff_save_dialog_bottom_tip));
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            disclaimerContainer.addView(disclaimerLabelView, labelParams);
            LinearLayout.LayoutParams disclaimerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int defaultSpace = DimenUtil.dpToPx(30.0f);
            disclaimerParams.leftMargin = defaultSpace;
            disclaimerParams.rightMargin = defaultSpace;
            disclaimerParams.bottomMargin = defaultSpace;
            disclaimerParams.topMargin = DimenUtil.dpToPx(14.0f);
            addNewRow(Gravity.CENTER_HORIZONTAL, disclaimerParams).addView(disclaimerContainer);
        }
        // Bottom corners are rounded only for the centered variant.
        setBottomRadiusEnable(this.centeredLayout);
    }

    /**
     * The svip style builds a three-color gradient running top-right to bottom-left, with 12dp
     * corners and a 2px border. Other styles get a single-color rounded rectangle from ShapeUtil.
     * A new drawable is built on each call.
     */
    private Drawable createBackgroundDrawable() {
        Drawable layoutBg;
        if (svipStyle) {
            float radius = DimenUtil.dpToPx(12.0f);
            int[] gradientArray = new int[3];
            gradientArray[0] = 0xFFFFD585;
            gradientArray[1] = 0xFFFFFAE0;
            gradientArray[2] = 0xFFFFEBB8;
            GradientDrawable bgGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, gradientArray);
            bgGradientDrawable.setCornerRadius(radius);
            bgGradientDrawable.setStroke(2, Color.parseColor("#FFFFDA8A"));
            layoutBg = bgGradientDrawable;
        } else {
            layoutBg = ShapeUtil.createRoundRect(Color.parseColor("#FF0D53FF"), 12.0f);
        }
        return layoutBg;
    }

    /**
     * Does nothing when no progress bar was created. The drawable is swapped at each call, so
     * crossing 98 changes the bar's ends while the label keeps showing the exact percent.
     */
    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(createProgressDrawable(progress >= 98));
            progressBar.setProgress(progress);
            actionButton.setText("正在云收藏" + progress + "%");
        }
    }

    //进度条进度背景
    private Drawable createProgressDrawable(boolean animationFinish) {
        // False picks the left-corner drawable and true the left-right-corner one, each in an svip
        // or normal variant by svipStyle.
        if (!animationFinish) {
            return ResourceUtil.getDrawable(svipStyle
                    ? R.drawable.saveto_progressbar_svip_left_corner
                    : R.drawable.saveto_progressbar_normal_left_corner);
        } else {
            return ResourceUtil.getDrawable(svipStyle
                    ? R.drawable.saveto_progressbar_svip_left_right_corner
                    : R.drawable.saveto_progressbar_normal_left_right_corner);
        }
    }

    // 状态 0/1 进行中，2 完成，3 失败
    public void onTaskProgress(String taskId, String title, int progress, int status, boolean canPlay, boolean animate) {
        // Events for other tasks, and every event after tracking stops, are dropped before any
        // view is touched.
        if (!progressVisible || !this.taskId.equals(taskId)) return;
        // Cancelling first keeps two animators from writing to the bar at once. Removing the
        // listeners stops the old lambda from firing again.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        // The animation starts from what the bar shows now, not from the previous event's value.
        int currentProgress = progressBar.getProgress();
        int diffProgress = progress - currentProgress;
        // Only forward moves are animated, and only when the event asks for it. A repeated or
        // lower value is applied at once.
        boolean animTask = (status == 0 || status == 1 || status == 2) && diffProgress > 0 && animate;
        if (animTask) {
            long duration = PelreTo.getLong("cloud_save_video_progress_animation_duration", 20L);
            progressAnimator = ValueAnimator.ofInt(currentProgress, progress);
            // The duration grows with the distance. For example, going from 40 to 70 with the
            // default 20 ms per step gives 30 * 20 = 600 ms.
            progressAnimator.setDuration(diffProgress * duration);
        }
        // While in progress, the bar is shown and the plain background is hidden again, because a
        // later "other" status may have restored them.
        if (status == 0 || status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            backgroundView.setImageDrawable(null);
            if (animTask) {
                progressAnimator.addUpdateListener(v -> this.updateProgress((int) v.getAnimatedValue()));
                progressAnimator.start();
            } else {
                updateProgress(progress);
            }
        } else {
            // The finished flag is set at once, even though the completion label may appear only
            // after the animation.
            if (status == 2) {
                finished = true;
                if (animTask) {
                    progressBar.setVisibility(View.VISIBLE);
                    backgroundView.setImageDrawable(null);
                    // The completion view appears only when an animated frame equals exactly 100.
                    // Until then each frame just updates the bar.
                    progressAnimator.addUpdateListener(v -> {
                        int value = (int) v.getAnimatedValue();
                        updateProgress(value);
                        if (value == 100) {
                            showCompletion(canPlay);
                        }
                    });
                    progressAnimator.start();
                } else {
                    showCompletion(canPlay);
                }
            } else if (status == 3) {
                failed = true;
                actionButton.setText(ResourceUtil.getString(R.string.cloud_save_fail));
            } else {
                progressBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                backgroundView.setImageDrawable(createBackgroundDrawable());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Taken after super.show(), so getElapsedTime measures from the moment the dialog is
        // shown.
        showTimeMillis = System.currentTimeMillis();
        WelleVex2LayoutObserver.INSTANCE.onDialogShow(this);
    }

    public void showVipHeaderTip() {
        // Without this guard, vipHeaderView would be null in the compliance UI.
        if (complianceUiEnabled) {
            return;
        }
        CloudDriveDialogConfig.DialogHeaderState state = CloudDriveDialogConfig.getDisplayState();
        vipHeaderView.bind(state.content, state.showUpgrade, state.svipPlusActive);
    }

    public long getElapsedTime() {
        // Before show() is called, showTimeMillis is still 0, so this returns the whole current
        // epoch time.
        return System.currentTimeMillis() - showTimeMillis;
    }

    public void stopProgressTracking() {
        // Runs once. Later calls do nothing because progressVisible is already false. The views
        // are left as they are; only the listener and animator are detached.
        if (progressVisible) {
            progressVisible = false;
            SaveToPoller.getInstance().removeListener(taskListener);
            if (progressAnimator != null) {
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.cancel();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSvipStyle() {
        return svipStyle;
    }

    /** The save task is done (as a status-2 progress event would mark it). */
    public void markSaveFinished() {
        // Sets only the flag. No view changes.
        finished = true;
    }

    public boolean isDownloadComplete() {
        // For example, a status 2 event followed by stopProgressTracking leaves finished true but
        // makes this return false.
        return progressVisible && finished;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Style of the dialog that asks the user to activate saving: no progress and no download
     * button, only the action button over the plain background.
     */
    public void setActiveStyle() {
        // Each view is checked because the progress bar and the download button exist only in some
        // constructor configurations.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
        refreshBackground();
    }

    public void refreshBackground() {
        // Rebuilds the background from svipStyle and replaces whatever drawable was there,
        // including the null set while progress shows.
        backgroundView.setImageDrawable(createBackgroundDrawable());
    }

    @Override
    protected ViewGroup.LayoutParams getContainerLayoutLayoutParams() {
        // This reads the compliance UI flag directly and does not require a download button. So
        // the container can be vertically centered even when complianceUiEnabled is false.
        if (PelreTo.getBoolean("cms_cloud_save_compliance_uichange_enable", false)) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            return frameLayoutParams;

        }
        return super.getContainerLayoutLayoutParams();
    }

    public void setStyledText(String main, String sub, int mainSize, int subSize) {
        // Main text and sub text are joined by one newline, which no span covers. For example,
        // main "AB" and sub "CD" give "AB\nCD": the main spans cover 0 to 2, the sub spans cover 3
        // to 5, and index 2 is the newline.
        String full = main + "\n" + sub;
        SpannableString spannable = new SpannableString(full);
        // A size of 0 or less keeps the button's own text size for that part. Only the colors are
        // applied.
        if (mainSize > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(mainSize), 0, main.length(), 0);
        }
        int mainColor = svipStyle
                ? ResourceUtil.getColor("clouddrive_svip_button_text_color")
                : Color.WHITE;
        spannable.setSpan(new ForegroundColorSpan(mainColor), 0, main.length(), 0);
        if (subSize > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(subSize), main.length() + 1,
                    full.length(), 0);
        }
        // The sub line uses the main color at 0.8 alpha.
        int subColor = ResourceUtil.getColorWithAlpha(mainColor, 0.8f);
        spannable.setSpan(new ForegroundColorSpan(subColor), main.length() + 1, full.length(), 0);
        // The TypefaceSpan constructor that takes a Typeface exists from API 28, so older devices
        // keep the button's typeface on the sub line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannable.setSpan(new TypefaceSpan(Typeface.DEFAULT), main.length() + 1, full.length(), 0);
        }
        // Replaces any label set before, including progress or completion text.
        actionButton.setText(spannable);
    }

    public void setButtonText(String text) {
        if (actionButton != null) {
            actionButton.setText(text);
        }
    }

    public void setVipHeaderClickListener(View.OnClickListener listener) {
        // The header is absent in the compliance UI, so the listener is dropped silently there.
        if (!complianceUiEnabled) {
            vipHeaderView.setOnClickListener(listener);
        }
    }

    public void setActionClickListener(View.OnClickListener listener) {
        // No null check is needed because the action button is created in every configuration.
        actionButton.setOnClickListener(listener);
    }

    public void setDownloadClickListener(View.OnClickListener listener) {
        if (downloadButton != null) {
            downloadButton.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters even when progress was never tracked. The poller receives the same
        // taskListener reference that was added.
        SaveToPoller.getInstance().removeListener(taskListener);
        // Sent on every dismissal, whatever the task state. The arguments are the failed flag as 1
        // or 0, then 0, then the task id.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOUD_SAVE_DIALOG_DISMISS, failed ? 1 : 0, 0, taskId);
        // Stats are reported only while the poller still knows the task. The task's own stat
        // params are merged over the base params, and then the fixed keys are written last.
        SaveTaskInfo task = SaveToPoller.getInstance().getTask(taskId);
        if (task != null) {
            HashMap<String, String> stats = CloudDriveStats.createBaseParams();
            stats.putAll(task.statParams);
            stats.put("task_id", task.taskId);
            stats.put("wait_time", String.valueOf(SystemClock.elapsedRealtime() - task.startTime));
            stats.put("progress", String.valueOf(task.progress));
            stats.put("status", String.valueOf(task.status));
            StatAgent.onCustomEvent("cloud_saveto_progress_dialog_dismiss", stats);
        }
        WelleVex2LayoutObserver.INSTANCE.onDialogDismiss(this);
    }

    public void setStatTexts(String main, String sub) {
        this.mainText = main;
        this.subText = sub;
    }

    /**
     * Resets the bar to 0 and puts it in place of the plain background. Does nothing when no
     * progress bar exists.
     */
    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            backgroundView.setImageDrawable(null);
            updateProgress(0);
        }
    }

    public void showCompletion(boolean canPlay) {
        // Completion is drawn only when a progress bar exists. Otherwise the button keeps its
        // current text.
        if (progressBar != null) {
            progressBar.setProgressDrawable(createProgressDrawable(true));
            progressBar.setVisibility(View.GONE);
            if (canPlay) {
                // The two leading spaces give the icon span a character to replace, leaving one
                // space between the icon and the text.
                SpannableString labelText = new SpannableString("  " + ResourceUtil.getString(R.string.cloud_save_can_play_tip3));
                Drawable labelIcon = ResourceUtil.getDrawable(svipStyle
                        ? R.drawable.save_to_complete_svip : R.drawable.save_to_complete);
                labelIcon.setBounds(0, 0,
                        DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(14.0f));
                CenteredImageSpan iconSpan = new CenteredImageSpan(labelIcon);
                // The span covers only index 0. The icon's bounds are fixed at 20x14dp.
                labelText.setSpan(iconSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                actionButton.setText(labelText);
                actionButton.setGravity(Gravity.CENTER);
                actionButton.setIncludeFontPadding(false);
                backgroundView.setImageDrawable(createBackgroundDrawable());
                // When both stat texts are set, the styled two-line label replaces the icon label
                // set just above.
                if (!TextUtils.isEmpty(mainText) && !TextUtils.isEmpty(subText)) {
                    setStyledText(mainText, subText, 0, DimenUtil.dpToPx(9.0f));
                }
            } else {
                backgroundView.setImageDrawable(createBackgroundDrawable());
                String tips = ResourceUtil.getString(R.string.cloud_save_success_tip6);
                setButtonText(tips);
                setStyledText(tips, ResourceUtil.getString(R.string.cloud_save_success_tip4),
                        0, DimenUtil.dpToPx(9.0f));
            }
        }
    }

    public void setStatSource(String source) {
        this.statSource = source;
    }

    public void setSubTitleText(String text) {
        // The subtitle views do not exist in the compliance UI, so all four subtitle setters
        // return early there.
        if (complianceUiEnabled) {
            return;
        }
        subTitleView.setText(text);
    }

    public void setSubTitleIcon(boolean show, String icon) {
        if (complianceUiEnabled) {
            return;
        }
        subTitleIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        // The drawable is looked up and set even when show is false. Only its visibility depends
        // on the flag.
        Drawable drawable = ResourceUtil.getDrawableByName(icon);
        subTitleIcon.setImageDrawable(drawable);
    }

    public void setSubTitleColor(int color) {
        if (complianceUiEnabled) {
            return;
        }
        subTitleView.setTextColor(color);
    }

    public void setSubTitleVisibility(int visibility) {
        if (complianceUiEnabled) {
            return;
        }
        subTitleView.setVisibility(visibility);
    }

    @Override
    protected int getDialogHeight() {
        // The centered dialog has a fixed height, taller when the disclaimer row is present. Other
        // layouts use the base class height.
        if (centeredLayout) {
            return complianceTitleEnabled
                    ? DimenUtil.dpToPx(305.0f)
                    : DimenUtil.dpToPx(276.0f);
        }
        return super.getDialogHeight();
    }

    @Override
    protected int getDialogWidth() {
        // Only the centered variant fixes the width at 375dp.
        if (centeredLayout) {
            return DimenUtil.dpToPx(375.0f);
        }
        return super.getDialogWidth();
    }
}
