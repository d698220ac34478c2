package com.alrivik.feature.homepage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A layer laid over the home page that holds a tip or pop-up content: the content can be faded,
 * scaled and moved as the home page animates.
 */
public interface PopLayer2 {
    void setContentAlphaAndScale(float alpha, float scale);

    void setContentTranslationY(float translateY);

    void setContentScale(float scale);

    void fadeIn(long duration);

    void fadeOut(long duration);

    @NonNull
    ViewGroup getView();
}
