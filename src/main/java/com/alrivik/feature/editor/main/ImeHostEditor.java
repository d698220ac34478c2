/*
 * Contract for an editor that hosts the soft keyboard. It has show and hide callbacks, three views
 * declared non-null that it must supply, and an ImeAnimationHolder config that may be null.
 */
package com.alrivik.feature.editor.main;

import android.view.View;

import com.alrivik.util.ime.ImeAnimationHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImeHostEditor {

    void onShowIme();

    void onHideIme();

    @NotNull
    View getContentView();

    @NotNull
    View getImeHostView();

    @NotNull
    View getImeAnimView();

    @Nullable
    ImeAnimationHolder getImeConfig();

}
