/*
 * Contract for a share link view: its presenter sets a callback, mode and loading state, animates
 * showing or hiding with a listener, and calls dismiss3.
 */
package com.alrivik.feature.study.shareexport.sharelink;

import android.animation.AnimatorListenerAdapter;

import presenter.PresenterAware;

import org.jetbrains.annotations.NotNull;

public interface ShareLinkView extends PresenterAware {

    void setCallback(@NotNull final ShareLinkWindow.ShareLinkCallback callback);

    void animateVisibility(boolean isShow, @NotNull final AnimatorListenerAdapter listener);

    void setMode(int mode);

    void dismiss3();

    void setLoading(boolean isLoading);
}
