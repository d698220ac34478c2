/*
 * Listener for the entity migration main dialog in which only onDisagree acts: it opens an
 * EntityMigrationDisagreeDialog whose keyword click calls EntityMigrationTestReset.reset. All
 * other callbacks of both dialogs have empty bodies, so agreeing, exiting or opening the
 * agreements does nothing here.
 */
package com.alrivik.feature.setting.developer.customize;

import appenv.AppEnvironment;
import com.alrivik.feature.entitymigration.EntityMigrationDisagreeDialog;
import com.alrivik.feature.entitymigration.EntityMigrationMainDialog;

class EntityMigrationDisagreeListener implements EntityMigrationMainDialog.MainDialogListener {
    EntityMigrationDisagreeListener() {
    }

    @Override
    public void onAgree() {
    }

    @Override
    public void onDisagree() {
        new EntityMigrationDisagreeDialog(AppEnvironment.getContext(), new EntityMigrationDisagreeDialog.DisagreeDialogListener() {
            @Override
            public void onExit() {
            }

            @Override
            public void onAgree() {
            }

            @Override
            public void onKeywordClicked() {
                EntityMigrationTestReset.reset();
            }
        }).show();
    }

    @Override
    public void onClickSoftwareAgreement() {
    }

    @Override
    public void onClickPrivacyAgreement() {
    }
}
