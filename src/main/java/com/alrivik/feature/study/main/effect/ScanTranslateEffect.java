/*
 * A paper-scanning effect for translation that adds a language switch pinned at top centre and a
 * hidden language container, both built on the same LangViewModel. applyViewParams stores the top
 * bar margin plus status bar height and pushes the container below it. The container moves further
 * down by a dimension while the camera main view model reports the expanded state.
 * onBarMarginsApplied then centres the switch vertically within the bar, below the status bar.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.translation.lang.CameraTransSwitchLayout;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.util.Map;

import app.sysinfo.DimenUtil;

public class ScanTranslateEffect extends PaperScanningEffect {
    private CameraTransSwitchLayout switchLayout;
    private LangContainerView langContainer;
    private ExtendedViewModelHub environment;
    /**
     * Pixels from the screen top to the bottom of the top bar; 0 until applyViewParams runs.
     */
    protected int topBarMargin = 0;

    public ScanTranslateEffect(Context context, LangViewModel viewModel, String name, @NonNull TabToastVModel tabToastVModel, ExtendedViewModelHub environment) {
        super(context, name, tabToastVModel, environment);
        this.environment = environment;
        switchLayout = new CameraTransSwitchLayout(context, viewModel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int size = ResourceUtil.sDensityDpi;
        int unit = DimenUtil.dpToPx(14);
        // Only a 14dp start margin is set, so the horizontally centred switch is nudged toward the
        // end side.
        params.setMarginStart(unit);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(switchLayout, params);

        langContainer = new LangContainerView(context, viewModel);
        langContainer.setVisibility(GONE);
        addView(langContainer);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        topBarMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        // getValue() is unboxed, so the expanded state must hold a value before this runs.
        boolean expanded = environment.getViewModel(CameraMainViewModel.class).getExpandedState().getValue();
        int margin = expanded ?
                (int) ResourceUtil.getDimension(R.dimen.dd32) : 0;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) langContainer.getLayoutParams();
        layoutParams.topMargin = topBarMargin + margin;
        langContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> params) {
        // Example: bar 150, switch measured 90 and status bar 72 give a top margin of 72 + 30 =
        // 102. If the switch is not measured yet, its height reads 0.
        int topMargin = params.get("TOP_BAR_MARGIN");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) switchLayout.getLayoutParams();
        // center the switch vertically inside the top bar, below the status bar
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + (topMargin - switchLayout.getMeasuredHeight()) / 2;
        switchLayout.setLayoutParams(layoutParams);
    }
}
