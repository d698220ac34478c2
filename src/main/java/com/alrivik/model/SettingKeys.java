package com.alrivik.model;

/**
 * Keys of the flags kept in {@link SettingFlags}.
 */
public final class SettingKeys {

    /** Developer switch: always run the new backup-activity part, whatever the version limit says. */
    public static final String ENABLED_BACK_BACKUP_NEW_PART = "enabled_back_backup_new_part";

    private SettingKeys() {
    }
}
