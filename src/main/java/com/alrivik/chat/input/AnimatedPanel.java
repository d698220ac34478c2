/*
 * Panel that exposes its View and an integer view height.
 */
package com.alrivik.chat.input;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface AnimatedPanel {

    int getViewHeight();

    @NotNull
    View getView();
}
