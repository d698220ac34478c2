/*
 * Builds a white window that shows a LoadingView layer while the viewer module installs. The
 * constructor creates the layer, and the presenter's listeners later update its text or switch it
 * to the failure state.
 */
package com.alrivik.office.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import presenter.BasePresenter;
import presenter.PresenterAware;

import com.alrivik.office.LoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class PDFViewerInstallWindow extends AbsWindow implements PresenterAware {


    private LoadingView loadingView;

    private PDFViewerInstallView presenter;

    public PDFViewerInstallWindow(Context context) {
        super(context);
        setWindowNickName("PDFViewerInstall");
        setBackgroundColor(Color.WHITE);
        ensureLoadingView();
    }

    /**
     * Creates and adds the loading layer only on the first call, so repeated calls reuse one view;
     * each call makes it visible again.
     */
    public void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext(), "正在加载中...");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addLayer(loadingView, layoutParams);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the layer first if it is missing, so the failure state always has a view to show on.
     */
    public void showInstallError() {
        if (loadingView == null) {
            ensureLoadingView();
        }
        loadingView.showFailure();
    }

    /**
     * Text changes are dropped when no layer exists.
     */
    public void showLoadingText(String text) {
        if (loadingView != null) {
            loadingView.setLoadingText(text);
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException for a presenter that does not implement
        // PDFViewerInstallView.
        this.presenter = (PDFViewerInstallView) basePresenter;
    }
}
