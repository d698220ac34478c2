package com.alrivik.feature.webwindow.view;

/** Told when a bubble or banner has finished leaving the screen. */
public interface DismissListener {
    void onDismiss();
}
