/*
 * Full-screen loading overlay: a frame holding a CameraLoadingView with a loading text from
 * resources. It swallows clicks and consumes the back-key release so the screen underneath cannot
 * be reached while it is shown.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class PdfMergePageView extends FrameLayout {

    private CameraLoadingView loadingView;

    public PdfMergePageView(@NonNull Context context) {
        super(context);
        // swallow clicks so they do not reach the views underneath
        setOnClickListener(view -> {
        });
        loadingView = new CameraLoadingView(getContext(), 2);
        int statusHeight = ResourceUtil.statusHeight;
        loadingView.setBottomPadding(DimenUtil.dpToPx(20.0F));
        loadingView.setLoadingText(ResourceUtil.getString(R.string.PdfMergePageView_58eb6649));
        // Matching the parent in both directions makes the loading view, and so the
        // click-swallowing frame, cover everything under it.
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEntry(String entry) {
    }

    private void dismiss() {
        ((ViewGroup) this.getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 1 is ACTION_UP and key code 4 is KEYCODE_BACK, so releasing back is consumed and
        // the overlay stays. Every other event is dispatched normally.
        if (event.getAction() == 1 && event.getKeyCode() == 4) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
