/*
 * Builds the remove-mark window as one vertical column: a fixed-height toolbar, an image pager
 * that fills the remaining height, and a fixed-height bottom bar. The toolbar and bottom bar get
 * the shared view model, and the toolbar and pager get the request params. The presenter supplies
 * the pages, is told of page changes, and provides the lifecycle owner this window registers with.
 * When the bar is released, the pager is destroyed. Swipe gestures are turned off, and the
 * background and status bar are white.
 */
package com.alrivik.feature.study.edit.watermark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import removemark.RemoveMarkParams;

import com.bririlin.browser.R;
import app.camera.brightness.BarStateListener;
import com.alrivik.feature.study.edit.watermark.widget.RemoveToolBarLayout;
import com.alrivik.feature.study.edit.watermark.widget.RemoveViewPagerLayout;
import com.alrivik.feature.study.edit.watermark.widget.bottombar.RemoveWaterBottomLayout;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

@SuppressLint("ViewConstructor")
public class RemoveMarkWindow extends AbsWindow implements BarStateListener {
    private RemoveToolBarLayout toolBar;
    private final RemoveMarkPresenter presenter;
    private RemoveViewPagerLayout viewPager;

    public RemoveMarkWindow(Context context, RemoveMarkParams host, RemoveMarkViewModel viewModel, RemoveMarkPresenter removeMarkContext) {
        super(context);
        setWindowGroup("camera");
        presenter = removeMarkContext;
        // Registers this window as a lifecycle observer of the presenter's window, so the onBar
        // callbacks below follow that lifecycle.
        removeMarkContext.getWindowLifeCycleOwner2().addLifecycleObserver(this);

        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setColor(Color.WHITE);
        setWindowStatusBarMode(0);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        toolBar = new RemoveToolBarLayout(context, viewModel, host);
        container.addView(toolBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.dd60)));
        viewPager = new RemoveViewPagerLayout(context, host);
        // Width MATCH_PARENT, height 0 and weight 1: the pager takes whatever height the two bars
        // leave. In a 1000 px column with bars of 120 px and 124 px, the pager gets 756 px.
        container.addView(viewPager, new LinearLayout.LayoutParams(-1, 0, 1));
        host.getClass();
        RemoveWaterBottomLayout bottomLayout = new RemoveWaterBottomLayout(context, viewModel);
        container.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dd62));

        // The column fills the whole layer container.
        getLayerContainer().addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        viewPager.loadPages(removeMarkContext.getPages(), 0, ResourceUtil.getString(R.string.RemoveMarkContext_46c579e2));
        // Page changes in the pager go straight to the presenter's onPageSelected.
        viewPager.setOnPageChangeListener(removeMarkContext::onPageSelected);

    }

    public void handleNotification(int id, Message message) {
        presenter.getClass();
        throw null;
    }

    @Override
    public void onBarCreate() { }

    @Override
    public void onBarHide() { }

    @Override
    public void onBarRelease() {
        // Releases the pager's resources when the bar is released.
        viewPager.destroy();
    }

    @Override
    public void onBarShow() { }
}
