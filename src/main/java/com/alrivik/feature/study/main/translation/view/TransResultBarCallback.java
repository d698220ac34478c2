package com.alrivik.feature.study.main.translation.view;

/**
 * Bottom bar callback that carries the result window receiving the clicks.
 */
public final class TransResultBarCallback implements TranslationBottomBar.BarCallback {

    public final TransResultWindow window;

    public TransResultBarCallback(TransResultWindow window) {
        this.window = window;
    }

}
