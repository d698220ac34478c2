/*
 * Extends the params provider with an optional export option holder.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.Nullable;

public interface ShareConfigProvider extends ShareExportParamsProvider {
    @Nullable
    AssetLiveDataHolder getExportOption();
}
