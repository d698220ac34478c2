/*
 * Base for per-tab request setup: it stores the tab id and mode, and subclasses build the
 * image-processing and request parameters.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

public abstract class TabRequestConfig {

    protected final NorsaNixID tabId;
    @NonNull
    protected final String mode;

    public TabRequestConfig(@NonNull NorsaNixID tabId, @Nullable String mode) {
        this.tabId = tabId;
        // A null mode is stored as normal, so subclasses can treat mode as non-null.
        this.mode = mode == null ? "normal" : mode;
    }

    @NonNull
    public abstract StudyNativeRequestHepler.ImageProcessParam buildProcessParam();

    @NonNull
    public abstract StudyNativeRequestHepler.RequestParam buildRequestParam();

}
