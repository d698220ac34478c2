/*
 * Idle-time task that asks the OldQuarkChoiceModel singleton to migrate its data, so the migration
 * runs only when the launcher reaches idle work.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.feature.quarkchoice.oldmodel.OldQuarkChoiceModel;

public class InitQuarkChoiceDataMigrationTask extends IdleTask {

    public InitQuarkChoiceDataMigrationTask(int type) {
        super(type, "QuarkChoiceDataMigration");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        OldQuarkChoiceModel.getInstance().migrateData();
        return null;
    }
}
