/*
 * A FrameLayout wrapper around the ProgressBar in view_progress: it inflates that layout into
 * itself, keeps the bar with id progressbar and exposes only the bar's maximum and progress. It
 * starts GONE, so callers must make it visible before any progress shows.
 */
package com.norveza.controller.ad.huichuan.view.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class HCProgressView extends FrameLayout {

    private ProgressBar progressBar;

    public HCProgressView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HCProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HCProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress, this);
        progressBar = view.findViewById(R.id.progressbar);
        setVisibility(GONE);
    }

    public int getMax() {
        return progressBar.getMax();
    }

    /**
     * Passed straight to the ProgressBar, which clamps the value to its allowed range, from 0 up
     * to getMax().
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
