/*
 * Holds the settings for an export loading view: the view, its progress text and an auto-hide
 * flag. Instances are created through the nested builder, whose setters return the builder so
 * calls can be chained.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

public class ExportLoadingConfig {
    private final CameraLoadingView loadingView;
    private final String progressText;
    private final boolean autoHide;

    public ExportLoadingConfig(CameraLoadingView loadingView, String progressText, String finishText, boolean autoHide) {
        this.loadingView = loadingView;
        this.progressText = progressText;
        this.autoHide = autoHide;
    }

    public CameraLoadingView getLoadingView() {
        return loadingView;
    }

    public String getProgressText() {
        return progressText;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public static class ExportLoadingConfigBuilder {
        private CameraLoadingView loadingView;
        /**
         * These defaults are read from resources each time a builder is created, so a builder used
         * without setters gets the export progress string.
         */
        private String progressText = ResourceUtil.getString(R.string.sk_export_progress_toast);
        private String finishText = ResourceUtil.getString(R.string.sk_export_finish_toast);
        /**
         * Defaults to false, and the loading view defaults to null, when their setters are not
         * called.
         */
        private boolean autoHide;

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ExportLoadingConfig build() {
            return new ExportLoadingConfig(loadingView, progressText, finishText, autoHide);
        }

        public ExportLoadingConfigBuilder setFinishText(String finishText) {
            this.finishText = finishText;
            return this;
        }

        public ExportLoadingConfigBuilder setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public ExportLoadingConfigBuilder setLoadingView(CameraLoadingView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public ExportLoadingConfigBuilder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }
    }
}
