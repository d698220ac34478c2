/*
 * Applies the blur mask region to the page's current editor when run, and returns at once if there
 * is no editor. A found mask is cloned into the shared MaskModelHolder and applied; if the blur
 * menu is the shown fragment, it is updated and the mask overlay is hidden. With no mask,
 * applyMaskError runs with code 3 and the overlay is hidden either way.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.virtual.view.BlurMenuView;
import com.veltatix.editor.virtual.view.MaskGeometry;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

import edit.mask.MaskModelHolder;

public final class MaskApplyTask implements Runnable {
    public final PictureEditorPage host;

    public MaskApplyTask(PictureEditorPage host) {
        this.host = host;
    }

    @Override
    public final void run() {
        PictureEditorPage page = host;
        ContainerEffectEditor editor = page.presenter.getCurrentEditor();
        if (editor == null) return;
        NvMaskModel mask = MaskGeometry.getBlurRegionData();
        if (mask != null) {
            MaskModelHolder.getInstance().setMaskModel(mask.clone());
            PictureEditorPage.applyMaskResult(page, editor.getPlayer().getSize(), editor.getRenderEffectResolution(), mask);

            Fragment current = page.bottomContainer.getShowFragment();
            // The overlay stays visible when a fragment other than the blur menu is shown.
            if (current instanceof BlurMenuView) {
                ((BlurMenuView) current).updateMenuState(mask);
                page.maskZoomView.hideMask();
            }
        } else {
            PictureEditorPage.applyMaskError(page, editor.getPlayer().getSize(), editor.getRenderEffectResolution(), 3);
            page.maskZoomView.hideMask();
        }
    }
}
