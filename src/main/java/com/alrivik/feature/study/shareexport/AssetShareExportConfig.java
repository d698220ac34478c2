/*
 * Carries the ExportParams the asset export flow needs on top of the shared share-export settings,
 * and its Builder2 refuses to build without them.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.ut.AccountDefine;

import java.util.Map;

import assertion.AssertUtil;
import export.ExportParams;

public class AssetShareExportConfig extends ShareExportBaseConfig<ExportItemSource> {

    private final ExportParams exportInfo;

    public AssetShareExportConfig(boolean enabled, Map<String, String> headers, ExportLoadingConfig loadingConfig, AccountDefine.LoginEntry scene,
                                  ExportItemSource provider, ExportParams exportParams, String source) {
        // The final super argument is always null here, and source is passed before provider to
        // follow the base constructor's order.
        super(enabled, headers, loadingConfig, scene, source, provider, null);
        this.exportInfo = exportParams;
    }

    public ExportParams getExportInfo() {
        return exportInfo;
    }


    public static class Builder2 extends ShareExportBaseConfig.ConfigBuilder<Builder2, ExportItemSource, AssetShareExportConfig> {
        private ExportParams exportInfo;

        public AssetShareExportConfig build() {
            // AssertUtil.check guards that setExportInfo was called; build passes the builder's
            // tracker as the loading config, account as the login scene and bizId as the source.
            AssertUtil.check(exportInfo != null);
            return new AssetShareExportConfig(enabled, headers, tracker, account, provider, exportInfo, bizId);
        }

        public Builder2 setExportInfo(ExportParams exportInfo) {
            this.exportInfo = exportInfo;
            return this;
        }
    }

}
