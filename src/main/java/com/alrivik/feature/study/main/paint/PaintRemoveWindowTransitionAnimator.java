/*
 * Builds the transition from the source scene into the paint-removal window once the reference
 * builder is ready. Top elements get a vertical offset of minus half the builder's height and
 * bottom elements plus half. The bottom source elements are also attached after the new level-3
 * panel. The source image is mapped onto the paint group's computed image rect. Any exception
 * after the first window lookup abandons the remaining setup silently.
 */
package com.alrivik.feature.study.main.paint;

import android.view.View;

import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class PaintRemoveWindowTransitionAnimator implements TransitionReadyListener {
    final PaintRemoveWindowPresenter presenter;
    final MTransition transition;

    PaintRemoveWindowTransitionAnimator(PaintRemoveWindowPresenter paintRemoveWindowPresenter, MTransition mTransition) {
        this.presenter = paintRemoveWindowPresenter;
        this.transition = mTransition;
    }

    @Override
    public void onReady(TransitionBuilder transitionBuilder) {
        View view;
        PaintRemoveWindowPresenter paintRemoveWindowPresenter = this.presenter;
        try {
            // This lookup has its own guard: if the window is not a NormalPaintRemoveWindowB, the
            // method returns before touching the transition.
            view = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter)).getPayRemindLayout();
        } catch (Exception unused) {
            return;
        }
        MTransition mTransition = this.transition;
        try {
            // Reminder layouts that are null or not VISIBLE (0) are left out of the target scene.
            if (view != null && view.getVisibility() == 0) {
                TransitionBuilder payRemind = mTransition.getTargetScene().addView("payRemindLayout", view);
                payRemind.setFromTranslationY(-transitionBuilder.getHeight() / 2);
                payRemind.attachTo(transitionBuilder);
            }
            View freeCountRemindLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter)).getFreeCountRemindLayout();
            if (freeCountRemindLayout != null && freeCountRemindLayout.getVisibility() == 0) {
                TransitionBuilder freeCountRemind = mTransition.getTargetScene().addView("freeCountRemindLayout", freeCountRemindLayout);
                freeCountRemind.setFromTranslationY(-transitionBuilder.getHeight() / 2);
                freeCountRemind.attachTo(transitionBuilder);
            }
            // topBar, actionBar, bottomBar and image are used without null checks, so a missing
            // tag ends setup through the catch below.
            TransitionBuilder topBar = mTransition.getSourceScene().findByTag("topBar");
            topBar.setFromTranslationY(-transitionBuilder.getHeight() / 2);
            topBar.attachTo(transitionBuilder);
            TransitionBuilder sourceTopTip = mTransition.getSourceScene().findByTag("topTip");
            if (sourceTopTip != null) {
                sourceTopTip.setFromTranslationY(-transitionBuilder.getHeight() / 2);
                sourceTopTip.attachTo(transitionBuilder);
            }
            // The new top tip scales from 0 to 1 and is attached to the source tip rather than to
            // the reference builder.
            TransitionBuilder targetTopTip = mTransition.getTargetScene().addView("topTip", ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter)).getTopTips());
            targetTopTip.setScale(0.0f, 1.0f);
            targetTopTip.attachTo(sourceTopTip);
            TransitionBuilder level3Panel = mTransition.getTargetScene().addView("level3Panel", ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter)).getBottomPanel());
            // The level-3 panel and the do/redo layout start offset horizontally by half the
            // height, with no vertical offset, and are not attached to the reference builder.
            level3Panel.setFromTranslationX(transitionBuilder.getHeight() / 2);
            level3Panel.setFromTranslationY(0);
            TransitionBuilder doRedo = mTransition.getTargetScene().addView("doredo", PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter).getDoRedoLayout());
            doRedo.setFromTranslationX(transitionBuilder.getHeight() / 2);
            doRedo.setFromTranslationY(0);
            TransitionBuilder actionBar = mTransition.getSourceScene().findByTag("actionBar");
            actionBar.setFromTranslationY(transitionBuilder.getHeight() / 2);
            actionBar.attachTo(transitionBuilder);
            // Each bottom source element is attached both to the reference builder and after
            // level3Panel.
            actionBar.attachAfter(level3Panel);
            TransitionBuilder banner = mTransition.getSourceScene().findByTag("banner");
            if (banner != null) {
                // The banner only scales from 1 to 0, with no offset or attachment.
                banner.setScale(1.0f, 0.0f);
            }
            TransitionBuilder filterPanel = mTransition.getSourceScene().findByTag("filterPanel");
            if (filterPanel != null) {
                filterPanel.setFromTranslationY(transitionBuilder.getHeight() / 2);
                filterPanel.attachTo(transitionBuilder);
                filterPanel.attachAfter(level3Panel);
            }
            TransitionBuilder level2Panel = mTransition.getSourceScene().findByTag("level2Panel");
            if (level2Panel != null) {
                level2Panel.setFromTranslationY(transitionBuilder.getHeight() / 2);
                level2Panel.attachTo(transitionBuilder);
                level2Panel.attachAfter(level3Panel);
            }
            TransitionBuilder bottomBar = mTransition.getSourceScene().findByTag("bottomBar");
            bottomBar.setFromTranslationY(transitionBuilder.getHeight() / 2);
            bottomBar.attachTo(transitionBuilder);
            bottomBar.attachAfter(level3Panel);
            TransitionBuilder sourceImage = mTransition.getSourceScene().findByTag("image");
            TransitionBuilder targetImage = mTransition.getTargetScene().addView("image", PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter).getPaintGroupLayout());
            // Matrix translations are clamped at 0 and subtracted from both sides; e.g. a
            // 1080x1920 view with matrixTranslateY 360 leaves a 1080x1200 image.
            float max = Math.max(sourceImage.getEventHooks().getFloat("matrixTranslateX"), 0.0f);
            float max2 = Math.max(sourceImage.getEventHooks().getFloat("matrixTranslateY"), 0.0f);
            int width = (int) (sourceImage.getWidth() - (max * 2.0f));
            int height = (int) (sourceImage.getHeight() - (max2 * 2.0f));
            int[] location = sourceImage.getLocation();
            int sourceCenterX = location[0] + (sourceImage.getWidth() / 2);
            int sourceCenterY = location[1] + (sourceImage.getHeight() / 2);
            int imageWidth = sourceImage.getEventHooks().getInt("width", 0);
            int imageHeight = sourceImage.getEventHooks().getInt("height", 0);
            // Elements 3 and 4 of the returned array are used as the target width and height.
            float[] imageRect = PaintRemoveWindowPresenter.getPaintWindow(paintRemoveWindowPresenter).getPaintGroupLayout().calculateImageRect(imageWidth, imageHeight);
            int targetWidth = (int) imageRect[3];
            int targetHeight = (int) imageRect[4];
            int[] location2 = targetImage.getLocation();
            int targetCenterX = location2[0] + (targetImage.getWidth() / 2);
            int targetCenterY = location2[1] + (targetImage.getHeight() / 2);
            // The target image starts at scale 0 and is attached to the reference builder; the
            // source image is attached to it afterwards.
            targetImage.setScale(0.0f, 0.0f);
            targetImage.attachTo(transitionBuilder);
            // Centre deltas, target minus source: e.g. centres at x 540 and 600 pass 60 to
            // setFromRotation, and the Y delta goes to setFromTranslationY.
            sourceImage.setFromRotation(targetCenterX - sourceCenterX);
            sourceImage.setFromTranslationY(targetCenterY - sourceCenterY);
            // The start scale is the width ratio and the end scale the height ratio, e.g. 540/1080
            // = 0.5 and 600/1200 = 0.5.
            sourceImage.setScaleFrom(((float) targetWidth) / width);
            sourceImage.setScaleTo(((float) targetHeight) / height);
            sourceImage.attachTo(targetImage);
        } catch (Exception unused2) {
        }
    }
}
