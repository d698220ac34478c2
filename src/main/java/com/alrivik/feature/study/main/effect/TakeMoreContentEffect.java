/*
 * Hosts a StudyTabView's view as its bottom-most child. setContent binds the tab to the
 * environment, takes its view from any previous parent and registers the tab as an observer of
 * this effect's lifecycle. It then inserts the view at index 0. After the first layout with a
 * positive measured width, it publishes the tab's clip rect to the paper thumbnail view model's
 * rect state.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.StudyTabView;

import app.scan.vmodel.ExtendedViewModelHub;

public class TakeMoreContentEffect extends AbsFrameTabEffect {
    private StudyTabView content;
    /**
     * Environment passed to the content's bindSession and used to reach the thumbnail view model.
     */
    private final ExtendedViewModelHub environment;

    public TakeMoreContentEffect(@NonNull Context context, ExtendedViewModelHub environment) {
        super(context, environment);
        this.environment = environment;
    }

    public StudyTabView getContent() {
        return this.content;
    }

    public void setContent(@NonNull StudyTabView content) {
        this.content = content;
        this.content.bindSession(this.environment);
        final View contentView = this.content.getView();
        // A view can have only one parent; addView below throws if the view is still attached
        // elsewhere.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Removing before adding keeps one registration when the same tab is set more than once.
        getLifecycle().removeObserver(this.content);
        getLifecycle().addObserver(this.content);
        // Index 0 places the content beneath any children the effect already has.
        this.addView(contentView, 0);
        // publish the clip rect once, after the first measured layout
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (contentView.getMeasuredWidth() > 0) {
                    // Reads the field when the callback runs, so the newest content's clip rect is
                    // published; a null content publishes null.
                    RectF croppedRect = TakeMoreContentEffect.this.content != null ? TakeMoreContentEffect.this.content.getClipRect() : null;
                    environment.getViewModel(PaperThumbnailViewModel.class).getRectState().setValue(croppedRect);
                    // The listener removes itself, so the rect is published once per setContent;
                    // zero-width layouts keep it waiting.
                    contentView.removeOnLayoutChangeListener(this);
                }
            }
        });
    }
}
