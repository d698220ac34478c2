/*
 * Opens the version-1 miniseries.db SQLite database and creates its three tables. miniseries holds
 * one row per series_id, with its name, status, episode counts, cover url, progress and ts.
 * miniseries_follow and miniseries_history each list series_id values, each row under its own
 * integer id.
 */
package com.alrivik.feature.solvirex.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class MiniSeriesSqliteHelper(context: Context) : SQLiteOpenHelper(context, "miniseries.db", null, 1) {
    /**
     * Creates nothing when db is null. IF NOT EXISTS keeps each statement from failing when its
     * table is already there.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) {
            return
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS miniseries(series_id TEXT PRIMARY KEY, series_name TEXT, series_status INTEGER DEFAULT 1, episode_total_count INTEGER, episode_no INTEGER, vcover_url TEXT, progress REAL, ts INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS miniseries_follow(id INTEGER PRIMARY KEY, series_id TEXT, FOREIGN KEY (series_id) REFERENCES miniseries(series_id))")
        db.execSQL("CREATE TABLE IF NOT EXISTS miniseries_history(id INTEGER PRIMARY KEY, series_id TEXT, FOREIGN KEY (series_id) REFERENCES miniseries(series_id))")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
