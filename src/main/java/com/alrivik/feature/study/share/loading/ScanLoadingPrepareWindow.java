/*
 * Shows a transparent, full-screen loading overlay whose progress bar follows a
 * ScanLoadingViewModel. The constructor puts a CameraProcessLoadingView into a FrameLayout and
 * subscribes it to the view model's progress and maximum, tied to the lifecycle owner it receives.
 * onMeasure and onLayout size that layout from the window's own measure specs and place it at the
 * top-left corner.
 */
package com.alrivik.feature.study.share.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import ia1.ScanLoadingViewModel;
import sharepdf.SharePdfParams;

import app.stat4.PageIdentity;

@SuppressLint("ViewConstructor")
public class ScanLoadingPrepareWindow extends AbsWindow implements PageIdentity {

    private final FrameLayout contentLayout;

    public ScanLoadingPrepareWindow(Context context, SharePdfParams params, ScanLoadingViewModel headModel,
                                    LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setBackgroundColor(Color.TRANSPARENT);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        // Container for the loading view; it is measured and laid out by hand in onMeasure and
        // onLayout.
        this.contentLayout = new FrameLayout(context);
        this.contentLayout.setBackgroundColor(Color.TRANSPARENT);
        addView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        CameraProcessLoadingView loadingView = new CameraProcessLoadingView(context);
        loadingView.setLoadingText(ResourceUtil.getString(R.string.ScanLoadingPrepareWindow_cfa84c5d));
        loadingView.show();
        // The -1, -1 sizes equal MATCH_PARENT, so the loading view fills the container.
        contentLayout.addView(loadingView, -1, -1);

        // The maximum starts at 0 until the view model publishes one; null progress or maximum
        // values are skipped, so the last shown value stays.
        loadingView.setProgressMax(0);
        headModel.getProgress().subscribe(lifecycleOwner, progress -> {
            if (progress == null) {
                return;
            }
            loadingView.setProgress(progress);
        });
        headModel.getProgressMax().subscribe(lifecycleOwner, max -> {
            if (max == null) {
                return;
            }
            loadingView.setProgressMax(max);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content layout gets the window's own measure specs, so it takes the same size
        // constraints; any Throwable from measuring is swallowed and the window keeps the size
        // from super.
        try {
            if (this.contentLayout != null) {
                this.contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.contentLayout != null) {
            try {
                // Placed at the window's top-left corner at its measured size, with layout errors
                // swallowed as in onMeasure.
                this.contentLayout.layout(0, 0, this.contentLayout.getMeasuredWidth(), this.contentLayout.getMeasuredHeight());
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name reported through PageIdentity; getSpm below returns a fixed spm string
        // in the same way.
        return "page_scanloading_prepare";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
