/*
 * The calls WebLoadingController makes: bind the data and show, then dismiss and destroy on
 * release.
 */
package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;

public interface WebLoadingWindow {

    void bindLoadingData(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.LoadingData data);

    void destroy();

    void dismiss();

    void show();

}
