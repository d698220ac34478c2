/*
 * Adds to the grid tips effect a tappable tip that logs a sample-click event and then opens a demo
 * camera result for oral calculation. The tip's top margin is always set through updateTipMargin.
 * It adds 14dp to a base margin, plus a dimension-resource height once the camera reports ready.
 * Two callers use it: applyViewParams, with a base from the top bar and status bar, and an
 * observer on camera readiness, with the inherited bottomMargin as the base. The host window
 * config is read once in the constructor and captured by the click handler for its event params.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import renneto.RenneToKeys;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

public class CalculationEffect extends GridTipsEffect {

    private final TextView calcTip;

    /**
     * Kept because applyViewParams needs the hub to reach the camera-ready state; it is assigned
     * at the end of the constructor.
     */
    private final ExtendedViewModelHub effectContext;

    public CalculationEffect(@NonNull Context context, ExtendedViewModelHub effectContext) {
        super(context, ResourceUtil.getString(R.string.sk_calculation_effect_tip), effectContext);
        StudyCameraWindowConfig config = effectContext.getHost();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A black background at 0x66 alpha with 8dp rounded corners.
        gradientDrawable.setColor(0x66000000);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
        calcTip = new TextView(context);
        calcTip.setBackground(gradientDrawable);
        calcTip.setGravity(Gravity.CENTER);
        calcTip.setText(ResourceUtil.getString(R.string.CalculationEffect_2a9f1045));
        calcTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        calcTip.setTextColor(Color.WHITE);
        Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(13), DimenUtil.dpToPx(13));
        calcTip.setCompoundDrawables(drawable, null, null, null);
        calcTip.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        calcTip.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting margin only; updateTipMargin replaces it once bar margins or camera readiness
        // arrive.
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50);
        calcTip.setLayoutParams(layoutParams);
        // A tap builds a result request tagged with the demo sub tab and logs the click with fixed
        // values plus entry and qc_mode from the config. It then sends OPEN_CAMERA_RESULT with
        // that builder through the event dispatcher.
        calcTip.setOnClickListener(v -> {
            CameraResultBuilder<CameraResultBuilder.QrResultBuilder> builder = new CameraResultBuilder.QrResultBuilder();
            builder.subTabId(NorsaNixID.STUDY_ORAL_CALCULATION_DEMO);
            StatEvent statEvent = StatEvent.create("page_visual_camera", "sample_click",
                    SpmUtils.joinWithDots("visual", "camera", "case", "click"));
            HashMap<String, String> params = new HashMap<>();
            // Config values default to null when unset, so the stat map may hold null values.
            params.put("entry", config.getValue(RenneToKeys.ENTRY, null));
            params.put("qc_mode", config.getValue(StudyCameraWindowConfig.QC_MODE, null));
            params.put("qc_type", "native");
            // The stat tab and sub tab come from the non-demo oral calculation ID, while the
            // request above uses the demo ID.
            params.put("tab_type", NorsaNixID.STUDY_ORAL_CALCULATION.getTab());
            params.put("sub_tab", NorsaNixID.STUDY_ORAL_CALCULATION.getSubTab());
            params.put("ev_ct", "visual");
            StatAgent.onEvent(statEvent, params);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_CAMERA_RESULT,
                    0, 0, builder);
        });
        addView(calcTip);
        // The observer is bound to this view's lifecycle, so it ends with this view; it only
        // re-positions the tip while attached.
        effectContext.getViewModel(CameraMainViewModel.class).getCameraReady().observe(this, ready -> {
            if (attached) {
                // Here the base is the inherited bottomMargin field, unlike applyViewParams, which
                // uses the top bar plus the status bar.
                updateTipMargin(effectContext, bottomMargin);
            }
        });
        this.effectContext = effectContext;
    }

    private void updateTipMargin(@NonNull ExtendedViewModelHub effectContext, int topMargin) {
        // getValue returns a Boolean that is unboxed here, so the camera-ready data must already
        // hold a value when this runs.
        boolean ready = effectContext.getViewModel(CameraMainViewModel.class).getCameraReady().getValue();
        int cameraPartnerEntryHeight = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams params = (LayoutParams) calcTip.getLayoutParams();
        // Example: with a 200px base, 14dp as 42px and the dimension as 96px, the margin is 338px
        // once the camera is ready and 242px before.
        params.topMargin = topMargin + DimenUtil.dpToPx(14) + (ready ? cameraPartnerEntryHeight : 0);
        calcTip.setLayoutParams(params);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The map must hold TOP_BAR_MARGIN, because the next line unboxes it.
        Integer headerHeight = params.get("TOP_BAR_MARGIN");
        int baseTopMargin = headerHeight + StatusBarHelper.getStatusBarHeight();
        updateTipMargin(effectContext, baseTopMargin);
    }
}
