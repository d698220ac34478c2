package com.alrivik.feature.setting.developer.customize;

import appenv.AppEnvironment;
import com.alrivik.feature.entitymigration.EntityMigrationMainDialog;

/**
 * Developer-menu entry "主体迁移弹窗": shows the entity-migration dialog; its disagree path goes
 * through EntityMigrationDisagreeListener, whose disagree dialog can reset the test state.
 */
public final class SubjectMigrationHelper {
    private SubjectMigrationHelper() {
    }

    public static void showMigrationDialog() {
        new EntityMigrationMainDialog(AppEnvironment.getContext(), new EntityMigrationDisagreeListener()).show();
    }
}
