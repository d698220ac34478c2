/*
 * Once the 'paper_edit' transition has prepared, registers the window's views under fixed keys. It
 * also attaches the preview image's matrix translation and size to the image entry as hooks. The
 * top bar, action bar, bottom bar and image are always added, and the top tip only when present.
 * The banner, filter, level-2 and translate panels are added only when visible.
 */
package com.alrivik.feature.study.edit;

import android.view.View;

import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class CyleRioWindowManager$TransitionReadyListener$ViewsReadyCallback implements TransitionReadyListener {

    final MTransition transition;
    final CyleRioWindowManager$TransitionReadyListener outerListener;

    CyleRioWindowManager$TransitionReadyListener$ViewsReadyCallback(CyleRioWindowManager$TransitionReadyListener listener, MTransition transition) {
        this.outerListener = listener;
        this.transition = transition;
    }

    @Override
    public void onReady(TransitionBuilder builder) {
        // Views are added in this order, with the image last so that its builder can take the
        // hooks.
        transition.getViews().addView("topBar",CyleRioWindowManager.getWindow(outerListener.windowManager).getTopBar());
        if (CyleRioWindowManager.getWindow(outerListener.windowManager).getTopTip() != null) {
            transition.getViews().addView("topTip",CyleRioWindowManager.getWindow(outerListener.windowManager).getTopTip());
        }
        transition.getViews().addView("actionBar",CyleRioWindowManager.getWindow(outerListener.windowManager).getPreviewActionBar());
        // Hidden or absent panels are left out of the view set.
        if (CyleRioWindowManager.getWindow(outerListener.windowManager).getBannerView() != null && CyleRioWindowManager.getWindow(outerListener.windowManager).getBannerView().getVisibility() == View.VISIBLE) {
            transition.getViews().addView("banner",CyleRioWindowManager.getWindow(outerListener.windowManager).getBannerView());
        }
        if (CyleRioWindowManager.getWindow(outerListener.windowManager).getFilterSelectView() != null && CyleRioWindowManager.getWindow(outerListener.windowManager).getFilterSelectView().getVisibility() == View.VISIBLE) {
            transition.getViews().addView("filterPanel",CyleRioWindowManager.getWindow(outerListener.windowManager).getFilterSelectView());
        }
        if (CyleRioWindowManager.getWindow(outerListener.windowManager).getLevel2BottomPanel().getVisibility() == View.VISIBLE) {
            transition.getViews().addView("level2Panel",CyleRioWindowManager.getWindow(outerListener.windowManager).getLevel2BottomPanel());
        }
        if (CyleRioWindowManager.getWindow(outerListener.windowManager).getTranslatePanelView() != null && CyleRioWindowManager.getWindow(outerListener.windowManager).getTranslatePanelView().getVisibility() == View.VISIBLE) {
            transition.getViews().addView("translatePanel",CyleRioWindowManager.getWindow(outerListener.windowManager).getTranslatePanelView());
        }
        transition.getViews().addView("bottomBar",CyleRioWindowManager.getWindow(outerListener.windowManager).getBottomBar());
        // The builder returned for the image entry carries the event hooks set below.
        TransitionBuilder imageBuilder = transition.getViews().addView("image",CyleRioWindowManager.getWindow(outerListener.windowManager).getImageViewPreview());
        try {
            StatefulPageImageView.ImageDisplayInfo imageInfo = CyleRioWindowManager.getWindow(outerListener.windowManager).getCenterImageDisplayInfo();
            float[] matrixValue = new float[9];
            imageInfo.matrix.getValues(matrixValue);
            // Matrix.getValues fills a row-major 3x3 array, so index 2 is the x translation and
            // index 5 the y translation; scale and skew are not recorded.
            float translateX = matrixValue[2];
            float translateY = matrixValue[5];
            imageBuilder.getEventHooks().putFloat("matrixTranslateX", translateX);
            imageBuilder.getEventHooks().putFloat("matrixTranslateY", translateY);
            imageBuilder.getEventHooks().putInt("width", imageInfo.imageWidth);
            imageBuilder.getEventHooks().putInt("height", imageInfo.imageHeight);
        } catch (Exception e) {
        }
    }
}
