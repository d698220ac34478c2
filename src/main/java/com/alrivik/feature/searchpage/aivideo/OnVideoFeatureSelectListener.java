/*
 * Callback that AiVideoSelectAdapter calls after a click, with the clicked feature and its
 * position.
 */
package com.alrivik.feature.searchpage.aivideo;

import com.alrivik.feature.searchpage.cms.AiVideoFeatureData;

import org.jetbrains.annotations.NotNull;

public interface OnVideoFeatureSelectListener {

    void onFeatureSelected(@NotNull AiVideoFeatureData item, int position);
}
