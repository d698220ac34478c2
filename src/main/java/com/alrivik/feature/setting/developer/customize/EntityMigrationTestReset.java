package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import app.prefs2.PrefsUtil;

/**
 * Resets the entity migration test state: the migration state stored for the current uid and the
 * request / ack timestamps that throttle the state pull, so the next check asks the server again.
 */
final class EntityMigrationTestReset {

    private EntityMigrationTestReset() {
    }

    static void reset() {
        String uid = AccountManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            PrefsUtil.remove("key_migration_state_" + uid);
        }
        PrefsUtil.remove("key_request_migration_state_time");
        PrefsUtil.remove("key_ack_migration_state_time");
    }
}
