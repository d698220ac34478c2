/*
 * Banner payload for a classification hit: BannerUIData receives the matched config, while this
 * class keeps the ClassifyResultData that PaperClassifyProcessor.classify later unwraps, and
 * reports a fixed 2000 ms duration with persistent display.
 */
package com.alrivik.feature.study.edit.classify;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.banner.BannerUIData;

import classification.ClassifyResultData;

public class ClassifyBannerData extends BannerUIData {
    private final @NonNull ClassifyResultData classifyResult;

    public ClassifyBannerData(PaperClassifyConfigProvider.ClassifyConfig config, @NonNull ClassifyResultData classifyResult) {
        super(config);
        this.classifyResult = classifyResult;
    }

    @Override
    public long getDurationMs() {
        return 2000;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public @NonNull ClassifyResultData getClassifyResult() {
        return classifyResult;
    }
}
