/*
 * Shows a dismissible strip with the remaining free uses of the object-removal or human-removal
 * tool, plus an action button and a close button. Both constructors run initViews to build the
 * row; bindData must then be called to attach the click listeners, observe the view model's widget
 * state and tool type, and restyle the strip for the SVIP or default VIP type. Both observers go
 * through refreshTip, and the tool-type observer reuses the last cached cost result, so switching
 * tools re-evaluates without a new state. Each time refreshTip or the close button changes
 * visibility, the view model's hidden flag is set to match: true while the strip shows, false when
 * it hides.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;
import app.scan3.ScanTaskBuilder;
import ui.drawable.ShapeDrawables;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public class FreeCountRemindLayout extends LinearLayout {

    /**
     * Both format strings are resolved once, when the class loads, and are filled with the free
     * count in refreshTip.
     */
    private static final String freeCountTipFormat = ResourceUtil.getString(R.string.sk_paint_free_count_tip);
    private static final String humanFreeCountTipFormat = ResourceUtil.getString(R.string.sk_paint_free_count_human_tip);
    /**
     * Set only by the close button and never cleared, so after a close refreshTip keeps the strip
     * hidden for the life of this view.
     */
    private boolean dismissed;
    private TextView tipText;
    private TextView actionText;
    private ImageView closeButton;
    private ImageView iconView;

    /**
     * Last widget state received, kept so a tool-type change can refresh; null until the first
     * state arrives, and then refreshTip returns early.
     */
    private FreeCostResult countInfo;

    public FreeCountRemindLayout(Context context) {
        super(context);
        initViews(context);
    }

    public FreeCountRemindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A null result returns without touching visibility. Example: tool "human_remover", state
     * FREE_COUNT, count 3 makes the strip visible, sets hidden to true and formats the human tip
     * with 3.
     */
    private void refreshTip(PaintViewModel viewModel, FreeCostResult costResult) {
        if (costResult == null) {
            return;
        }
        String toolType = viewModel.getToolTypeLiveData().getValue();
        // A null tool type, or any tool other than the two removers, hides the strip just as a
        // close does.
        if (dismissed || (!"object_remover".equals(toolType) && !"human_remover".equals(toolType))) {
            setVisibility(GONE);
            viewModel.getHiddenLiveData().setValue(false);
            return;
        }
        if (costResult.state == SvipFreeCostCommonLayout.State.FREE_COUNT) {
            setVisibility(VISIBLE);
            viewModel.getHiddenLiveData().setValue(true);
            if ("object_remover".equals(toolType)) {
                tipText.setText(String.format(Locale.CHINA, freeCountTipFormat, costResult.count));
            } else {
                tipText.setText(String.format(Locale.CHINA, humanFreeCountTipFormat, costResult.count));
            }
        } else {
            viewModel.getHiddenLiveData().setValue(false);
            setVisibility(GONE);
        }
    }

    /**
     * Each call replaces the click listeners but adds another pair of observers, tied to the
     * presenter's lifecycle owner.
     */
    public void bindData(PaintViewModel viewModel, ScanTaskBuilder taskBuilder, PaintRemoveWindowPresenter presenter) {
        closeButton.setOnClickListener(v -> {
            dismissed = true;
            setVisibility(GONE);
            viewModel.getHiddenLiveData().setValue(false);
        });
        actionText.setOnClickListener(v -> {
            // The button only posts an event with no payload; what happens next belongs to whoever
            // observes the action event.
            viewModel.getActionLiveData().postEvent(null);
        });
        viewModel.getWidgetStateLiveData().observe(presenter.getLifecycleOwner(), (FreeCostResult costResult) -> {
            countInfo = costResult;
            refreshTip(viewModel, costResult);
        });
        viewModel.getToolTypeLiveData().observe(presenter.getLifecycleOwner(), toolType -> {
            refreshTip(viewModel, countInfo);
        });
        // Any value other than SVIP takes the default styling branch.
        CameraVipPurchasePanelManager.VIP_TYPE vipType = (CameraVipPurchasePanelManager.VIP_TYPE) taskBuilder.getConfigValue(RenneToKeys.KEY_VIP_TYPE, null);
        if (vipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP) {
            actionText.setText(ResourceUtil.getString(R.string.SVIPFreeCountRemindLayout_8cb03fc9));
            tipText.setTextColor(Color.parseColor("#FF6E1D1D"));
            setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL,
                    new float[]{12f, 12f, 0, 0}, Color.parseColor("#FFDAD1"), Color.parseColor("#FFE8E2")));
            // The action text colour depends on whether camera VIP is enabled at the time of
            // binding, not on later changes.
            actionText.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE3DC : Color.WHITE);
            actionText.setBackground(ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), Color.parseColor("#FF6E1D1D")
            ));
            iconView.setImageResource(R.drawable.icon_picture_svip_icon);
        } else {
            // This branch repeats the colours and background that initViews set, except that the
            // icon and text come from the member helper and string resource again.
            tipText.setTextColor(Color.parseColor("#7E4C53"));
            actionText.setText(ResourceUtil.getString(R.string.FreeCountRemindLayout_8cb03fc9));
            actionText.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE8C4 : Color.WHITE);
            actionText.setBackground(ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), Color.parseColor("#3E3E3E")
            ));
            setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL,
                    new float[]{12f, 12f, 0, 0}, Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
            iconView.setImageResource(CameraMemberHelper.getMemberIconRes());
        }
    }

    /**
     * Public and run from both constructors; a further call would add a second set of children to
     * this layout.
     */
    public void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // Left 12dp, right 5dp, bottom 12dp and no top padding.
        setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(5f), DimenUtil.dpToPx(12f));
        iconView = new ImageView(context);
        iconView.setImageResource(CameraMemberHelper.getMemberIconRes());
        addView(iconView, DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(HORIZONTAL);
        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setTextColor(Color.parseColor("#7E4C53"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(4f);
        linearLayout.addView(tipText, params);

        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionText.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE8C4 : Color.WHITE);
        actionText.setText(ResourceUtil.getString(R.string.FreeCountRemindLayout_8cb03fc9));
        actionText.setGravity(Gravity.CENTER);
        actionText.setBackground(ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), Color.parseColor("#3E3E3E")
        ));
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(20f));
        actionText.setPadding(DimenUtil.dpToPx(6f), 0, DimenUtil.dpToPx(6f), 0);
        params2.leftMargin = DimenUtil.dpToPx(8f);
        linearLayout.addView(actionText, params2);
        // A width of 0 with weight 1 gives the tip-and-action group all the width left after the
        // 20dp icon and the 26dp close button, which pushes the close button to the right edge.
        addView(linearLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.icon_paint_close);
        // 5dp padding inside a 26dp box leaves 16dp for the image while keeping the larger touch
        // area.
        closeButton.setPadding(DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(5f));
        addView(closeButton, DimenUtil.dpToPx(26f), DimenUtil.dpToPx(26f));

        // This default gradient is replaced in bindData by the one chosen for the VIP type.
        setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL,
                new float[]{12f, 12f, 0, 0}, Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
    }
}
