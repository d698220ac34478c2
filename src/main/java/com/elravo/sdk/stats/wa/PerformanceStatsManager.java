/*
 * Collects performance statistics events under a fixed directory, configured from SDK config keys
 * with the wa_perf_ prefix. A save does not trigger an upload here. Instead the class implements
 * Flushable, so another component can call flush to upload the data already saved, as
 * BusinessStatsManager does for anything passed to addFlushable.
 */
package com.elravo.sdk.stats.wa;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.stats.common.StatsConfig;

public class PerformanceStatsManager extends StatsManager2 implements Flushable {

    public PerformanceStatsManager(@NonNull AdContext adContext, @NonNull StatsConfig uploadConfig) {
        super(adContext, uploadConfig);

    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        // The directory is a literal here rather than coming from an overridable getDataDir as in
        // the other managers. The remaining values fall back to their literal defaults when their
        // keys are missing.
        builder.setDataDir("noah_ads/wa_perf_data")
                .setUploadUrl(adContext.getSdkConfig().getString("wa_perf_upload_url", "https://stats-log.example/sdk_log"))
                .setDeleteFileCount(adContext.getSdkConfig().getInt("wa_perf_del_file_count", 20))
                .setUploadMaxLength(adContext.getSdkConfig().getInt("wa_perf_upload_max_length", 2048))
                .setFileCount(adContext.getSdkConfig().getInt("wa_perf_file_count", 100))
                .setSaveInterval(adContext.getSdkConfig().getInt("wa_perf_save_interval", 60))
                .setDays(adContext.getSdkConfig().getInt("wa_perf_days", 7))
                .setUploadInterval(adContext.getSdkConfig().getInt("wa_perf_upload_interval", 60))
                .setSaveCount(adContext.getSdkConfig().getInt("wa_perf_save_count", 50))
                .setLogUploadSwitch(adContext.getSdkConfig().getString("log_upload_switch", ""))
                .setTaskTime(adContext.getSdkConfig().getInt("wa_perf_task_time", 10));
        config.update(builder.build());

        loadSamplingRules(config.getLogUploadSwitch());
    }

    @Override
    protected String getLogTag() {
        return "WaPerformanceStatsManager";
    }

    @Override
    public void flush() {
        upload();
    }

    @Override
    protected boolean shouldFlushOnSave() {
        return false;
    }
}
