package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

/**
 * Request config that sends a search request for the tab, carrying the QC mode.
 */
public class DefaultTabProvider extends TabRequestConfig {
    public DefaultTabProvider(@NonNull NorsaNixID norsaNixID, @Nullable String str) {
        super(norsaNixID, str);
    }

    @Override // com.alrivik.feature.study.main.tab.TabRequestConfig
    @NonNull
    public StudyNativeRequestHepler.RequestParam buildRequestParam() {
        StudyNativeRequestHepler.RequestParam<StudyNativeRequestHepler.SearchParam> requestParam = new StudyNativeRequestHepler.SearchParam(this.tabId);
        requestParam.setQcMode(this.mode);
        return requestParam;
    }

    @Override // com.alrivik.feature.study.main.tab.TabRequestConfig
    @NonNull
    public StudyNativeRequestHepler.ImageProcessParam buildProcessParam() {
        // The image is processed with limits of 204800 and 1024 and sent as a byte array.
        StudyNativeRequestHepler.ImageProcessParam imageProcessParam = new StudyNativeRequestHepler.ImageProcessParam(204800.0f, 1024.0f);
        imageProcessParam.setRequestType("byteArray");
        return imageProcessParam;
    }
}
