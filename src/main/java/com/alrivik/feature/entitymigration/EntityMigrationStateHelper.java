/*
 * Stores a migration state code in preferences under key_migration_state_<uid> for the logged-in
 * account, skipping the write when the uid is empty.
 */
package com.alrivik.feature.entitymigration;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import app.prefs2.PrefsUtil;

public class EntityMigrationStateHelper {

    public static void saveMigrationState(int state) {
        String uid = AccountManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            PrefsUtil.putInt("key_migration_state_" + uid, state);
        }
    }
}
