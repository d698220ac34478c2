/*
 * Footer view for the load-more wrapper: a centred 20 dp progress spinner with 4 dp padding and 20
 * dp vertical margins. SKAssetListView.handleLoadMore reads its enable flag. Setting the flag also
 * shows or hides the spinner, so the spinner is visible exactly when loading more is allowed.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import display.DisplayUtils;

public class SKLoadMoreView extends FrameLayout {
    private final ProgressBar progressBar;
    private boolean enableLoadMore = false;

    public SKLoadMoreView(@NonNull Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        setPadding(0, DisplayUtils.dpToPx(4.0f), 0, DisplayUtils.dpToPx(4.0f));
        int size = DisplayUtils.dpToPx(20.0f);
        int hMargin = DisplayUtils.dpToPx(20f);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = hMargin;
        lp.bottomMargin = hMargin;
        addView(progressBar, lp);
        // Starts hidden to match the flag's initial false.
        progressBar.setVisibility(View.GONE);
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;

        progressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

}
