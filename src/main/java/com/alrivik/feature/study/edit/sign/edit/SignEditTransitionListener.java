/*
 * Builds the entry animation into the sign edit window once the transition target is ready. Source
 * screen parts (top bar, tip, action bar, filter and tab panels, bottom bar) get a translation of
 * half the target height, the banner's scale is set, and the edit window's bottom layout is
 * attached as a new destination panel. The source "image" is then mapped onto the edit layer. Real
 * sizes and centers are written into both image builders' event hooks, and
 * SignEditWindowPresenter.exitWithTransition reads them back to reverse the animation.
 */
package com.alrivik.feature.study.edit.sign.edit;

import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionReadyListener;

class SignEditTransitionListener implements TransitionReadyListener {
    final SignEditWindowPresenter presenter;
    final MTransition transition;

    SignEditTransitionListener(SignEditWindowPresenter presenter, MTransition mTransition) {
        this.presenter = presenter;
        this.transition = mTransition;
    }

    @Override
    public void onReady(TransitionBuilder target) {
        SignEditWindowPresenter presenter = this.presenter;
        MTransition transition = this.transition;
        // topBar, actionBar, bottomBar and image are used without a null check; if findChild
        // returns null the NullPointerException is swallowed by the outer catch and every later
        // step is skipped.
        try {
            TransitionBuilder topBar = transition.getFromRoot().findChild("topBar");
            // Integer division truncates toward zero, so a target height of 1081 gives -540.
            topBar.setFromTranslationY(-target.getHeight() / 2);
            topBar.attachTo(target);
            TransitionBuilder tip = transition.getFromRoot().findChild("topTip");
            // The tip, banner, filter panel and level2Panel are optional and skipped when
            // findChild returns null.
            if (tip != null) {
                tip.setFromTranslationY(-target.getHeight() / 2);
                tip.attachTo(target);
            }
            // Unlike the others, this panel comes from the edit window, which bindEditWindow
            // assigns before it registers this listener.
            TransitionBuilder level3Panel = transition.getToRoot().attachChild("level3Panel", SignEditWindowPresenter.getEditWindow(presenter).getBottomLayout());
            level3Panel.setFromTranslationX(target.getHeight() / 2);
            level3Panel.setFromTranslationY(0);
            TransitionBuilder actionBar = transition.getFromRoot().findChild("actionBar");
            actionBar.setFromTranslationY(target.getHeight() / 2);
            actionBar.attachTo(target);
            // The action bar, filter panel, tab bar and bottom bar are each attached after
            // level3Panel.
            actionBar.attachAfter(level3Panel);
            TransitionBuilder banner = transition.getFromRoot().findChild("banner");
            if (banner != null) {
                banner.setScale(1.0f, 0.0f);
            }
            TransitionBuilder filterPanel = transition.getFromRoot().findChild("filterPanel");
            if (filterPanel != null) {
                filterPanel.setFromTranslationY(target.getHeight() / 2);
                filterPanel.attachTo(target);
                filterPanel.attachAfter(level3Panel);
            }
            TransitionBuilder tabBar = transition.getFromRoot().findChild("level2Panel");
            if (tabBar != null) {
                tabBar.setFromTranslationY(target.getHeight() / 2);
                tabBar.attachTo(target);
                tabBar.attachAfter(level3Panel);
            }
            TransitionBuilder bottomBar = transition.getFromRoot().findChild("bottomBar");
            bottomBar.setFromTranslationY(target.getHeight() / 2);
            bottomBar.attachTo(target);
            bottomBar.attachAfter(level3Panel);
            TransitionBuilder builder1 = transition.getFromRoot().findChild("image");
            TransitionBuilder builder2 = transition.getToRoot().attachChild("image", SignEditWindowPresenter.getEditWindow(presenter).getEditLayer().getView());
            // Negative matrix translations clamp to zero, so only a positive inset around the
            // displayed image is subtracted.
            float ex = Math.max(builder1.getEventHooks().getFloat("matrixTranslateX"), 0.0f);
            float ey = Math.max(builder1.getEventHooks().getFloat("matrixTranslateY"), 0.0f);
            // Visible size is the view size minus the inset on both sides: width 1080 with
            // matrixTranslateX 40 gives 1000.
            int iwidth = (int) (((float) builder1.getWidth()) - (ex * 2.0f));
            int iheight = (int) (((float) builder1.getHeight()) - (ey * 2.0f));
            int[] fl = builder1.getLocation();
            int fcenterX = fl[0] + (builder1.getWidth() / 2);
            int fcenterY = fl[1] + (builder1.getHeight() / 2);
            // Source hooks get the visible size and a center from the location plus half the view
            // size; these four keys are what the exit animation reads back.
            builder1.getEventHooks().putInt("realwidth", iwidth);
            builder1.getEventHooks().putInt("realheight", iheight);
            builder1.getEventHooks().putInt("centerX", fcenterX);
            builder1.getEventHooks().putInt("centerY", fcenterY);
            // These hooks default to 0 when the source never stored them.
            int width = builder1.getEventHooks().getInt("width", 0);
            int height = builder1.getEventHooks().getInt("height", 0);
            int twidth = builder2.getWidth();
            int theight = builder2.getHeight();
            // Aspect fit into the destination view: a stored 1000x2000 image with a 500x800 target
            // gives ratios 0.5 and 0.4, so minR is 0.4 and the fitted size is 400x800. With a zero
            // stored width or height, float division yields Infinity or NaN and no exception is
            // thrown.
            float r0 = ((float) twidth) / ((float) width);
            float r1 = ((float) theight) / ((float) height);
            float minR = 1.0f;
            try {
                minR = Math.min(r1, r0);
            } catch (Exception e) {
            }
            width = (int) (((float) width) * minR);
            height = (int) (((float) height) * minR);
            int[] tl = builder2.getLocation();
            int tcenterX = tl[0] + (builder2.getWidth() / 2);
            int tcenterY = tl[1] + (builder2.getHeight() / 2);
            // Destination hooks hold the fitted size, not the view size, so the reverse animation
            // scales to the fitted image.
            builder2.getEventHooks().putInt("realwidth", width);
            builder2.getEventHooks().putInt("realheight", height);
            builder2.getEventHooks().putInt("centerX", tcenterX);
            builder2.getEventHooks().putInt("centerY", tcenterY);
            builder2.setScale(0.0f, 0.0f);
            builder1.setFromRotation(tcenterX - fcenterX);
            builder1.setFromTranslationY(tcenterY - fcenterY);
            builder1.setScaleFrom(((float) width) / ((float) iwidth));
            builder1.setScaleTo(((float) height) / ((float) iheight));
            builder1.attachTo(builder2);
        } catch (Exception e2) {
        }
    }
}
