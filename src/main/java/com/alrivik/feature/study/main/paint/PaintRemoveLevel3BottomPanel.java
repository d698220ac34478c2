/*
 * Builds the remove-tool bottom panel and keeps it in step with a shared PaintViewModel.
 * initContent inflates the layout into contentContainer and caches its views. bind must run after
 * initContent because it uses those cached views: it stores the view model, the scan params and
 * the lifecycle owner, then attaches click listeners and LiveData observers. Tab taps write the
 * chosen tool or the auto/manual mode into the view model. Observers then redraw the tab styles,
 * the seek bar area, the auto-remove guide bubble and the confirm button from that state. Usage
 * statistics go through EraserStatHelper, mostly on background threads.
 */
package com.alrivik.feature.study.main.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import ui.drawable.ShapeDrawables;

public class PaintRemoveLevel3BottomPanel extends Level3BottomPanel {
    private LifecycleDispatcher lifecycleOwner;
    private PaintViewModel viewModel;
    private TextView objectTab;
    private TextView watermarkTab;
    private TextView handwriteTab;
    private TextView humanTab;
    private TextView autoTab;
    private TextView manualTab;
    private AppCompatSeekBar strokeSeekBar;
    private TextView strokeWidthText;
    private View seekBarContainer;
    private View seekBarContent;
    private View automaticTip;
    private TextView automaticRevokeText;
    private View autoRemoveLayout;
    private View closeButton2;
    private View bubbleAngleView;
    private ImageView autoRemoveIcon;
    private TextView autoRemoveTitle;
    private TextView autoRemoveButton;

    /**
     * Last confirm-button state pushed by the hint observer. It starts true, so setYesBtnEnable is
     * first called only when a hint value arrives that differs from it.
     */
    private boolean yesBtnEnabled = true;
    /**
     * Mode last applied by switchMode, used to report page-show statistics only on a real change.
     * It starts false, so a first switchMode(false) reports nothing, while a first
     * switchMode(true) reports the auto page.
     */
    private boolean autoMode;

    private ScanTaskBuilder removeParams;

    /**
     * Title and the two button labels come from string resources and are set once, at
     * construction.
     */
    public PaintRemoveLevel3BottomPanel(@NonNull Context context) {
        super(context);
        setTitle(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_5ee64444));
        setButtonTexts(ResourceUtil.getString(R.string.layout_paint_bottom_d8178e31), ResourceUtil.getString(R.string.layout_paint_bottom_ca784ac8));
    }

    @Override
    public void initContent() {
        // Inflated without attaching, then added at the end with explicit params: full width and
        // content height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.paint_remove_level3_bottom_panel, contentContainer, false);
        objectTab = view.findViewById(R.id.tv_object);
        watermarkTab = view.findViewById(R.id.tv_watermark);
        handwriteTab = view.findViewById(R.id.tv_handwrite);
        humanTab = view.findViewById(R.id.tv_human);
        // Hidden at start; only the checked LiveData observer in bind can show it again.
        humanTab.setVisibility(View.GONE);
        autoTab = view.findViewById(R.id.tv_auto);
        manualTab = view.findViewById(R.id.tv_manual);
        seekBarContainer = view.findViewById(R.id.ll_seekbar);
        seekBarContainer.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16));
        seekBarContent = view.findViewById(R.id.ll_seekbar_content);
        strokeSeekBar = view.findViewById(R.id.seek_bar);
        strokeSeekBar.setSplitTrack(false);
        // Progress runs from 0 to 100; changes are handled by the seek listener installed in bind.
        strokeSeekBar.setMax(100);
        strokeWidthText = view.findViewById(R.id.tv_stroke_wd);
        automaticTip = view.findViewById(R.id.ll_automatic_tip);
        automaticRevokeText = view.findViewById(R.id.tv_automatic_revoke);
        autoRemoveLayout = view.findViewById(R.id.ll_auto_remove);
        closeButton2 = view.findViewById(R.id.iv_close);
        bubbleAngleView = view.findViewById(R.id.iv_bubble_angle);
        // Flipped half a turn. Its left margin is set per tool later, in the message observer.
        bubbleAngleView.setRotation(180);
        autoRemoveIcon = view.findViewById(R.id.iv_auto_remove);
        autoRemoveTitle = view.findViewById(R.id.tv_auto_remove);
        autoRemoveButton = view.findViewById(R.id.btn_auto_remove);
        autoRemoveButton.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 4));
        View autoRemoveButtonLayout = view.findViewById(R.id.ll_auto_remove_content);
        autoRemoveButtonLayout.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 10));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(view, params);
    }

    /**
     * Every observer is tied to lifecycleOwner, so the observers stop with it. Calling bind twice
     * would register a second set of listeners and observers.
     */
    public void bind(PaintViewModel viewModel, ScanTaskBuilder removeParams, LifecycleDispatcher lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
        this.removeParams = removeParams;
        // The panel's own button actions are routed to PaintRemoveLevel3BottomPanelActionListener,
        // which is given this panel.
        this.setCallback(new PaintRemoveLevel3BottomPanelActionListener(this));
        objectTab.setOnClickListener(v -> {
            // Tool taps are ignored while the hint is TRUE in MANUAL mode. A null hint counts as
            // not TRUE, so taps go through.
            if (viewModel.getHintLiveData().getValue() == Boolean.TRUE && viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.MANUAL) {
                return;
            }
            // Read before setValue so that the error-text event is posted only when the tool
            // actually changes, not on a repeated tap.
            boolean sameTool = "object_remover".equals(viewModel.getToolTypeLiveData().getValue());
            viewModel.getToolTypeLiveData().setValue("object_remover");
            if (!sameTool) {
                viewModel.getErrorTextLiveData().postEvent("object_remover");
            }
            // Unlike the watermark and handwriting tabs, this tab only clears a pending guide
            // message; it never turns it into a text event.
            if (viewModel.getMessageLiveData().getValue() != null) {
                viewModel.getMessageLiveData().setValue(null);
            }
            EraserStatHelper.reportObjectClick(removeParams, viewModel.getSelectedTool());
        });
        watermarkTab.setOnClickListener(v -> {
            if (viewModel.getHintLiveData().getValue() == Boolean.TRUE && viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.MANUAL) {
                return;
            }
            boolean sameTool = "watermark_remover".equals(viewModel.getToolTypeLiveData().getValue());
            viewModel.getToolTypeLiveData().setValue("watermark_remover");
            if (!sameTool) {
                viewModel.getErrorTextLiveData().postEvent("watermark_remover");
            }
            // If the guide bubble is currently offering this same tool, tapping the tab acts like
            // tapping the guide button and posts the text event. The message is cleared in either
            // case.
            if ("watermark_remover".equals(viewModel.getMessageLiveData().getValue())) {
                viewModel.getTextLiveData().postEvent("watermark_remover");
            }
            viewModel.getMessageLiveData().setValue(null);
            EraserStatHelper.reportWatermarkClick(removeParams, viewModel.getSelectedTool());
        });
        handwriteTab.setOnClickListener(v -> {
            if (viewModel.getHintLiveData().getValue() == Boolean.TRUE && viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.MANUAL) {
                return;
            }
            boolean sameTool = "handwriting_remover".equals(viewModel.getToolTypeLiveData().getValue());
            viewModel.getToolTypeLiveData().setValue("handwriting_remover");
            if (!sameTool) {
                viewModel.getErrorTextLiveData().postEvent("handwriting_remover");
            }
            if ("handwriting_remover".equals(viewModel.getMessageLiveData().getValue())) {
                viewModel.getTextLiveData().postEvent("handwriting_remover");
            }
            viewModel.getMessageLiveData().setValue(null);
            EraserStatHelper.reportWriteClick(removeParams, viewModel.getSelectedTool());
        });
        // This tab checks only the hint, whatever the auto/manual mode is, and its statistics do
        // not include the selected tool.
        humanTab.setOnClickListener(v -> {
            if (viewModel.getHintLiveData().getValue() == Boolean.TRUE) {
                return;
            }
            boolean sameTool = "human_remover".equals(viewModel.getToolTypeLiveData().getValue());
            viewModel.getToolTypeLiveData().setValue("human_remover");

            if (!sameTool) {
                viewModel.getErrorTextLiveData().postEvent("human_remover");
            }
            if ("human_remover".equals(viewModel.getMessageLiveData().getValue())) {
                viewModel.getTextLiveData().postEvent("human_remover");
            }
            viewModel.getMessageLiveData().setValue(null);
            // Both human-tab reports are queued together in one task rather than sent on the click
            // thread.
            ThreadManager.post(2, () -> {
                EraserStatHelper.reportPeopleTabClick(removeParams);
                EraserStatHelper.reportPeopleEraserPageShow(removeParams);
            });
        });
        strokeSeekBar.setOnSeekBarChangeListener(new PaintRemoveLevel3BottomPanelSeekListener(this));
        // If the last task still has pending labels, the selection pair is set to (TRUE, TRUE).
        // The select-all observer registered below receives that pair.
        autoTab.setOnClickListener(v -> {
            viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.AUTOMATIC);
            if (viewModel.hasPendingLabels(viewModel.getLastTask())) {
                viewModel.getSelectionPairLiveData().setValue(Pair.create(Boolean.TRUE, Boolean.TRUE));
            }
            EraserStatHelper.reportAutoButtonClick(removeParams, viewModel.getSelectedTool());
        });
        manualTab.setOnClickListener(v -> {
            viewModel.getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
            // Switching to manual also posts a cutout signal with a null payload.
            viewModel.getCutoutSignal().postEvent(null);
            EraserStatHelper.reportManualButtonClick(removeParams, viewModel.getSelectedTool());
        });
        automaticRevokeText.setOnClickListener(new PaintRemoveLevel3BottomPanelSelectAllClickListener(this));
        viewModel.getSelectionPairLiveData().observe(lifecycleOwner, new PaintRemoveLevel3BottomPanelSelectAllObserver(this));

        // The hint flag is forced on in automatic mode. The layout is updated unless the mode is
        // automatic, no labels are pending and the view model reports finished. For example,
        // AUTOMATIC with no pending labels and finished true leaves the panel as it was, while
        // MANUAL always reapplies.
        viewModel.getAutomaticTabLiveData().observe(lifecycleOwner, checkedTab -> {
            boolean automatic = checkedTab == PaintViewModel.CheckedTab.AUTOMATIC;
            boolean hint = viewModel.getHintLiveData().getValue() == Boolean.TRUE || automatic;
            if (!automatic || viewModel.hasPendingLabels(viewModel.getLastTask()) || !viewModel.getFinished()) {
                switchMode(automatic);
                applySeekBarState(hint);
            }
        });
        // Only a non-null pair with both values TRUE switches to the automatic layout; anything
        // else is ignored here.
        viewModel.getPairLiveData().observe(lifecycleOwner, pair -> {
            if (pair != null && pair.first == Boolean.TRUE && pair.second == Boolean.TRUE) {
                switchMode(true);
            }
        });
        // The selected tool's tab is bold in 0xFF222222, and the others are normal in 0xFF666666.
        // A null or unknown tool value leaves all four tabs normal.
        viewModel.getToolTypeLiveData().observe(lifecycleOwner, tool -> {
            boolean object = "object_remover".equals(tool);
            boolean watermark = "watermark_remover".equals(tool);
            boolean handwrite = "handwriting_remover".equals(tool);
            boolean human = "human_remover".equals(tool);
            objectTab.setTypeface(null, object ? Typeface.BOLD : Typeface.NORMAL);
            objectTab.setTextColor(object ? 0XFF222222 : 0XFF666666);
            watermarkTab.setTypeface(null, watermark ? Typeface.BOLD : Typeface.NORMAL);
            watermarkTab.setTextColor(watermark ? 0XFF222222 : 0XFF666666);
            handwriteTab.setTypeface(null, handwrite ? Typeface.BOLD : Typeface.NORMAL);
            handwriteTab.setTextColor(handwrite ? 0XFF222222 : 0XFF666666);
            humanTab.setTypeface(null, human ? Typeface.BOLD : Typeface.NORMAL);
            humanTab.setTextColor(human ? 0XFF222222 : 0XFF666666);
        });
        // The seek bar area switches to mode 1 when the mode is AUTOMATIC or the hint is TRUE. The
        // confirm button is updated only when the hint differs from the cached state, and the
        // cache is refreshed afterwards.
        viewModel.getHintLiveData().observe(lifecycleOwner, hint -> {
            boolean show = viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC || hint == Boolean.TRUE;
            applySeekBarState(show);
            if (yesBtnEnabled != hint) {
                setYesBtnEnable(hint == Boolean.TRUE);
            }
            yesBtnEnabled = hint == Boolean.TRUE;
        });
        // The human tab's visibility follows the checked flag.
        viewModel.getCheckedLiveData().observe(lifecycleOwner, show -> {
            humanTab.setVisibility(show ? View.VISIBLE : View.GONE);
        });

        closeButton2.setOnClickListener(v -> {
            // The tool is read before clearing so that the dismissal statistic still names the
            // guide that was closed.
            String tool = viewModel.getMessageLiveData().getValue();
            viewModel.getMessageLiveData().setValue(null);
            ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideClickOff(removeParams, viewModel.getSelectedTool(), tool));
        });
        // A null tool hides the guide bubble. Each of the three known tools sets its own icon,
        // texts and bubble-angle margin. Any other non-null value shows the bubble with its
        // previous content and still reports a guide show.
        viewModel.getMessageLiveData().observe(lifecycleOwner, tool -> {
            boolean show = tool != null;
            autoRemoveLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                switch (tool) {
                    case "watermark_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_water_mark_white);
                        autoRemoveTitle.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_111a4c09));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_88a5103c));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd92);
                        bubbleAngleView.setLayoutParams(params);
                    }
                    case "handwriting_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_handlewrite_white);
                        autoRemoveTitle.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_422188e4));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_6d200e0e));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd144);
                        bubbleAngleView.setLayoutParams(params);
                    }
                    case "human_remover" -> {
                        autoRemoveIcon.setImageResource(R.drawable.icon_human_white);
                        autoRemoveTitle.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_ff45273b));
                        autoRemoveButton.setText(ResourceUtil.getString(R.string.PaintRemoveLevel3BottomPanel_56577b06));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleAngleView.getLayoutParams();
                        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd196);
                        bubbleAngleView.setLayoutParams(params);
                    }
                    default -> {
                    }
                }
                ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideShow(removeParams, viewModel.getSelectedTool(), tool));
            }
        });
        // Posts the currently offered tool as a text event. The text-event observer below then
        // switches to that tool and clears the message.
        autoRemoveButton.setOnClickListener(v -> {
            String tool = viewModel.getMessageLiveData().getValue();
            viewModel.getTextLiveData().postEvent(tool);
            ThreadManager.execute(() -> EraserStatHelper.reportAutoGuideClick(removeParams, viewModel.getSelectedTool(), tool));
        });
        // Null events are ignored. Only the watermark, handwriting and human tools change the tool
        // type; any other string leaves the tool as it is but still clears the guide message.
        viewModel.getTextLiveData().observeEvent(lifecycleOwner, tool -> {
            if (tool == null) {
                return;
            }
            if ("watermark_remover".equals(tool)) {
                viewModel.getToolTypeLiveData().setValue("watermark_remover");
            } else if ("handwriting_remover".equals(tool)) {
                viewModel.getToolTypeLiveData().setValue("handwriting_remover");
            } else if ("human_remover".equals(tool)) {
                viewModel.getToolTypeLiveData().setValue("human_remover");
            }
            viewModel.getMessageLiveData().setValue(null);
        });
    }

    /**
     * Auto mode highlights the auto tab, hides the seek bar content, shows the automatic tip and
     * sets the start flag to FALSE. Manual mode does the reverse and sets the flag to TRUE. The UI
     * is redrawn on every call, even when the mode is unchanged.
     */
    private void switchMode(boolean auto) {
        autoTab.setTextColor(auto ? Color.parseColor("#222222") : Color.parseColor("#999999"));
        manualTab.setTextColor(auto ? Color.parseColor("#999999") : Color.parseColor("#222222"));
        autoTab.setBackground(auto ? ShapeDrawables.createRoundedShape(0x0A000000, 10) : null);
        manualTab.setBackground(auto ? null : ShapeDrawables.createRoundedShape(0x0A000000, 10));
        seekBarContent.setVisibility(auto ? View.GONE : View.VISIBLE);
        automaticTip.setVisibility(auto ? View.VISIBLE : View.GONE);
        if (auto) {
            viewModel.getStartLiveData().setValue(Boolean.FALSE);
        } else {
            viewModel.getStartLiveData().setValue(Boolean.TRUE);
        }
        if (autoMode != auto) {
            // The page-show report captures the new mode, so it names the page being entered
            // rather than the one being left.
            ThreadManager.execute(() -> {
                if (auto) {
                    EraserStatHelper.reportAutoEraserPageShow(removeParams, viewModel.getSelectedTool());
                } else {
                    EraserStatHelper.reportHandEraserPageShow(removeParams, viewModel.getSelectedTool());
                }
            });
        }
        autoMode = auto;
    }

    /**
     * When enabled, the container switches to mode 1 with no background. Otherwise it returns to
     * mode 0 with the same white rounded background that initContent set.
     */
    private void applySeekBarState(boolean enable) {
        if (enable) {
            setMode(1);
            seekBarContainer.setBackground(null);
        } else {
            setMode(0);
            seekBarContainer.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16));
        }
    }

    /**
     * Package-level static accessors that return a field of the given panel. bind passes this
     * panel to the listener and observer classes it creates.
     */
    static TextView getStrokeWidthText(PaintRemoveLevel3BottomPanel panel) {
        return panel.strokeWidthText;
    }

    static ScanTaskBuilder getRemoveParams(PaintRemoveLevel3BottomPanel panel) {
        return panel.removeParams;
    }

    static PaintViewModel getViewModel(PaintRemoveLevel3BottomPanel panel) {
        return panel.viewModel;
    }

    static TextView getAutomaticRevokeText(PaintRemoveLevel3BottomPanel panel) {
        return panel.automaticRevokeText;
    }
}
