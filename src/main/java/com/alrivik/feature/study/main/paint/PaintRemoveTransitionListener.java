/*
 * On every progress tick of a window transition, moves the pay-reminder and free-count-reminder
 * views of the presenter's paint window into the transition. Each of those views that is visible
 * is hidden and registered once as its own builder that starts half the source height lower and is
 * attached to the source builder. The start and end callbacks do nothing. Any exception in the
 * progress step is swallowed, so a paint window of another type or a failing host call just skips
 * the extra views for that tick.
 */
package com.alrivik.feature.study.main.paint;

import android.view.View;

import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionStateListener;

class PaintRemoveTransitionListener implements TransitionStateListener {

    final PaintRemoveWindowPresenter presenter;

    PaintRemoveTransitionListener(PaintRemoveWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart(MTransition mTransition, boolean isEnter) {

    }

    @Override
    public void onProgress(MTransition mTransition, boolean isEnter, float progress) {
        try {
            PaintRemoveWindowPresenter presenter = this.presenter;
            TransitionBuilder fromTransitionBuilder = mTransition.getTransitionHost().getSourceBuilder();
            // If the paint window is not a NormalPaintRemoveWindowB, the cast throws and the catch
            // below skips both reminder views.
            View payRemindLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(presenter)).getPayRemindLayout();
            // onProgress fires many times per transition. The findBuilder lookup, together with
            // the view now being GONE, makes this setup run only once per transition.
            if (payRemindLayout != null && payRemindLayout.getVisibility() == View.VISIBLE && mTransition.getTransitionHost().findBuilder("payRemindLayout") == null) {
                payRemindLayout.setVisibility(View.GONE);
                TransitionBuilder builder = mTransition.getTransitionHost().createBuilder("payRemindLayout", payRemindLayout);
                // The view starts offset downward by half the source height, for example 300 px
                // for a 600 px source, and then follows the source builder.
                builder.setFromTranslation(0, fromTransitionBuilder.getHeight() / 2);
                builder.attachTo(fromTransitionBuilder);
            }
            View freeCountLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintWindow(presenter)).getFreeCountRemindLayout();
            // This uses the same once-only rule as the pay reminder, but keyed by
            // "freeCountRemindLayout", so each view gets its own builder.
            if (freeCountLayout != null && freeCountLayout.getVisibility() == View.VISIBLE && mTransition.getTransitionHost().findBuilder("freeCountRemindLayout") == null) {
                freeCountLayout.setVisibility(View.GONE);
                TransitionBuilder builder = mTransition.getTransitionHost().createBuilder("freeCountRemindLayout", freeCountLayout);
                builder.setFromTranslation(0, fromTransitionBuilder.getHeight() / 2);
                builder.attachTo(fromTransitionBuilder);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onEnd(MTransition mTransition, boolean isEnter) {

    }
}
