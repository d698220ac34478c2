/*
 * Supplies the entity migration settings from the CMS multi-data key cms_subject_migration_config.
 * It loads them lazily on first use and then follows updates through the listener. Every getter
 * calls ensureLoaded first. config holds the first item of the data list and stays null until a
 * non-empty list arrives.
 */
package tn0;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.entitymigration.cms.EntityMigrationConfigCmsData;

/**
 * Entity 迁移配置管理器（单例）。
 *
 * <p>从 UC CMS 多配置 {@code cms_subject_migration_config} 读取
 * {@link EntityMigrationConfigCmsData}，并监听配置变更。
 */
public class MigrationConfigManager implements MultiDataConfigListener<EntityMigrationConfigCmsData> {

    /**
     * Volatile because onMultiDataChanged writes it outside the lock that ensureLoaded holds.
     */
    private volatile EntityMigrationConfigCmsData config;
    private boolean initialized = false;

    private MigrationConfigManager() {}

    // ---- 单例 ----

    private static class Holder {
        static MigrationConfigManager INSTANCE = new MigrationConfigManager();
    }

    public static MigrationConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    // ---- 核心 API ----

    /**
     * 是否启用迁移；CMS 无有效 config 时返回 {@code defaultValue}。
     *
     * @param defaultValue CMS 无有效配置时的缺省值
     */
    public boolean isMigrationEnabled(boolean defaultValue) {
        ensureLoaded();
        return config != null ? config.enableMigration : defaultValue;
    }

    /**
     * @return CMS 配置，未配置时为 {@code null}
     */
    public EntityMigrationConfigCmsData getConfig() {
        ensureLoaded();
        return config;
    }

    public int getRequestInterval() {
        ensureLoaded();
        if (config != null) {
            // Non-positive values fall back to 1: 0 or -5 give 1, while 30 gives 30; having no
            // config also gives 1.
            return config.requestInterval > 0 ? config.requestInterval : 1;
        }
        return 1;
    }

    /**
     * 确保配置已加载；首次调用时初始化。
     */
    public synchronized void ensureLoaded() {
        if (!initialized) {
            CMSData data = CMSService.getInstance().getMultiDataConfig(
                    "cms_subject_migration_config",
                    EntityMigrationConfigCmsData.class
            );
            // Only the first list item is used; a null or empty list leaves config null until a
            // later change callback.
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                config = (EntityMigrationConfigCmsData) data.getBizDataList().get(0);
            }
            // 注册配置变更监听。
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_subject_migration_config",
                    false,
                    this
            );
            // Set even when no data was found, so the initial read and the listener registration
            // happen once; if a CMS call throws, it stays false and the next getter retries.
            initialized = true;
        }
    }

    @Override
    public void onMultiDataChanged(
            String dataId,
            CMSMultiData<EntityMigrationConfigCmsData> data,
            boolean fromLocal
    ) {
        // A null or empty update keeps the previous config instead of clearing it.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            config = data.getBizDataList().get(0);
        }
    }
}
