/*
 * Builds the overlay views for this camera tab: a full-screen mask, a top button, a pose/size menu
 * that the button opens, and a tips view. Their visibility and content follow LiveData from
 * EditorLiveData, observed with this effect as lifecycle owner. applyViewParams later places the
 * menu, the button and the tips below the top bar and the status bar. setCameraSession rebinds the
 * tips view to a new session.
 */
package com.alrivik.feature.study.main.calvebex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.calvebex.view.CalveBexMaskView;
import com.alrivik.feature.study.main.calvebex.view.CalveBexTipsView;
import com.alrivik.feature.study.main.calvebex.view.SelectPoseMenuView;
import com.alrivik.feature.study.main.calvebex.view.TopButtonView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;
import app.keyboard.StatusBarHelper;
import app.calvebex.CameraStats;
import app.calvebex.EditorLiveData;
import app.calvebex.CalveBexViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import posemodel.PoseItem;

import java.util.Map;

public class CalveBexEffect extends AbsFrameTabEffect {
    private CalveBexMaskView maskView;
    private SelectPoseMenuView poseMenuView;
    private TopButtonView topButtonView;
    private CalveBexTipsView tipsView;

    public CalveBexEffect(@NonNull Context context, CalveBexViewModel sizeViewModel, EditorLiveData poseViewModel, ExtendedViewModelHub viewModelHub) {
        super(context, viewModelHub);
        maskView = new CalveBexMaskView(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the mask covers the whole effect area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addEffectView(maskView, params, 2);
        // The mask stays hidden until the done stream emits true.
        maskView.setVisibility(View.GONE);

        topButtonView = new TopButtonView(context);
        topButtonView.setText(ResourceUtil.getString(R.string.PosePhotoEffect_0c1e5b15));
        // INVISIBLE keeps the button in the layout while hidden; the state event makes it visible.
        topButtonView.setVisibility(View.INVISIBLE);
        addView(topButtonView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL));

        poseMenuView = new SelectPoseMenuView(context);
        poseMenuView.bindData(sizeViewModel, poseViewModel, this);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.TOP;
        poseMenuView.setVisibility(View.GONE);
        addView(poseMenuView, menuParams);

        tipsView = new CalveBexTipsView(context);
        tipsView.setId(View.generateViewId());
        tipsView.setCallback(poseViewModel);
        // This binds to whatever cameraSession holds during construction; setCameraSession binds
        // again when a session arrives later.
        tipsView.bindLifecycle(this, cameraSession);
        addView(tipsView, new FrameLayout.LayoutParams(-1, -1));
        tipsView.updateDesc(ResourceUtil.getString(R.string.CalveBexEffect_86728798), ResourceUtil.getString(R.string.CalveBexEffect_bc8fe191));

        poseViewModel.getDoneLive().observe(this, done -> maskView.setVisibility(done ? View.VISIBLE : View.GONE));
        // true shows the tips, and false hides them with INVISIBLE rather than GONE, so they keep
        // their layout space.
        poseViewModel.getErrorLive().observe(this, error -> {
            if (error) {
                tipsView.show();
            } else {
                tipsView.setVisibility(View.INVISIBLE);
            }
        });
        // observeEvent handles each state event once. true shows the button and false removes it
        // with GONE.
        poseViewModel.getStateLive().observeEvent(this, showButton -> topButtonView.setVisibility(showButton ? View.VISIBLE : View.GONE));
        poseViewModel.getSwitchLive().observe(this, show -> {
            // Only true emissions reset the menu selection; false is ignored.
            if (!show) return;
            poseMenuView.resetSelection();
        });
        poseViewModel.getResultsLive().observeEvent(this, actionParams -> {
            // A null result is skipped. Otherwise the PoseItem stored under PHOTO_SIZE_KEY
            // supplies the new mask image.
            if (actionParams != null) {
                PoseItem poseItem = actionParams.get(EditorLiveData.PHOTO_SIZE_KEY, null);
                maskView.setMask(poseItem.getMask());
            }
        });

        // A tap opens the menu and records a click stat.
        topButtonView.setOnClickListener(__ -> {
            poseMenuView.setVisibility(View.VISIBLE);
            CameraStats.reportAllSizeClick();
        });
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The top offset stacks the top-bar margin on the status bar height: a margin of 100 and a
        // status bar of 60 give 160. A missing TOP_BAR_MARGIN key makes get return null, and
        // unboxing it throws NullPointerException.
        int top = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) poseMenuView.getLayoutParams()).topMargin = top;
        ((ViewGroup.MarginLayoutParams) topButtonView.getLayoutParams()).topMargin = top;
        tipsView.setTopMargin(top);
        int bottom = params.get("SUB_TAB_BAR_MARGIN");
        // Only the bottom margin comes from the sub tab bar; the first argument is 0.
        tipsView.updateMargins(0, bottom);
    }

    @Override
    public void setCameraSession(ArFrameProcessor session) {
        super.setCameraSession(session);
        // Binds the tips view again after the superclass call, because the constructor's binding
        // used the session present at construction.
        tipsView.bindLifecycle(this, cameraSession);
    }
}
