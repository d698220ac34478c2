/*
 * Builds the full-screen erase window for the AI tools. It paints a dark background and navigation
 * bar, moves the layer content below the status bar, and seeds the view model's tab and tool type
 * from the task title. Its top and bottom bars are custom layouts that share the same view model
 * and stat context, and the base class's toolbar hook is left empty. Two stats are sent on a
 * ThreadManager thread: a page exposure when the window is built, and an apply click for each
 * dialog event the view model emits.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.paint.BasePaintRemoveWindow;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.keyboard.StatusBarHelper;

@SuppressLint("ViewConstructor")
public class AIToolsPaintRemoveWindow extends BasePaintRemoveWindow {

    /**
     * Window chrome is set up before the view model is seeded; the title picks the starting tab
     * and is also stored as the tool type.
     */
    public AIToolsPaintRemoveWindow(Activity activity, ScanTaskBuilder statContext,
            PaintRemoveWindowPresenter windowPresenter, PaintViewModel viewModel) {
        super(activity, statContext, windowPresenter, viewModel);
        setWindowStatusBarMode(1);
        setStatusBarShow(false);
        setBackgroundColor(Color.parseColor("#1D1D1F"));
        getLayerContainer().setBackground(getContext().getDrawable(R.drawable.icon_ai_paint_bg));
        // Padding the layer container by the status bar height keeps its content from starting
        // under the status bar area.
        getLayerContainer().setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0);

        // Only "object_remover" opens on the manual tab; any other title, null included, opens on
        // automatic, since equals is called on the literal.
        if ("object_remover".equals(statContext.getTitle())) {
            viewModel.getManualTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
        } else {
            viewModel.getManualTabLiveData().setValue(PaintViewModel.CheckedTab.AUTOMATIC);
        }
        viewModel.getToolTypeLiveData().setValue(statContext.getTitle());
        ThreadManager.post(() -> {
            // The common params always use "object_remover" as the tool key and only function_name
            // varies; for example, "watermark_remover" gives "watermark", while "object_remover"
            // falls through to "eraserall".
            Map<String, String> commStats = EraserStatHelper.buildCommonParams(statContext, "object_remover");
            // The map is copied so the put calls below write to this copy, not to the map
            // buildCommonParams returned.
            HashMap<String, String> stats = new HashMap<>(commStats);

            String title = statContext.getTitle();
            if ("human_remover".equals(title)) {
                stats.put("function_name", "passerby");
            } else if ("watermark_remover".equals(title)) {
                stats.put("function_name", "watermark");
            } else {
                stats.put("function_name", "eraserall");
            }
            StatAgent.exposure(StatEvent.create("page_visual_eraser_func", "func_result_page_show",
                    SpmUtils.joinWithDots("visual", "eraser_act", "func_result_page", "show"), "visual"), stats);
        });
    }

    @Override
    protected void onContentViewCreated(View root) {

    }

    @Override
    protected void initBottomLayout(FrameLayout bottomContainer) {
        AIToolsPaintBottomLayout bottomLayout = new AIToolsPaintBottomLayout(getContext(), viewModel, statContext,
                presenter.getWindowLifeCycleOwner2());
        bottomContainer.addView(bottomLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * super runs first so the base bindings stay in place; this override only adds the dialog
     * event observer, tied to the presenter's window lifecycle owner.
     */
    @Override
    protected void bindViewModel(PaintViewModel viewModel) {
        super.bindViewModel(viewModel);
        this.viewModel.getDialogLiveData().observeEvent(presenter.getWindowLifeCycleOwner2(), new Observer() {
            @Override
            public void onChanged(Object object) {
                ActionContract.ActionParams2 params = (ActionContract.ActionParams2) object;
                ThreadManager.post(new ApplyStatRunnable(AIToolsPaintRemoveWindow.this));
            }
        });
    }

    /**
     * Left empty, so no toolbar is built. The top bar comes from initTopLayout instead.
     */
    @Override
    protected void initTopViews(View root) {

    }

    @Override
    protected void initMiddleViews(View root) {
        TextView tvPaintTips = root.findViewById(R.id.tv_paint_tips);
        tvPaintTips.setText(ResourceUtil.getString(R.string.AIToolsPaintRemoveWindow_3267c32e));
    }

    @Override
    protected void initTopLayout(FrameLayout topBarContainer) {
        AIToolsTopLayout topLayout = new AIToolsTopLayout(getContext(), statContext, viewModel);
        topBarContainer.addView(topLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void applyNavigationBar() {
        // Uses the same dark color as the window background, with light icons;
        // releaseNavigationBar undoes this through restoreNavigationBar.
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.parseColor("#1D1D1F"), NaviBarIconMode.LIGHT);
    }

    @Override
    public void releaseNavigationBar() {
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }
}
