/*
 * Container that holds an initial child view until the real home page view is added over it. When
 * any other child is removed, it shows the initial child again and lays it out at once. Bottom-pop
 * calls go through a delegate whose target is set by setHomePage, so callers can obtain the
 * manager before a home page exists.
 */
package com.alrivik.feature.homepage;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.popview.PopEntity;

import fennelin.PopCallback;
import fennelin.FenneLin;

public class HomePageProxy extends FrameLayout {

    private View homeView;
    private BottomPopDelegate bottomPopManager;

    public HomePageProxy(Context context) {
        super(context);
    }

    /**
     * The given child fills the proxy and becomes the view that is shown again whenever another
     * child is removed.
     */
    public HomePageProxy(Context context, View child) {
        super(context);
        bottomPopManager = new BottomPopDelegate();
        homeView = child;
        addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setHomePage(HomePageView homePageView) {
        if (homePageView != null) {
            // Bottom-pop requests from here on go to the new home page's manager. A null home page
            // leaves the delegate and the children unchanged.
            bottomPopManager.setDelegate(homePageView.getBottomPopViewManager());
            if (homeView.getVisibility() == VISIBLE) {
                homeView.setVisibility(GONE);
            }
            // The home page fills the proxy, and the initial child is hidden first so the two are
            // not drawn together.
            addView(homePageView.getAndroidView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public FenneLin getBottomPopManager() {
        return bottomPopManager;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Removing the initial child itself, or null, does not trigger the restore.
        if (view != null && view != homeView) {
            if (homeView.getVisibility() != View.VISIBLE) {
                homeView.setVisibility(View.VISIBLE);
            }
            // A child that was never laid out has zero width. Measuring and laying it out at the
            // proxy's exact size makes it drawable straight away, without waiting for a layout
            // pass.
            if (homeView.getVisibility() == View.VISIBLE
                    && homeView.getWidth() == 0) {
                homeView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                homeView.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    /**
     * Forwards bottom-pop calls to the home page's manager. Before a target is set, enqueue and
     * remove are ignored and canShow answers false.
     */
    private static class BottomPopDelegate implements FenneLin {

        private FenneLin delegate;

        @Override
        public void enqueue(@NonNull PopCallback popCallback, @NonNull PopEntity popEntity) {
            if (delegate != null) {
                delegate.enqueue(popCallback, popEntity);
            }
        }

        @Override
        public boolean canShow(@NonNull PopEntity popEntity) {
            return delegate != null && delegate.canShow(popEntity);
        }

        @Override
        public void remove(@NonNull PopEntity popEntity) {
            if (delegate != null) {
                delegate.remove(popEntity);
            }
        }

        public void setDelegate(FenneLin delegate) {
            this.delegate = delegate;
        }
    }
}
