/*
 * When the transition is ready, sets up how the from scene's bars, panels and image hand over to
 * the crop window. The top bar and tip move up by half the main builder's height. The action bar,
 * level-two panel and bottom bar move down by the same amount and are chained after the crop
 * window's bottom panel, which slides in sideways. The from scene's image builder then gets the
 * perspective animator view as its transition view, plus starting values derived from the image's
 * real size, its centre, the crop view's rotation and scale, and the perspective result rectangle.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.mtransition.AnimationFrameListener;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class CropTransitionListener implements TransitionReadyListener {
    final MultifunctionCropWindowB cropWindow;
    final MTransition transition;

    CropTransitionListener(MultifunctionCropWindowB multifunctionCropWindowB, MTransition mTransition) {
        this.cropWindow = multifunctionCropWindowB;
        this.transition = mTransition;
    }

    @Override // com.alrivik.mtransition.TransitionReadyListener
    public void onReady(TransitionBuilder mainBuilder) {
        // Any exception ends the setup at that step and is dropped, so builders not yet configured
        // keep their defaults.
        try {
            TransitionBuilder topBar = this.transition.getFromScene().findBuilder("topBar");
            // The offset is half the main builder's height, negated so the bar starts above; the
            // bottom-side bars further down use the positive value.
            topBar.setFromTranslationY(-(mainBuilder.getHeight() / 2));
            topBar.attachTo(mainBuilder);
            TransitionBuilder topTip = this.transition.getFromScene().findBuilder("topTip");
            if (topTip != null) {
                topTip.setFromTranslationY(-(mainBuilder.getHeight() / 2));
                topTip.attachTo(mainBuilder);
            }
            // The bottom panel is added to the to scene; the from-scene bars below are attached
            // after it, so their motion is ordered relative to this panel.
            TransitionBuilder bp = this.transition.getToScene().addBuilder("level3Panel", this.cropWindow.getBottomPanel());
            bp.setFromTranslationX(mainBuilder.getHeight() / 2);
            bp.setFromTranslationY(0);
            // Visibility 0 is View.VISIBLE, so a hidden tab view gets no builder.
            if (this.cropWindow.getTabSelectView().getVisibility() == 0) {
                TransitionBuilder tabView = this.transition.getToScene().addBuilder("indicator", this.cropWindow.getTabSelectView());
                tabView.setFromTranslationX(mainBuilder.getHeight() / 2);
                tabView.setFromTranslationY(0);
            }
            TransitionBuilder bottumbar = this.transition.getFromScene().findBuilder("actionBar");
            bottumbar.setFromTranslationY(mainBuilder.getHeight() / 2);
            bottumbar.attachTo(mainBuilder);
            bottumbar.attachAfter(bp);
            TransitionBuilder banner = this.transition.getFromScene().findBuilder("banner");
            if (banner != null) {
                // The banner is the only part that is scaled rather than moved.
                banner.setScale(1.0f, 0.0f);
            }
            TransitionBuilder tabbar = this.transition.getFromScene().findBuilder("level2Panel");
            if (tabbar != null) {
                tabbar.setFromTranslationY(mainBuilder.getHeight() / 2);
                tabbar.attachTo(mainBuilder);
                tabbar.attachAfter(bp);
            }
            TransitionBuilder barPanel = this.transition.getFromScene().findBuilder("bottomBar");
            barPanel.setFromTranslationY(mainBuilder.getHeight() / 2);
            barPanel.attachTo(mainBuilder);
            barPanel.attachAfter(bp);
            // The to-scene image builder wraps the crop view's parent and starts at scale 0 to 1.
            TransitionBuilder mainBuilder2 = this.transition.getToScene().addBuilder("image", (View) this.cropWindow.getCropView().getParent());
            TransitionBuilder birdge = this.transition.getFromScene().findBuilder("image");
            // Negative matrix translations are clamped to zero. With a width of 1080 and a
            // matrixTranslateX of 40, realwidth is 1080 - 80 = 1000.
            float x = Math.max(birdge.getEventHooks().getFloat("matrixTranslateX"), 0.0f);
            float y = Math.max(birdge.getEventHooks().getFloat("matrixTranslateY"), 0.0f);
            int realwidth = (int) (birdge.getWidth() - (2.0f * x));
            int realheight = (int) (birdge.getHeight() - (2.0f * y));
            int[] loc0 = birdge.getLocation();
            int centerX = loc0[0] + (birdge.getWidth() / 2);
            int centerY = loc0[1] + (birdge.getHeight() / 2);
            // These values are stored in the from-image builder's event hooks for later frames to
            // read.
            birdge.getEventHooks().putInt("realwidth", realwidth);
            birdge.getEventHooks().putInt("realheight", realheight);
            birdge.getEventHooks().putInt("centerX", centerX);
            birdge.getEventHooks().putInt("centerY", centerY);
            // bgAlpha holds the crop view's horizontal scale, not an alpha value.
            float bgAlpha = this.cropWindow.getCropView().getScaleX();
            int degrees = (int) this.cropWindow.getCropView().getRotation();
            int[] loc1 = mainBuilder2.getLocation();
            int translationX = loc1[0] + (mainBuilder2.getWidth() / 2);
            int translationY = loc1[1] + (mainBuilder2.getHeight() / 2);
            mainBuilder2.setScale(0.0f, 1.0f);
            int bitmapWidth = this.cropWindow.imageWidth;
            int bitmapHeight = this.cropWindow.imageHeight;
            // a quarter turn swaps the image dimensions
            if (degrees % 180 != 0) {
                int temp = bitmapWidth;
                bitmapWidth = bitmapHeight;
                bitmapHeight = temp;
            }
            int[] ps = ((PerspectiveAnimation.PerspectiveAnimatorView) MultifunctionCropWindowB.getPerspectiveAnimation(this.cropWindow).getView()).getPerspectiveSize();
            // The ratios compare the real image size with the perspective view's size; a realwidth
            // of 1000 against a perspective width of 500 gives psx 2.
            float psx = ((float) realwidth) / ps[0];
            float psy = ((float) realheight) / ps[1];
            RectF rf = ((PerspectiveAnimation.PerspectiveAnimatorView) MultifunctionCropWindowB.getPerspectiveAnimation(this.cropWindow).getView()).getPerspectiveResultRect();
            // ctx and cty are the centre of the perspective result rectangle, shifted by the from
            // image's screen location; px and py are the bitmap centre, shifted the same way.
            float ctx = ((float) loc0[0]) + rf.centerX();
            float cty = ((float) loc0[1]) + rf.centerY();
            float px = ((float) loc0[0]) + (((float) bitmapWidth) / 2.0f);
            float py = ((float) loc0[1]) + (((float) bitmapHeight) / 2.0f);
            // The transition view is sized at 1.5 times the image builder, so a 1000 by 800
            // builder gets a 1500 by 1200 view.
            birdge.setTransView((AnimationFrameListener) MultifunctionCropWindowB.getPerspectiveAnimation(this.cropWindow).getView(), new ViewGroup.LayoutParams((int) (birdge.getWidth() * 1.5f), (int) (birdge.getHeight() * 1.5f)));
            birdge.setTranslation(psx, bgAlpha);
            birdge.setFromScale(psy, bgAlpha);
            birdge.setPivotX(((float) bitmapWidth) / 2.0f);
            birdge.setPivotY(((float) bitmapHeight) / 2.0f);
            // The starting values passed here combine the centre offsets from px and py with the
            // psx and psy ratios, and use the setter names exactly as the builder defines them.
            birdge.setFromAlpha((int) ((((float) centerX) - px) + ((px - ctx) * psx)));
            birdge.setFromRotation((int) (((float) translationX) - px));
            birdge.setFromTranslationX((int) ((((float) centerY) - py) + ((py - cty) * psy)));
            birdge.setFromTranslationY((int) (((float) translationY) - py));
            birdge.attachTo(mainBuilder2);
        } catch (Exception e) {
        }
    }
}
