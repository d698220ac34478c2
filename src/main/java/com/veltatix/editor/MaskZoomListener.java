/*
 * Keeps the blur effect of the presenter's current editor in line with the mask being edited. Each
 * mask callback applies the mask to the blur. Idle callbacks and non-feather changes then notify a
 * visible BlurMenuView and report the mask event. Drag start and end only show or hide the menu's
 * hint.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.virtual.view.BlurMenuView;
import com.veltatix.editor.virtual.view.MaskGeometry;
import com.veltatix.editor.virtual.view.MaskZoomView;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

/**
 * Listener for mask zoom view operations.
 * Handles mask changes and drag start/end events during mask editing.
 */
class MaskZoomListener implements MaskZoomView.MaskOperateListener {

    final PictureEditorPage page;

    MaskZoomListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void onMaskIdle(NvMaskModel maskModel) {
        MaskGeometry.applyMaskToBlur(page.presenter.getCurrentEditor(), maskModel);
        Fragment fragment = page.bottomContainer.getShowFragment();
        // The menu is notified only when it is the fragment on screen; otherwise the blur still
        // updates but no view is told.
        if (fragment instanceof BlurMenuView) {
            ((BlurMenuView) fragment).onRelease();
        }
        MaskGeometry.reportMaskEvent(maskModel);
    }

    @Override
    public void onMaskChanged(NvMaskModel maskModel, boolean isFeather) {
        MaskGeometry.applyMaskToBlur(page.presenter.getCurrentEditor(), maskModel);

        // Feather changes update the blur but skip both the menu release and the report.
        if (!isFeather) {
            Fragment fragment = page.bottomContainer.getShowFragment();
            if (fragment instanceof BlurMenuView) {
                ((BlurMenuView) fragment).onRelease();
            }
            MaskGeometry.reportMaskEvent(maskModel);
        }
    }

    @Override
    public void onDragStart() {
        Fragment fragment = page.bottomContainer.getShowFragment();
        if (fragment instanceof BlurMenuView) {
            ((BlurMenuView) fragment).showHint();
        }
    }

    @Override
    public void onDragEnd() {
        Fragment fragment = page.bottomContainer.getShowFragment();
        if (fragment instanceof BlurMenuView) {
            ((BlurMenuView) fragment).hideHint();
        }
    }
}
