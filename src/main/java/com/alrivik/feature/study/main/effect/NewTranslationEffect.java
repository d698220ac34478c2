/*
 * Builds the translation camera overlay: a language switch bar at the top, a hidden language
 * container, and a centred hint that is replaced by a StarView after two seconds. Three LiveData
 * observers bound to this view link it to shared state. Camera readiness moves the container's top
 * margin, and the language panel's visibility toggles continueView while the bottom menu is off.
 * The bottom menu hides the switch bar. The host passes top-bar sizes through applyViewParams and
 * onBarMarginsApplied, which place the container and the switch bar.
 */
package com.alrivik.feature.study.main.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.main.translation.lang.CameraTransSwitchLayout;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.CameraMainViewModel;

import java.util.Map;

import app.sysinfo.DimenUtil;

/**
 * FileName: NewTranslationEffect.java
 */
public class NewTranslationEffect extends GridTipsEffect {

    /**
     * Kept so that updateTopMargin can read camera readiness again after construction.
     */
    private final ExtendedViewModelHub tabHost;

    /**
     * Holds the TOP_BAR_MARGIN value plus the status bar height, as stored by applyViewParams, and
     * is reused when readiness changes; it is 0 until then.
     */
    protected int topBarMargin = 0;

    private CameraTransSwitchLayout cameraSwitchLayout;

    private LangContainerView langContainer;

    public NewTranslationEffect(@NonNull Context context, @NonNull ExtendedViewModelHub tabHost, LangViewModel langViewModel,
                                MultiTakePicController multiTakePicController,
                                MutableLiveData<Boolean> hole) {
        super(context, "", tabHost, hole);
        setWillNotDraw(false);
        // Fills the inherited tabContext field as well as the local tabHost copy.
        tabContext = tabHost;
        this.tabHost = tabHost;
        cameraSwitchLayout = new CameraTransSwitchLayout(context, langViewModel);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        int resourceValue = ResourceUtil.sConfigValue;
        lp.setMarginStart(DimenUtil.dpToPx(14f));
        // Pinned to the top edge and centred horizontally, with a 14dp start margin.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(cameraSwitchLayout, lp);
        langContainer = new LangContainerView(context, langViewModel);
        // Starts GONE, but updateTopMargin still keeps its top margin in step.
        langContainer.setVisibility(GONE);
        addView(langContainer);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.NewTranslationEffect_551920a0));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xFFFFFFFF);
        textView.setShadowLayer(DimenUtil.dpToPx(2f), 0f, 0f, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        tabHost.getViewModel(ScreenOrientationVModel.class).attachPortraitView(textView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(textView, params);
        //两秒后以星光效果替换提示文字
        postDelayed(() -> {
            removeView(textView);
            addView(new StarView(context));
        }, 2000);

        // The observer is bound to this view's lifecycle, so it ends with this view. It
        // only acts while this tab is active.
        tabHost.getViewModel(CameraMainViewModel.class).getCameraReady().observe(this, aBoolean -> {
            // attached is an inherited flag; readiness events are ignored while it is false.
            if (!attached) {
                return;
            }
            updateTopMargin(tabHost, topBarMargin);
        });
        langViewModel.getPanelVisible().observe(this, aBoolean -> {
            Boolean use = multiTakePicController.getBottomMenuLiveData().getValue();
            // The == Boolean.FALSE check holds only for the FALSE constant, so a bottom-menu value
            // that is null or TRUE leaves continueView as it is. When the check passes, a visible
            // panel hides continueView and any other value shows it.
            if (continueView != null && use == Boolean.FALSE) {
                continueView.setVisibility(aBoolean == Boolean.TRUE ? GONE : VISIBLE);
            }
        });
        multiTakePicController.getBottomMenuLiveData().observe(this, aBoolean -> {
            // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
            if (aBoolean == Boolean.TRUE) {
                cameraSwitchLayout.setVisibility(INVISIBLE);
            } else {
                cameraSwitchLayout.setVisibility(VISIBLE);
            }
        });
    }

    private void updateTopMargin(@NonNull ExtendedViewModelHub tabHost, int margin) {
        // When the camera is ready, the dd32 height is added below the top bar. For example, with
        // margin 150 and dd32 at 96px, topMargin is 246; when the camera is not ready, it is 150.
        boolean isCameraShow = tabHost.getViewModel(CameraMainViewModel.class).getCameraReady().getValue();
        int cameraZoomHeight = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) langContainer.getLayoutParams();
        params.topMargin = margin + (isCameraShow ? cameraZoomHeight : 0);
        langContainer.setLayoutParams(params);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        Integer topBarMarginExtra = params.get("TOP_BAR_MARGIN");
        // The status bar height is added so that the container sits below both the status bar and
        // the top bar.
        topBarMargin = topBarMarginExtra + StatusBarHelper.getStatusBarHeight();
        updateTopMargin(tabHost, topBarMargin);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no touch, so events pass to the views underneath.
        return false;
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> vp) {
        Integer topBarHeight = vp.get("TOP_BAR_MARGIN");
        int switchLayoutHeight = cameraSwitchLayout.getMeasuredHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraSwitchLayout.getLayoutParams();
        // Centres the switch bar inside the top bar, below the status bar. For example, a status
        // bar of 60, a top bar of 120 and a switch height of 80 give 60 + (120 - 80) / 2 = 80. The
        // measured height is 0 until the first measure pass.
        params.topMargin = StatusBarHelper.getStatusBarHeight() + (topBarHeight - switchLayoutHeight) / 2;
        cameraSwitchLayout.setLayoutParams(params);
    }
}
