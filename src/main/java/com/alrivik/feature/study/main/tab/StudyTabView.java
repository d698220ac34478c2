/*
 * Contract for a tab view that observes lifecycle, binds to the view-model hub, and returns its
 * non-null root view and an optional clip rectangle.
 */
package com.alrivik.feature.study.main.tab;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import app.scan.vmodel.ExtendedViewModelHub;

public interface StudyTabView extends LifecycleObserver {

    void bindSession(ExtendedViewModelHub serviceLocator);

    @NonNull
    View getView();

    @Nullable
    RectF getClipRect();
}
