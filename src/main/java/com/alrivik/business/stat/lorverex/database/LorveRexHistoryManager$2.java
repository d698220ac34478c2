/*
 * Gathers size figures for the history database and passes them to StatAgent.t under the label
 * db_length. It counts the session, event and sensor rows through the object
 * LorveRexDatabaseManager.getDatabase returns for the given manager. It also reads the length of
 * the file at LorverexHistoryDbHelper.dbPath under the app files dir. The session count is stored
 * under the key uo_row.
 */
package com.alrivik.business.stat.lorverex.database;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;

import stat.lorverex.LorverexHistoryDbHelper;

import java.io.File;
import java.util.HashMap;

class LorveRexHistoryManager$2 implements Runnable {
    final LorveRexDatabaseManager manager;

    LorveRexHistoryManager$2(LorveRexDatabaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        String dbPath = LorverexHistoryDbHelper.dbPath;
        LorveRexDatabaseManager owner = this.manager;
        File file = new File(context.getFilesDir(), dbPath);
        long sessionRows = LorveRexDatabaseManager.getDatabase(owner).countRows("session");
        long eventRows = LorveRexDatabaseManager.getDatabase(owner).countRows("event");
        long sensorRows = LorveRexDatabaseManager.getDatabase(owner).countRows("sensor");
        // File.length returns 0 for a missing file, so db_length is then reported as 0.
        long length = file.length();
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "lorverex_smart");
        params.put("db_length", String.valueOf(length));
        params.put("uo_row", String.valueOf(sessionRows));
        params.put("event_row", String.valueOf(eventRows));
        params.put("sensor_row", String.valueOf(sensorRows));
        StatAgent.t(null, 19999, "db_length", null, null, null, params);
    }
}
