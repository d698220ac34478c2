/*
 * Lays out the opening animation of the "paper_edit" transition once the target scene is ready.
 * Bars and panels from the source scene are set to slide in from above, below or the right by half
 * the target height, and the editor's menu layers are added to the target scene. The source
 * "image" view is set to move and scale toward the editor's image area. Real sizes and centers of
 * both image views go into event hooks, where ImageEditManager reads them back to reverse the
 * animation on close.
 */
package com.alrivik.feature.selsara.lorlatro;

import android.graphics.Matrix;

import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class TransitionLayoutCallback implements TransitionReadyListener {

    /**
     * Both are fixed at construction; the manager gives access to the edit window's editor view.
     */
    final MTransition transition;
    final ImageEditManager manager;

    TransitionLayoutCallback(ImageEditManager manager, MTransition transition) {
        this.manager = manager;
        this.transition = transition;
    }

    @Override
    public void onReady(TransitionBuilder to) {
        ImageEditManager _this = manager;
        MTransition trans = transition;
        try {
            //顶部top
            TransitionBuilder topBar = trans.getFromScene().findView("topBar");
            // Offsets are half of the ready view's height. For a height of 1920 that is -960 for
            // top items and +960 for bottom and right-side items.
            topBar.setFromTranslationY(-to.getHeight() / 2);
            topBar.attachTo(to);

            // topTip, banner, filterPanel and level2Panel are optional. A null topBar, actionBar
            // or bottomBar throws, which ends the remaining setup in the catch block.
            TransitionBuilder topTip = trans.getFromScene().findView("topTip");
            if (topTip != null) {
                topTip.setFromTranslationY(-to.getHeight() / 2);
                topTip.attachTo(to);
            }

            //Level3Panel 放在屏幕最右
            TransitionBuilder level3Panel = trans.getToScene().addView("level3Panel", ImageEditManager.getEditWindow(_this).getEditorView().getMenuLayer());
            // The X offset for the right-side panels also uses the height, not the width.
            level3Panel.setFromTranslationX(to.getHeight() / 2);
            level3Panel.setFromTranslationY(0);

            //menuTopBar 放在屏幕最右
            TransitionBuilder menuTopBar = trans.getToScene().addView("menuTopBar", ImageEditManager.getEditWindow(_this).getEditorView().getMenuTopBar());
            menuTopBar.setFromTranslationX(to.getHeight() / 2);
            menuTopBar.setFromTranslationY(0);

            //actionbar 放在屏幕最下
            TransitionBuilder actionBar = trans.getFromScene().findView("actionBar");
            actionBar.setFromTranslationY(to.getHeight() / 2);
            actionBar.attachTo(to);
            // Bottom items are attached to the ready view and also chained after level3Panel.
            actionBar.attachAfter(level3Panel);

            TransitionBuilder tipBanner = trans.getFromScene().findView("banner");
            if (tipBanner != null) {
                tipBanner.setScale(1, 0);
            }
            //filterPanel 放在屏幕最下
            TransitionBuilder filterPanel = trans.getFromScene().findView("filterPanel");
            if (filterPanel != null) {
                filterPanel.setFromTranslationY(to.getHeight() / 2);
                filterPanel.attachTo(to);
                filterPanel.attachAfter(level3Panel);
            }
            //Level2Panel 放在屏幕最下
            TransitionBuilder level2Panel = trans.getFromScene().findView("level2Panel");
            if (level2Panel != null) {
                level2Panel.setFromTranslationY(to.getHeight() / 2);
                level2Panel.attachTo(to);
                level2Panel.attachAfter(level3Panel);
            }

            //底部 bottom
            TransitionBuilder bottom = trans.getFromScene().findView("bottomBar");
            bottom.setFromTranslationY(to.getHeight() / 2);
            bottom.attachTo(to);
            bottom.attachAfter(level3Panel);

            //折叠到image的区域
            TransitionBuilder from = trans.getFromScene().findView("image");
            // From here `to` is the editor's main touch layer, not the builder passed into
            // onReady.
            to = trans.getToScene().addView("image", ImageEditManager.getEditWindow(_this).getEditorView().getMainTouchLayer());

            // The "matrixTranslateX" hook goes into marginY, is clamped at 0 and is removed from
            // both sides. A width of 1080 with a hook of 90 gives a real width of 900.
            float marginY = Math.max(from.getEventHooks().getFloat("matrixTranslateX"), 0);
            float marginX = Math.max(from.getEventHooks().getFloat("matrixTranslateY"), 0);

            int fromWidth = (int) (from.getWidth() - marginY * 2);
            int fromHeight = (int) (from.getHeight() - marginX * 2);
            int[] fromLoc = from.getLocation();

            // Centers use the full view size, not the reduced size.
            int fromCenterX = fromLoc[0] + (from.getWidth() / 2);
            int fromCenterY = fromLoc[1] + (from.getHeight() / 2);
            from.getEventHooks().putInt("realwidth", fromWidth);
            from.getEventHooks().putInt("realheight", fromHeight);
            from.getEventHooks().putInt("centerX", fromCenterX);
            from.getEventHooks().putInt("centerY", fromCenterY);

            float[] values = new float[9];
            ImageEditManager.getEditWindow(_this).getEditorView().getTotalDisplayMatrix().getValues(values);
            // Target margins come from the editor's display matrix translation and are not clamped
            // at 0.
            marginY = values[Matrix.MTRANS_X];
            marginX = values[Matrix.MTRANS_Y];
            int toWidth = (int) (to.getWidth() - marginY * 2);
            int toHeight = (int) (to.getHeight() - marginX * 2);
            int[] toLoc = to.getLocation();

            int toCenterX = toLoc[0] + (to.getWidth() / 2);
            int toCenterY = toLoc[1] + (to.getHeight() / 2);
            to.getEventHooks().putInt("realwidth", toWidth);
            to.getEventHooks().putInt("realheight", toHeight);
            to.getEventHooks().putInt("centerX", toCenterX);
            to.getEventHooks().putInt("centerY", toCenterY);

            // The target view is hidden, so the source view carries the motion. Its start offsets
            // are target minus source centers, and its scale arguments are target over source
            // sizes, so widths of 800 and 1000 give 0.8.
            to.setScale(0, 0);
            from.setFromRotation(toCenterX - fromCenterX);
            from.setFromTranslationY(toCenterY - fromCenterY);

            from.setScaleFrom(toWidth * 1f / fromWidth);
            from.setScaleTo(toHeight * 1f / fromHeight);
            from.attachTo(to);
        } catch (Exception e) {

        }
    }
}
