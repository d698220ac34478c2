/*
 * Bottom control bar for a paint‑and‑erase screen. It inflates its layout and adds a confirm
 * button over the export icon. After bind() it connects taps to PaintViewModel LiveData and
 * observes that LiveData to restyle tabs, tool highlights, status panels and the guide bubble.
 * Taps write tool type, tab, message and one‑shot events into the view model. Observers tied to
 * the resultHost lifecycle read those values back, so many taps change the UI only through an
 * observer. bind() must run before any tap, because every listener dereferences viewModel and
 * paintListener, which stay null until then.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import click.SafeClickListener;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import ui.drawable.ShapeDrawables;
import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import app.sysinfo.DimenUtil;

/**
 * The constructors only inflate and style views. All behaviour is attached later by bind(), and
 * helper listener classes in this package receive the layout and read its private state through
 * the static accessors at the bottom.
 */
@SuppressLint("ViewConstructor")
public class PaintBottomLayout extends FrameLayout {
    /**
     * viewModel, resultHost and paintListener are assigned only in bind(). Any handler that fires
     * before bind() would dereference null.
     */
    private PaintViewModel viewModel;
    private LifecycleDispatcher resultHost;
    private ScanTaskBuilder paintListener;

    private View statusPreviewLayout;
    private View statusPaintLayout;
    private View contentLayout;
    private ImageView watermarkIcon;
    private TextView watermarkText;
    private View cancelButton;
    private TextView submitButton;
    private ImageView objectIcon;
    private TextView objectText;
    private ImageView handwriteIcon;
    private TextView handwriteText;
    private LinearLayout objectLayout;
    private LinearLayout watermarkLayout;
    private LinearLayout handwriteLayout;
    private LinearLayout humanLayout;
    private ImageView exportFileIcon;
    private TextView confirmButton;

    /**
     * Holds the last hint value applied to the submit button. It starts true to match the enabled
     * styling set in initViews, so the first false hint restyles the button and the first true
     * hint does not.
     */
    private boolean submitEnabled = true;
    private TextView strokeWidthText;
    private AppCompatSeekBar strokeSeekBar;
    private View seekbarLayout;
    private View seekbarContentLayout;
    private ImageView humanIcon;
    private TextView humanText;
    private View automaticTipLayout;
    private TextView automaticRevokeText;
    private View autoRemoveLayout;
    private ImageView autoRemoveIcon;
    private TextView autoRemoveText;
    private TextView autoRemoveButton;
    private TextView autoTab;
    private TextView manualTab;
    private View closeButton;
    private View bubbleAngleView;
    /**
     * Holds the mode last applied by applyAutoMode. It starts false, so a first call with false
     * sends no page‑show report, while a first call with true does.
     */
    private boolean autoModeChecked;

    public PaintBottomLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public PaintBottomLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * View.inflate with this as root attaches the layout to this FrameLayout and returns it. Every
     * findViewById below therefore searches this view's own children.
     */
    private void initViews(Context context) {
        final View contentView = View.inflate(context, R.layout.layout_paint_bottom, this);

        statusPreviewLayout = contentView.findViewById(R.id.ll_status_preview);
        statusPaintLayout = contentView.findViewById(R.id.ll_status_paint);

        contentLayout = contentView.findViewById(R.id.ll_content);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        submitButton = contentView.findViewById(R.id.tv_submit);

        // The submit button starts in its enabled styling, which agrees with submitEnabled being
        // true. The hint observer later switches between this styling and a grey disabled look.
        cancelButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#120D53FF"), 12.0f));
        submitButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 12.0f));
        submitButton.setTextColor(Color.WHITE);

        objectText = contentView.findViewById(R.id.tv_object);
        objectIcon = contentView.findViewById(R.id.iv_object);
        watermarkIcon = contentView.findViewById(R.id.iv_watermark);
        watermarkText = contentView.findViewById(R.id.tv_watermark);
        handwriteIcon = contentView.findViewById(R.id.iv_handwrite);
        handwriteText = contentView.findViewById(R.id.tv_handwrite);
        objectLayout = contentView.findViewById(R.id.ll_object);
        watermarkLayout = contentView.findViewById(R.id.ll_watermark);
        handwriteLayout = contentView.findViewById(R.id.ll_handwrite);
        humanLayout = contentView.findViewById(R.id.ll_human);
        // The human remover entry stays hidden until the checked LiveData reports true.
        humanLayout.setVisibility(GONE);

        exportFileIcon = contentView.findViewById(R.id.ll_paper_old_style_export_file);
        int cornerRadius = ResourceUtil.defaultCornerRadius;
        // All four corner radii of the export icon background are 20dp converted to pixels.
        int dp20 = DimenUtil.dpToPx(20.0f);
        ShapeDrawable drawable = ResourceUtil.createRoundRectDrawable(dp20, dp20, dp20, dp20, Color.parseColor("#0D53FF"));
        exportFileIcon.setBackground(drawable);
        exportFileIcon.setImageDrawable(ResourceUtil.getDrawable("camera_finish.png"));
        // The confirm button is placed in the export icon's parent, which must be a FrameLayout or
        // the cast throws. It is centred there, and the hint observer shows exactly one of the two
        // views at a time.
        FrameLayout exportFileLayout = (FrameLayout) exportFileIcon.getParent();
        confirmButton = new TextView(getContext());
        confirmButton.setText(ResourceUtil.getString(R.string.layout_paint_bottom_d8178e31));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setVisibility(GONE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setSingleLine();
        confirmButton.setMinWidth(DimenUtil.dpToPx(85.0f));
        confirmButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 20.0f));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(40.0f));
        lp.gravity = Gravity.CENTER;
        confirmButton.setLayoutParams(lp);
        exportFileLayout.addView(confirmButton);
        // The click goes through onConfirmClick, which does nothing unless the hint value is TRUE.
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onConfirmClick(PaintBottomLayout.this);
            }
        });

        contentView.findViewById(R.id.ll_paper_export_old_style_left_shadow).setVisibility(GONE);

        strokeWidthText = contentView.findViewById(R.id.tv_stroke_wd);
        strokeSeekBar = contentView.findViewById(R.id.seek_bar);
        // setSplitTrack(false) draws the track without a gap around the thumb. Progress runs from
        // 0 to 100 and is handled by PaintBottomSeekBarListener once bind() runs.
        strokeSeekBar.setSplitTrack(false);
        strokeSeekBar.setMax(100);

        seekbarLayout = contentView.findViewById(R.id.ll_seekbar);
        seekbarLayout.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16.0f));
        seekbarContentLayout = contentView.findViewById(R.id.ll_seekbar_content);
        humanText = contentView.findViewById(R.id.tv_human);
        humanIcon = contentView.findViewById(R.id.iv_human);
        automaticTipLayout = contentView.findViewById(R.id.ll_automatic_tip);
        automaticRevokeText = contentView.findViewById(R.id.tv_automatic_revoke);
        autoRemoveLayout = contentView.findViewById(R.id.ll_auto_remove);
        closeButton = contentView.findViewById(R.id.iv_close);
        bubbleAngleView = contentView.findViewById(R.id.iv_bubble_angle);
        autoRemoveIcon = contentView.findViewById(R.id.iv_auto_remove);
        autoRemoveText = contentView.findViewById(R.id.tv_auto_remove);
        autoRemoveButton = contentView.findViewById(R.id.btn_auto_remove);
        autoRemoveButton.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 4.0f));
        autoTab = contentView.findViewById(R.id.tv_auto);
        manualTab = contentView.findViewById(R.id.tv_manual);
        contentView.findViewById(R.id.ll_auto_remove_content).setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 10.0f));
        contentView.findViewById(R.id.ll_auto_manual).setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.04f, Color.BLACK), 13.0f));

    }

    /**
     * Registers every click handler and LiveData observer. Observers use resultHost as lifecycle
     * owner, so they deliver only while it is active and are removed when it is destroyed. Calling
     * bind() a second time registers a second set of observers alongside the first.
     */
    public void bind(PaintViewModel viewModel, ScanTaskBuilder button, LifecycleDispatcher resultHost) {
        PaintBottomLayout.this.resultHost = resultHost;
        PaintBottomLayout.this.viewModel = viewModel;
        PaintBottomLayout.this.paintListener = button;
        // Each tool tap first records whether that tool was already selected, then sets it. The
        // error‑text event is posted only on an actual change, so tapping the active tool again
        // posts nothing. For the object tool, any visible guide message is cleared. The stats
        // report reads the tool after the change.
        objectLayout.setOnClickListener(v -> {
            boolean active = "object_remover".equals(this.viewModel.getToolTypeLiveData().getValue());
            this.viewModel.getToolTypeLiveData().setValue("object_remover");
            if (!active) {
                this.viewModel.getErrorTextLiveData().postEvent("object_remover");
            }
            if (this.viewModel.getMessageLiveData().getValue() != null) {
                this.viewModel.getMessageLiveData().setValue(null);
            }
            EraserStatHelper.reportObjectClick(paintListener, this.viewModel.getSelectedTool());
        });
        // Unlike the object tool, when the guide bubble currently shows this same tool, a text
        // event is posted. The text observer then sets the tool again and clears the message. The
        // message is cleared unconditionally afterwards in either case.
        watermarkLayout.setOnClickListener(v -> {
            boolean active = "watermark_remover".equals(this.viewModel.getToolTypeLiveData().getValue());
            this.viewModel.getToolTypeLiveData().setValue("watermark_remover");
            if (!active) {
                this.viewModel.getErrorTextLiveData().postEvent("watermark_remover");
            }
            if ("watermark_remover".equals(this.viewModel.getMessageLiveData().getValue())) {
                this.viewModel.getTextLiveData().postEvent("watermark_remover");
            }
            this.viewModel.getMessageLiveData().setValue(null);
            EraserStatHelper.reportWatermarkClick(paintListener, this.viewModel.getSelectedTool());
        });
        handwriteLayout.setOnClickListener(v -> {
            boolean active = "handwriting_remover".equals(this.viewModel.getToolTypeLiveData().getValue());
            this.viewModel.getToolTypeLiveData().setValue("handwriting_remover");
            if (!active) {
                this.viewModel.getErrorTextLiveData().postEvent("handwriting_remover");
            }
            if ("handwriting_remover".equals(this.viewModel.getMessageLiveData().getValue())) {
                this.viewModel.getTextLiveData().postEvent("handwriting_remover");
            }
            this.viewModel.getMessageLiveData().setValue(null);
            EraserStatHelper.reportWriteClick(paintListener, this.viewModel.getSelectedTool());
        });
        // Same pattern as the watermark and handwriting entries. The two stats calls are queued
        // through ThreadManager.post instead of running inline.
        humanLayout.setOnClickListener(v -> {
            boolean active = "human_remover".equals(this.viewModel.getToolTypeLiveData().getValue());
            this.viewModel.getToolTypeLiveData().setValue("human_remover");
            if (!active) {
                this.viewModel.getErrorTextLiveData().postEvent("human_remover");
            }
            if ("human_remover".equals(this.viewModel.getMessageLiveData().getValue())) {
                this.viewModel.getTextLiveData().postEvent("human_remover");
            }
            this.viewModel.getMessageLiveData().setValue(null);
            ThreadManager.post(2, () -> {
                EraserStatHelper.reportPeopleTabClick(paintListener);
                EraserStatHelper.reportPeopleEraserPageShow(paintListener);
            });
        });
        // These handlers live in separate classes that receive this layout and reach its state
        // through the static accessors.
        exportFileIcon.setOnClickListener(new PaintBottomResetClick(this));
        submitButton.setOnClickListener(new PaintBottomActionClick(this));
        cancelButton.setOnClickListener(new PaintBottomTabClick(this));
        strokeSeekBar.setOnSeekBarChangeListener(new PaintBottomSeekBarListener(this));
        // Switching to the automatic tab also sets the selection pair to (TRUE, TRUE) when the
        // last task still has pending labels. PaintBottomSelectAllObserver and the pair logic
        // react to that value.
        autoTab.setOnClickListener(v -> {
            this.viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.AUTOMATIC);
            if (this.viewModel.hasPendingLabels(this.viewModel.getLastTask())) {
                this.viewModel.getSelectionPairLiveData().setValue(new Pair<>(Boolean.TRUE, Boolean.TRUE));
            }
            EraserStatHelper.reportAutoButtonClick(paintListener, this.viewModel.getSelectedTool());
        });
        // A cutout signal is posted before the tab value changes to MANUAL, then the manual button
        // click is reported.
        manualTab.setOnClickListener(v -> {
            this.viewModel.getCutoutSignal().postEvent(null);
            this.viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
            EraserStatHelper.reportManualButtonClick(paintListener, this.viewModel.getSelectedTool());
        });
        automaticRevokeText.setOnClickListener(new PaintBottomSelectAllClick(this));
        viewModel.getSelectionPairLiveData().observe(resultHost, new PaintBottomSelectAllObserver(this));
        // In the AUTOMATIC branch isResultDisplayed is always true, so the paint panel is shown.
        // Automatic styling is applied only while labels are pending or the task is unfinished.
        // For example, with AUTOMATIC, finished true and no pending labels, the tab value changes
        // but the bar keeps its previous look. MANUAL with hint TRUE gives applyAutoMode(false)
        // and the paint panel.
        viewModel.getAutomaticTabLiveData().observe(resultHost, tab -> {
            boolean isAutomaticSelected = tab == PaintViewModel.CheckedTab.AUTOMATIC;
            boolean isResultDisplayed = this.viewModel.getHintLiveData().getValue() == Boolean.TRUE || isAutomaticSelected;
            if (isAutomaticSelected) {
                if (this.viewModel.hasPendingLabels(this.viewModel.getLastTask()) || !this.viewModel.getFinished()) {
                    applyAutoMode(true);
                    toggleStatusLayout(isResultDisplayed);
                }
            } else {
                applyAutoMode(false);
                toggleStatusLayout(isResultDisplayed);
            }
        });
        // This observer only ever forces automatic styling, and only when both values are TRUE. A
        // null pair or any FALSE leaves the bar unchanged.
        viewModel.getPairLiveData().observe(resultHost, pair -> {
            if (pair != null && pair.first == Boolean.TRUE && pair.second == Boolean.TRUE) {
                applyAutoMode(true);
            }
        });
        viewModel.getToolTypeLiveData().observe(resultHost, toolType -> {
        });
        // Recolours the four tool entries whenever the selected tool type changes.
        viewModel.getToolTypeLiveData().observe(resultHost, value -> updateRemoverSelection(this, value));
        // The paint panel is shown only for hint TRUE on the MANUAL tab, while the tab observer
        // shows it for AUTOMATIC. Whichever of the two observers fires last decides the panel
        // state. The confirm button replaces the export icon only when hint is TRUE on the
        // AUTOMATIC tab.
        viewModel.getHintLiveData().observe(resultHost, hint -> {
            PaintViewModel.CheckedTab checked = this.viewModel.getAutomaticTabLiveData().getValue();
            toggleStatusLayout(hint == Boolean.TRUE && checked == PaintViewModel.CheckedTab.MANUAL);
            if (checked == PaintViewModel.CheckedTab.AUTOMATIC) {
                if (hint == Boolean.TRUE) {
                    confirmButton.setVisibility(VISIBLE);
                    exportFileIcon.setVisibility(GONE);
                } else {
                    confirmButton.setVisibility(GONE);
                    exportFileIcon.setVisibility(VISIBLE);
                }
            } else {
                confirmButton.setVisibility(GONE);
                exportFileIcon.setVisibility(VISIBLE);
            }
            // The submit button is restyled only when the hint differs from the last applied
            // value. Repeated identical hints therefore skip recreating the drawable.
            if (submitEnabled != hint) {
                if (hint == Boolean.TRUE) {
                    submitButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 12.0f));
                    submitButton.setTextColor(Color.WHITE);
                } else {
                    submitButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#F8F8F8"), 12.0f));
                    submitButton.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
                }
            }
            submitEnabled = hint;
        });
        viewModel.getCheckedLiveData().observe(resultHost, checked -> {
            humanLayout.setVisibility(checked ? VISIBLE : GONE);
        });
        // The message is read before it is cleared, so the dismissal report carries the guide that
        // was showing. Clearing it hides the bubble through the message observer.
        closeButton.setOnClickListener(v -> {
            String message = viewModel.getMessageLiveData().getValue();
            viewModel.getMessageLiveData().setValue(null);
            ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideClickOff(button, viewModel.getSelectedTool(), message));
        });
        // A non‑null message shows the guide bubble. For each known tool it sets the icon, the two
        // texts and the bubble angle's left margin from a tool‑specific dimension. Any other
        // value, including object_remover, keeps the previous icon, texts and margin but still
        // shows the bubble. Every non‑null message sends a guide‑show report on a background
        // thread.
        viewModel.getMessageLiveData().observe(resultHost, message -> {
            boolean isVisible = message != null;
            autoRemoveLayout.setVisibility(isVisible ? VISIBLE : GONE);
            if (isVisible) {
                switch (message) {
                    case "human_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_human_white);
                        autoRemoveText.setText(ResourceUtil.getString(R.string.PaintBottomLayout_c655256d));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintBottomLayout_f4ae987e));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd196);
                        bubbleAngleView.setLayoutParams(params);
                    }
                    case "handwriting_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_handlewrite_white);
                        autoRemoveText.setText(ResourceUtil.getString(R.string.PaintBottomLayout_1266bf07));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintBottomLayout_170238c0));
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params2.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd146);
                        bubbleAngleView.setLayoutParams(params2);
                    }
                    case "watermark_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_water_mark_white);
                        autoRemoveText.setText(ResourceUtil.getString(R.string.PaintBottomLayout_1b699aee));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintBottomLayout_870ae02d));
                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params3.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd90);
                        bubbleAngleView.setLayoutParams(params3);
                    }
                    default -> {
                    }
                }
                ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideShow(button, viewModel.getSelectedTool(), message));
            }
        });
        // Re‑emits the current message as a text event. The text observer then selects the
        // matching tool and clears the message, which hides the bubble.
        autoRemoveButton.setOnClickListener(v -> {
            String message = this.viewModel.getMessageLiveData().getValue();
            this.viewModel.getTextLiveData().postEvent(message);
            ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideClick(button, viewModel.getSelectedTool(), message));
        });
        // A null text is ignored. A non‑null text that matches none of the three tools selects
        // nothing but still clears the message.
        viewModel.getTextLiveData().observeEvent(resultHost, text -> {
            if (text != null) {
                if ("watermark_remover".equals(text)) {
                    this.viewModel.getToolTypeLiveData().setValue("watermark_remover");
                } else if ("handwriting_remover".equals(text)) {
                    this.viewModel.getToolTypeLiveData().setValue("handwriting_remover");
                } else if ("human_remover".equals(text)) {
                    this.viewModel.getToolTypeLiveData().setValue("human_remover");
                }
                this.viewModel.getMessageLiveData().setValue(null);
            }
        });
    }

    /**
     * Applies automatic (true) or manual (false) styling. The active tab gets the dark text and
     * white rounded background, and the seek bar content and the automatic tip are shown one at a
     * time. startLiveData is set to the opposite of checked. The page‑show report is sent only
     * when the mode differs from the previous call.
     */
    private void applyAutoMode(boolean checked) {
        autoTab.setTextColor(checked ? Color.parseColor("#222222") : Color.parseColor("#999999"));
        manualTab.setTextColor(checked ? Color.parseColor("#999999") : Color.parseColor("#222222"));
        autoTab.setBackground(checked ? ShapeDrawables.createRoundedShape(Color.WHITE, 10.0f) : null);
        manualTab.setBackground(checked ? null : ShapeDrawables.createRoundedShape(Color.WHITE, 10.0f));
        seekbarContentLayout.setVisibility(checked ? GONE : VISIBLE);
        automaticTipLayout.setVisibility(checked ? VISIBLE : GONE);
        if (checked) {
            viewModel.getStartLiveData().setValue(false);
        } else {
            viewModel.getStartLiveData().setValue(true);
        }
        if (autoModeChecked != checked) {
            ThreadManager.execute(() -> {
                if (checked) {
                    EraserStatHelper.reportAutoEraserPageShow(paintListener, viewModel.getSelectedTool());
                } else {
                    EraserStatHelper.reportHandEraserPageShow(paintListener, viewModel.getSelectedTool());
                }
            });
        }
        autoModeChecked = checked;
    }

    /**
     * The panel being hidden uses INVISIBLE rather than GONE, so it keeps its space and the bar
     * height stays the same between states. The white rounded background moves between
     * contentLayout and seekbarLayout, so only one of them carries it at a time.
     */
    private void toggleStatusLayout(boolean showPaint) {
        if (showPaint) {
            statusPaintLayout.setVisibility(VISIBLE);
            statusPreviewLayout.setVisibility(INVISIBLE);
            seekbarLayout.setBackground(null);
            contentLayout.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16.0f));
        } else {
            statusPaintLayout.setVisibility(INVISIBLE);
            statusPreviewLayout.setVisibility(VISIBLE);
            contentLayout.setBackground(null);
            seekbarLayout.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16.0f));
        }
    }

    /**
     * Static so that code outside an instance can apply a selection. Exactly one of the four flags
     * is true for a known tool value. For null or an unknown value all entries take the inactive
     * colour. The human entry is tinted with a colour filter instead of swapping images like the
     * other three.
     */
    public static void updateRemoverSelection(PaintBottomLayout layout, String value) {
        boolean isObjectTool = "object_remover".equals(value);
        boolean isWatermarkTool = "watermark_remover".equals(value);
        boolean isHandwriteTool = "handwriting_remover".equals(value);
        boolean isHumanTool = "human_remover".equals(value);
        int activeColor = Color.parseColor("#0D53FF");
        int inactiveColor = Color.parseColor("#222222");
        layout.objectText.setTextColor(isObjectTool ? activeColor : inactiveColor);
        layout.objectIcon.setImageResource(isObjectTool ? R.drawable.icon_object_check : R.drawable.icon_object_uncheck);
        layout.watermarkText.setTextColor(isWatermarkTool ? activeColor : inactiveColor);
        layout.watermarkIcon.setImageResource(isWatermarkTool ? R.drawable.icon_water_check : R.drawable.icon_water_uncheck);
        layout.handwriteText.setTextColor(isHandwriteTool ? activeColor : inactiveColor);
        layout.handwriteIcon.setImageResource(isHandwriteTool ? R.drawable.icon_handlewrite_checked : R.drawable.icon_handwrite_uncheck);
        layout.humanText.setTextColor(isHumanTool ? activeColor : inactiveColor);
        layout.humanIcon.setColorFilter(isHumanTool ? activeColor : inactiveColor);
    }

    /**
     * These package‑level static accessors let the helper listener classes passed this layout in
     * bind() read fields that are otherwise private.
     */
    static ScanTaskBuilder getPaintListener(PaintBottomLayout layout) {
        return layout.paintListener;
    }

    static PaintViewModel getViewModel(PaintBottomLayout layout) {
        return layout.viewModel;
    }

    static TextView getAutomaticRevokeText(PaintBottomLayout layout) {
        return layout.automaticRevokeText;
    }

    static TextView getStrokeWidthText(PaintBottomLayout layout) {
        return layout.strokeWidthText;
    }

    /**
     * Acts only when the hint is TRUE. It posts the confirm signal, then reports by tab: AUTOMATIC
     * sends an auto remove action labelled "confirm", and any other tab value, including null,
     * sends a manual confirm together with the view model's manual erase info.
     */
    static void onConfirmClick(PaintBottomLayout layout) {
        if (layout.viewModel.getHintLiveData().getValue() == Boolean.TRUE) {
            layout.viewModel.getConfirmSignal().postEvent(null);
            if (layout.viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                EraserStatHelper.reportAutoRemoveAction(layout.paintListener, layout.viewModel.getSelectedTool(), "confirm");
            } else {
                EraserStatHelper.reportManualRemoveConfirm(layout.paintListener, layout.viewModel.getSelectedTool(), layout.viewModel.getManualEraseInfo());
            }
        }
    }
}
