package com.alrivik.feature.webwindow;

import androidx.annotation.NonNull;

/**
 * Callbacks for one WebWindow's page and visibility lifecycle. Every argument is declared
 * non-null. A listener overrides only the callbacks it needs; the others do nothing.
 */
public interface WebWindowListener {

    default void onPageStarted(@NonNull WebWindow webWindow, @NonNull String url) {}

    default void onUrlChanged(@NonNull WebWindow webWindow, @NonNull String url) {}

    default void onTitleChanged(@NonNull WebWindow webWindow, @NonNull String title) {}

    default void onWindowShown(@NonNull WebWindow webWindow) {}

    default void onWindowHidden(@NonNull WebWindow webWindow) {}

    default void onWindowClosed(@NonNull WebWindow webWindow) {}

    /** The page finished loading (WebWindowPresenter, after its own page-finished work). */
    default void onPageFinished(@NonNull WebWindow webWindow, @NonNull String url) {}

    /** The window went back in its history. */
    default void onGoBack(@NonNull WebWindow webWindow) {}

    /** The window left its page for the home page. */
    default void onExitToHome(@NonNull WebWindow webWindow) {}

    default void onWindowAttached(@NonNull WebWindow webWindow) {}

    default void onWindowDetached(@NonNull WebWindow webWindow) {}

    default void onWindowDestroyed(@NonNull WebWindow webWindow) {}
}
