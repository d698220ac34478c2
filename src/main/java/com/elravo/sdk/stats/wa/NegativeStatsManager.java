/*
 * Collects a separate stream of statistics events through StatsManager2, stored under its own data
 * directory and configured from SDK config keys with the wa_negative_ prefix. It keeps
 * upload-on-save on, so each successful save is followed at once by an upload.
 */
package com.elravo.sdk.stats.wa;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.stats.common.StatsConfig;

public class NegativeStatsManager extends StatsManager2 {

    private static final String negativeDataDir = "noah_ads/wa_negative_data";

    public NegativeStatsManager(@NonNull AdContext adContext, @NonNull StatsConfig uploadConfig) {
        super(adContext, uploadConfig);

    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        // Missing keys fall back to the literal defaults. The log_upload_switch key is shared with
        // the other managers, so all of them parse the same sampling rules.
        builder.setDataDir(getDataDir())
                .setUploadUrl(adContext.getSdkConfig().getString("wa_negative_upload_url", "https://stats-log.example/sdk_log"))
                .setDeleteFileCount(adContext.getSdkConfig().getInt("wa_negative_del_file_count", 20))
                .setUploadMaxLength(adContext.getSdkConfig().getInt("wa_negative_upload_max_length", 2048))
                .setFileCount(adContext.getSdkConfig().getInt("wa_negative_file_count", 100))
                .setSaveInterval(adContext.getSdkConfig().getInt("wa_negative_save_interval", 60))
                .setDays(adContext.getSdkConfig().getInt("wa_negative_days", 7))
                .setUploadInterval(adContext.getSdkConfig().getInt("wa_negative_upload_interval", 60))
                .setSaveCount(adContext.getSdkConfig().getInt("wa_negative_save_count", 50))
                .setLogUploadSwitch(adContext.getSdkConfig().getString("log_upload_switch", ""))
                .setTaskTime(adContext.getSdkConfig().getInt("wa_negative_task_time", 10));
        config.update(builder.build());

        loadSamplingRules(config.getLogUploadSwitch());
    }

    @Override
    protected String getLogTag() {
        return "WaBusinessStatsManager";
    }

    @Override
    protected boolean shouldFlushOnSave() {
        return true;
    }

    protected String getDataDir() {
        return negativeDataDir;
    }
}
