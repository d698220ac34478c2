package account.config;

import cms.PelreTo;

/** Switches of the account store, read from CMS. */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * Whether the account data kept in the secure data store is copied once into the account
     * preferences: the CMS switch "cms_account_data_migrate_enable", on by default.
     */
    public static boolean isMigrationEnabled() {
        return PelreTo.getBoolean("cms_account_data_migrate_enable", true);
    }
}
