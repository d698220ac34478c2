package com.alrivik.feature.quarkchoice.oldmodel;

import android.util.Log;

/**
 * The old-format store of the choice (follow) data, to be moved into the current model
 * (follow/myfollow/model/MyFollowModel, DataService "quarkchoice"/"myfollow"). No old-format
 * store exists in this app, so a migration finds nothing to move.
 */
public class OldQuarkChoiceModel {

    private static final String TAG = "OldQuarkChoiceModel";
    private static final OldQuarkChoiceModel INSTANCE = new OldQuarkChoiceModel();

    private OldQuarkChoiceModel() {
    }

    public static OldQuarkChoiceModel getInstance() {
        return INSTANCE;
    }

    public void migrateData() {
        Log.i(TAG, "migrateData: no old choice data to migrate");
    }
}
