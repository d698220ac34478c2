/*
 * Collects business statistics events through the shared sampling and saving logic of
 * StatsManager2. It stores them under its own data directory, using settings read from SDK config
 * keys with the wa_bus_ prefix. Other components can register Flushable objects here, and each
 * flush of this manager flushes them too, right after the inherited flush.
 */
package com.elravo.sdk.stats.wa;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.stats.common.StatsConfig;

import java.util.ArrayList;
import java.util.List;

public class BusinessStatsManager extends StatsManager2 {

    private static final String busDataDir = "noah_ads/wa_bus_data";
    /**
     * Kept in registration order, and duplicates are not filtered, so an object added twice is
     * flushed twice per flushPending.
     */
    private List<Flushable> flushables;

    public BusinessStatsManager(@NonNull AdContext adContext, @NonNull StatsConfig uploadConfig) {
        super(adContext, uploadConfig);
        flushables = new ArrayList<>();
    }

    @Override
    protected void flushPending() {
        super.flushPending();

        // Runs after the parent flush, so a registered PerformanceStatsManager, for example,
        // uploads its own saved files whenever business data is flushed.
        for (Flushable flushable : flushables) {
            flushable.flush();
        }
    }

    @Override
    public void configure() {
        StatsConfig.Builder builder = new StatsConfig.Builder();
        // Each value falls back to its literal default when its key is missing. The shared
        // log_upload_switch string is then parsed as sampling rules, and an empty string leaves
        // the current rules in place.
        builder.setDataDir(getDataDir())
                .setUploadUrl(adContext.getSdkConfig().getString("wa_bus_upload_url", "https://stats-log.example/sdk_log"))
                .setDeleteFileCount(adContext.getSdkConfig().getInt("wa_bus_del_file_count", 20))
                .setUploadMaxLength(adContext.getSdkConfig().getInt("wa_bus_upload_max_length", 2048))
                .setFileCount(adContext.getSdkConfig().getInt("wa_bus_file_count", 100))
                .setSaveInterval(adContext.getSdkConfig().getInt("wa_bus_save_interval", 60))
                .setDays(adContext.getSdkConfig().getInt("wa_bus_days", 7))
                .setUploadInterval(adContext.getSdkConfig().getInt("wa_bus_upload_interval", 60))
                .setSaveCount(adContext.getSdkConfig().getInt("wa_bus_save_count", 50))
                .setLogUploadSwitch(adContext.getSdkConfig().getString("log_upload_switch", ""))
                .setTaskTime(adContext.getSdkConfig().getInt("wa_bus_task_time", 10));
        config.update(builder.build());

        loadSamplingRules(config.getLogUploadSwitch());
    }

    @Override
    protected String getLogTag() {
        return "WaBusinessStatsManager";
    }

    protected String getDataDir() {
        return busDataDir;
    }

    public void addFlushable(@NonNull Flushable flushable) {
        flushables.add(flushable);
    }
}
