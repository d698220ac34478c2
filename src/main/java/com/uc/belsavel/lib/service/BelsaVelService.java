package com.uc.belsavel.lib.service;

import android.app.IntentService;
import android.content.Intent;

import iz.BoostProfileTask;

/**
 * IntentService runs the profile task on its own worker thread for each start intent.
 */
public class BelsaVelService extends IntentService {

    public BelsaVelService() {
        super("BelsaVelService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BoostProfileTask.execute(getApplication());
    }
}
