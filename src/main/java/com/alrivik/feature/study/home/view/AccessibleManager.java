package com.alrivik.feature.study.home.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.sysinfo.DimenUtil;

/**
 * Outline of the tips container of CameraGsTipsDialogView: a rounded rectangle over the whole view
 * with 20dp corners, as CameraTipsDialogView rounds its card, so the clipped container has round
 * corners.
 */
final class AccessibleManager extends ViewOutlineProvider {
    final CameraGsTipsDialogView dialogView;

    AccessibleManager(CameraGsTipsDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtil.dpToPx(20));
    }
}
