/*
 * Contract for one page in the viewer: it exposes its Android view, scaling state, activation and
 * teardown hooks, and its position index.
 */
package com.alrivik.feature.bradavan.view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface PageView {
    public @NotNull View getView();

    public void setScaling(boolean z);

    public boolean isScaling();

    public void reset();

    void onActivate();

    void onDeactivate();

    public void destroy();

    void setIndex(int i);

    int getIndex();
}
