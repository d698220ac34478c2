package com.alrivik.feature.webwindow;

import androidx.annotation.NonNull;

/**
 * Callbacks for one WebWindow's page and visibility lifecycle. Every argument is declared
 * non-null.
 */
public interface WebWindowListener {

    void onPageStarted(@NonNull WebWindow webWindow, @NonNull String url);

    void onUrlChanged(@NonNull WebWindow webWindow, @NonNull String url);

    void onTitleChanged(@NonNull WebWindow webWindow, @NonNull String title);

    void onWindowShown(@NonNull WebWindow webWindow);

    void onWindowHidden(@NonNull WebWindow webWindow);

    void onWindowClosed(@NonNull WebWindow webWindow);
}
