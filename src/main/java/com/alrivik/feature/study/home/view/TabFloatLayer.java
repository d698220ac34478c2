/*
 * Hosts the right-bottom float view inside a camera frame layer and connects it to a
 * RightBottomEntryViewModel. Preview-data changes create, update or remove the float view, and
 * show-entry changes toggle its visibility. applyBarMargins lifts the view above the bottom bars,
 * and the offset is kept so a float view created later gets it too.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.scan.vmodel.RightBottomEntryViewModel;

import java.util.Map;

public class TabFloatLayer extends CameraFrameLayout {

    private final RightBottomEntryViewModel viewModel;
    private RightBottomFloatView floatView;
    /**
     * Negative Y offset from the last applyBarMargins call, applied to each newly created float
     * view.
     */
    private int barTranslationY;
    private final Observer<PreviewRBCmsData> previewDataObserver = this::onPreviewDataChange;
    private final Observer<Boolean> showEntryObserver = this::onShowEntryChanged;

    public TabFloatLayer(@NonNull Context context, RightBottomEntryViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // observeForever has no lifecycle owner, so these observers are removed on detach and
        // registered again on attach.
        viewModel.getPreviewData().observeForever(previewDataObserver);
        viewModel.getShowEntry().observeForever(showEntryObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewModel.getPreviewData().observeForever(previewDataObserver);
        viewModel.getShowEntry().observeForever(showEntryObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        viewModel.getPreviewData().removeObserver(previewDataObserver);
        viewModel.getShowEntry().removeObserver(showEntryObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Package-private access for RightBottomFloatView, which reaches the layer through
     * TabFloatListener and sends its actions to this view model.
     */
    static RightBottomEntryViewModel getViewModel(TabFloatLayer layer) {
        return layer.viewModel;
    }

    private void onPreviewDataChange(PreviewRBCmsData data) {
        if (data != null) {
            if (floatView == null) {
                floatView = new RightBottomFloatView(this.getContext());
                floatView.setListener(new TabFloatListener(this));
                // Starts from the current show-entry value, where null counts as hidden.
                floatView.setVisible(viewModel.getShowEntry().getValue() == Boolean.TRUE);
                floatView.getView().setTranslationY(barTranslationY);
            }

            // Attaches the view only once; later data for the same view only updates its content.
            if (floatView.getView().getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // 触发 ResourceUtil 初始化
                int initState = ResourceUtil.sInitState;
                layoutParams.bottomMargin = DimenUtil.dp2px(20.0F);
                addView(floatView.getView(), layoutParams);
            }

            floatView.setPreviewData(data);
        } else {
            if (floatView != null) {
                // Clearing the data first hides the entry. The view is then removed and dropped,
                // so the next non-null data builds a fresh one with a new listener.
                floatView.setPreviewData(null);
                removeView(floatView.getView());
                floatView = null;
            }
        }
    }

    private void onShowEntryChanged(Boolean show) {
        if (floatView != null) {
            floatView.setVisible(show == Boolean.TRUE);
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> marginMap) {
        super.applyBarMargins(marginMap);
        //获取距离底部的值 修改悬浮窗位置
        int bottomBarHeight = marginMap.get("BOTTOM_BAR_MARGIN");
        int tabBarHeight = marginMap.get("TAB_BAR_MARGIN");
        int subTabBarHeight = marginMap.get("SUB_TAB_BAR_MARGIN");
        barTranslationY = -(bottomBarHeight + tabBarHeight + subTabBarHeight);
        if (floatView != null) {
            floatView.getView().setTranslationY(-(bottomBarHeight + tabBarHeight + subTabBarHeight));
        }
    }
}
