/*
 * Contract for popup content: it exposes its View and PopConfig, is told when it is dismissed, and
 * can show a view with or without animation. A PopControl attaches and dismisses controllers, and
 * setPopControl hands one to the controller.
 */
package com.alrivik.chat.dialog;

import android.view.View;

import app.popup.PopConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PopController {

    void setPopControl(@Nullable PopControl popControl);

    @NotNull
    View getView();

    void onDismiss();

    @NotNull
    PopConfig getConfig();

    void showView(@Nullable View view, boolean enableAni);

    /**
     * Empty marker interface with no members.
     */
    interface PopupTag {
    }

    interface PopControl {

        void attach(@NotNull PopController popController);

        /**
         * Dismisses the given controller if it is the one shown.
         */
        void dismiss(@NotNull PopController popController);
    }
}
