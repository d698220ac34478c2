/*
 * Handles the picture strip in multi-picture mode. A click copies the current effects onto the
 * chosen picture only when apply-all is active. It then disables apply-all and reports analytics,
 * including a summary of the effect kinds in the chosen editor. Delete, replace and edit route to
 * the presenter to update, select or remove images, and all page state is reached through the held
 * PictureEditorPage.
 */
package com.veltatix.editor;

import app.tortarel.EditorReport;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.view.MultiPictureEditLayout;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listener for MultiPictureEditLayout events in multi-picture mode.
 */
class MultiPictureListener implements MultiPictureEditLayout.PictureEditListener {

    final PictureEditorPage page;

    MultiPictureListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(ImageInfo imagePath, int index, boolean isClickApplyAll) {
        // Without apply-all the click only shows a toast; nothing is selected or marked as
        // applied.
        if (!isClickApplyAll) {
            EditorBridgeManager.getInstance().showToast(
                    page.getResources().getString(R.string.add_effect_first));
            return;
        }

        // This is set before selection, so it holds even if the presenter returns no editor.
        page.isApplied = true;

        EditorBridgeManager.getInstance().showToast(
                page.getResources().getString(R.string.effect_are_being_applied));

        ContainerEffectEditor editor = page.presenter.selectImage(imagePath);
        // The editor from selectImage, which may be null, is passed straight to syncOperator.
        page.presenter.syncOperator(editor);

        // Disable apply-all button
        page.pictureEditLayout.setApplyAllEnabled(false);

        // Track analytics
        int selectedCount = page.pictureEditLayout.getPictureCount() - 1;
        HashMap<String, String> eventParams = new HashMap<>();
        // imageNum is the picture count minus one; for example, five pictures in the layout report
        // "4".
        eventParams.put("imageNum", selectedCount + "");
        EditorBridgeManager.getInstance().trackEventMap("allEffect", eventParams);

        // Track click with behavior tags
        HashMap<String, String> clickParams = new HashMap<>();
        String editorBehavior = "";
        if (editor != null) {
            List<EffectFx> effectList = editor.getContainer().getEffectList();
            StringBuilder sb = new StringBuilder();
            // Each fx adds at most one tag, checked in this order, so a CaptionCommand counts as
            // text whatever its name or tag. Fx that match no rule add nothing, and repeated kinds
            // repeat; for example, two filters give "filter;filter;".
            for (EffectFx fx : effectList) {
                if (fx instanceof CaptionCommand) {
                    sb.append("text").append(";");
                } else if ("Painting Effect".equals(fx.getEffectName())
                        || "Painting Effect".equals(fx.getTag())) {
                    sb.append("brush").append(";");
                } else if ("Mosaic".equals(fx.getEffectName())
                        || "Mosaic".equals(fx.getTag())) {
                    sb.append("mosaic").append(";");
                } else if ("BasicImageAdjust".equals(fx.getEffectName())
                        || "BasicImageAdjust".equals(fx.getTag())
                        || "Sharpen".equals(fx.getEffectName())
                        || "Sharpen".equals(fx.getTag())) {
                    sb.append("adjust").append(";");
                } else if ("Gaussian Blur".equals(fx.getEffectName())
                        || "Gaussian Blur".equals(fx.getTag())) {
                    sb.append("blurry").append(";");
                } else if ("workMark".equals(fx.getTag())) {
                    sb.append("watermark").append(";");
                } else if ("filter".equals(fx.getTag())) {
                    sb.append("filter").append(";");
                }
            }
            editorBehavior = sb.toString();
            // Remove trailing semicolon
            if (editorBehavior.endsWith(";")) {
                // Only the final separator is dropped: "text;filter;" becomes "text;filter", and
                // an empty builder stays an empty string.
                editorBehavior = editorBehavior.substring(0, editorBehavior.length() - 1);
            }
        }
        // With a null editor the key is still sent, with an empty string as its value.
        clickParams.put("editor_behavior", editorBehavior);
        EditorBridgeManager.getInstance().trackClick(
                EditorReport.getPageName(),
                EditorReport.buildEventName(".apply.all"),
                "apply_all",
                clickParams
        );
    }

    @Override
    public void onItemDelete(ImageInfo imgPath, int index) {
        ArrayList<ImageInfo> toDelete = new ArrayList<>();
        toDelete.add(imgPath);
        // The deleted image goes in a one-element list along with the layout's current list. The
        // trailing arguments are 1, 0 here, while a replace uses 0, 0.
        page.presenter.updateImages(
                page.pictureEditLayout.getPictureList(),
                toDelete,
                1, 0
        );

        HashMap<String, String> params = new HashMap<>();
        EditorBridgeManager.getInstance().trackEventMap("batch", params);
    }

    @Override
    public void onItemReplace(ImageInfo imgPath, int index) {
        // Only index 0 refreshes the images, with nothing to delete; any other index just selects
        // that picture.
        if (index == 0) {
            page.presenter.updateImages(
                    page.pictureEditLayout.getPictureList(),
                    new ArrayList<>(),
                    0, 0
            );
            HashMap<String, String> params = new HashMap<>();
            EditorBridgeManager.getInstance().trackEventMap("batch", params);
        } else {
            page.presenter.selectImage(imgPath);
        }
    }

    @Override
    public void onItemEdit(ImageInfo imgPath, int index) {
        // The image leaves the presenter and the layout before the layout's selected picture is
        // read, so selection moves to whatever the layout now marks as selected.
        page.presenter.removeImage(imgPath);
        page.pictureEditLayout.removePictureAt(index);
        page.presenter.selectImage(page.pictureEditLayout.getSelectedPicture());

        // With two or fewer pictures left, the page updates its batch state.
        if (page.pictureEditLayout.getPictureCount() <= 2) {
            page.updateBatchState();
        }
    }
}
