/*
 * Callback given the chosen MellaZoFeatureData and its row index in the feature list.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;

import org.jetbrains.annotations.NotNull;

public interface FeatureSelectListener {
    void onFeatureSelected(@NotNull MellaZoFeatureData mellaZoFeatureData, int i);
}
