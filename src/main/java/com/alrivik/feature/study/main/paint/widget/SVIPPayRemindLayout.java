/*
 * Shows a horizontal tip bar with a member icon, tip text, a small action button and a close icon
 * over a gradient background. initView builds the views with default styling. bindData wires the
 * close button to a sticky dismissed flag and the action button to the view model's zoom-out
 * signal plus a click stat. It also subscribes to two view model streams, and each emission
 * recomputes whether the bar should show: only while the presenter is detecting, membership is not
 * valid and the user has not dismissed it. Each recomputation also writes the result to the view
 * model's flag LiveData. Finally, the configured VIP type picks SVIP or default colors and icon.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;
import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import ui.drawable.ShapeDrawables;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class SVIPPayRemindLayout extends LinearLayout {
    // Set once the user closes the tip, keeping it hidden afterwards
    private boolean dismissed = false;
    /**
     * Kept as a field so bindData can recolor the text for the SVIP style.
     */
    private TextView tipTextView;
    private ImageView vipIcon;

    private TextView vipButton;
    private ImageView closeButton;

    public SVIPPayRemindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SVIPPayRemindLayout(Context context) {
        super(context);
        initView(context);
    }

    private void reportTipShow(ScanTaskBuilder scanTaskBuilder, PaintViewModel viewModel, boolean visible) {
        // Logs only on a hidden-to-visible transition by reading the current visibility. Callers
        // must therefore report before calling setVisibility, or the exposure would never be seen
        // as new.
        if (visible && getVisibility() == GONE) {
            String currentSelectedTool = viewModel.getSelectedTool();
            // Copying into a new HashMap lets tip_type be added without writing into the map
            // returned by buildCommonParams.
            HashMap param = new HashMap<>(EraserStatHelper.buildCommonParams(scanTaskBuilder, currentSelectedTool));
            // The watermark_remover tool maps to "watermark", and any other tool, including null,
            // maps to "write".
            param.put("tip_type", "watermark_remover".equals(currentSelectedTool) ? "watermark" : "write");
            StatAgent.trackExposure(StatEvent.create("page_visual_eraser", "tip_show", SpmUtils.joinWithDots("visual", "eraser", "tip", "show"), "visual"), param);
        }
    }

    public void bindData(PaintViewModel paintViewModel, ScanTaskBuilder scanTaskBuilder, PaintRemoveWindowPresenter presenter) {
        // Setting dismissed makes every later recomputation produce false, so the bar stays
        // hidden. The flag LiveData is cleared at once so observers need not wait for the next
        // emission.
        closeButton.setOnClickListener(v -> {
            dismissed = true;
            setVisibility(GONE);
            paintViewModel.getFlagLiveData().setValue(false);
        });
        vipButton.setOnClickListener(v -> {
            // The action button sends the zoom-out signal and records a click under the tip_undo
            // event, with the same parameters as the exposure.
            paintViewModel.getZoomOutSignal().send(null);
            String currentSelectedTool = paintViewModel.getSelectedTool();
            HashMap param = new HashMap<>(EraserStatHelper.buildCommonParams(scanTaskBuilder, currentSelectedTool));
            param.put("tip_type", "watermark_remover".equals(currentSelectedTool) ? "watermark" : "write");
            StatAgent.trackClick(StatEvent.create("page_visual_eraser", "tip_undo", SpmUtils.joinWithDots("visual", "eraser", "tip", "undo"), "visual"), param);
        });
        // The emitted count value is ignored; each emission only triggers the recomputation. For
        // example, detecting with no valid membership and no dismissal gives enable true, and a
        // later emission after membership becomes valid gives false and hides the bar.
        paintViewModel.getCountLiveData().subscribe(presenter.getLifecycleOwner(), integer -> {
            boolean isLock = presenter.isDetecting() && !CameraMemberHelper.isMemberValid();
            boolean enable = isLock && !dismissed;
            reportTipShow(scanTaskBuilder, paintViewModel, enable);
            setVisibility(enable ? VISIBLE : GONE);
            paintViewModel.getFlagLiveData().setValue(enable);
        });
        // The result stream repeats the same recomputation, so the bar updates whichever stream
        // emits first.
        paintViewModel.getResultLiveData().subscribe(presenter.getLifecycleOwner(), result -> {
            boolean isLock = presenter.isDetecting() && !CameraMemberHelper.isMemberValid();
            boolean enable = isLock && !dismissed;
            reportTipShow(scanTaskBuilder, paintViewModel, enable);
            setVisibility(enable ? VISIBLE : GONE);
            paintViewModel.getFlagLiveData().setValue(enable);
        });
        // A missing config value defaults to null, which falls to the else branch and keeps the
        // default styling.
        CameraVipPurchasePanelManager.VIP_TYPE vipType = (CameraVipPurchasePanelManager.VIP_TYPE) scanTaskBuilder.getConfigValue(RenneToKeys.KEY_VIP_TYPE, null);
        if (vipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP) {
            tipTextView.setTextColor(Color.parseColor("#FF6E1D1D"));
            setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL, new float[]{12, 12, 0, 0},
                    Color.parseColor("#FFDAD1"), Color.parseColor("#FFE8E2")));
            // In both branches the button text color also depends on whether camera VIP is
            // enabled.
            vipButton.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE3DC : Color.WHITE);
            vipButton.setBackground(ResourceUtil.createRoundedDrawable(DimenUtil.toPixels(4f), DimenUtil.toPixels(4f),
                    DimenUtil.toPixels(4f), DimenUtil.toPixels(4f), Color.parseColor("#FF6E1D1D")));
            vipIcon.setImageResource(R.drawable.icon_picture_svip_icon);
        } else {
            // This branch restores the same colors and member icon that initView set, so binding
            // ends in the default look.
            tipTextView.setTextColor(Color.parseColor("#7E4C53"));
            vipButton.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE8C4 : Color.WHITE);
            vipButton.setBackground(ResourceUtil.createRoundedDrawable(DimenUtil.toPixels(4f), DimenUtil.toPixels(4f),
                    DimenUtil.toPixels(4f), DimenUtil.toPixels(4f), Color.parseColor("#3E3E3E")));
            setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL, new float[]{12, 12, 0, 0},
                    Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
            vipIcon.setImageResource(CameraMemberHelper.getMemberIconRes());
        }
    }

    public void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        // The padding is 12dp on the left, 5dp on the right, 12dp at the bottom and none on top.
        setPadding(DimenUtil.toPixels(12f), 0, DimenUtil.toPixels(5f), DimenUtil.toPixels(12f));
        ImageView icon = new ImageView(context);
        icon.setImageResource(CameraMemberHelper.getMemberIconRes());
        addView(icon, DimenUtil.toPixels(20f), DimenUtil.toPixels(20f));
        vipIcon = icon;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#7E4C53"));
        textView.setText(ResourceUtil.getString(R.string.SVIPPayRemindLayout_20804b9b));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.toPixels(4f);
        linearLayout.addView(textView, layoutParams);
        tipTextView = textView;

        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setTextColor(CameraMemberHelper.isCameraVipEnabled() ? 0xFFFFE8C4 : Color.WHITE);
        button.setText(ResourceUtil.getString(R.string.SVIPPayRemindLayout_c41c8b09));
        button.setGravity(Gravity.CENTER);
        LayoutParams layoutParams2 = new LayoutParams(DimenUtil.toPixels(38f), DimenUtil.toPixels(20f));
        button.setBackground(ResourceUtil.createRoundedDrawable(DimenUtil.toPixels(4f), DimenUtil.toPixels(4f),
                DimenUtil.toPixels(4f), DimenUtil.toPixels(4f), Color.parseColor("#3E3E3E")));
        layoutParams2.leftMargin = DimenUtil.toPixels(8f);
        linearLayout.addView(button, layoutParams2);
        vipButton = button;
        // A zero width with weight 1 makes the text group take all the remaining width, which
        // pushes the close icon to the right edge.
        addView(linearLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.icon_paint_close);
        // 5dp padding on each side inside the 26dp square leaves about 16dp for the close image.
        closeButton.setPadding(DimenUtil.toPixels(5), DimenUtil.toPixels(5), DimenUtil.toPixels(5), DimenUtil.toPixels(5));
        addView(closeButton, DimenUtil.toPixels(26), DimenUtil.toPixels(26));
        this.closeButton = closeButton;

        // This default gradient matches the non-SVIP branch of bindData.
        setBackground(ShapeDrawables.createGradientShape(GradientDrawable.Orientation.TR_BL, new float[]{12, 12, 0, 0},
                Color.parseColor("#FFE8D1"), Color.parseColor("#FFF1E2")));
    }
}
