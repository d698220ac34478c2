/*
 * Popup placed at a point, hidden with an optional animation callback.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.view.View;

import app.animation.AnimationListener;

public interface PopupView {
    void hide(AnimationListener listener);

    View asView();

    void show(int x, int y);
}
