/*
 * Wraps a readable SQLite database opened through DictDbHelper at a given path.
 * WordTranslateService creates it in init, queries it from its worker thread and closes it in
 * destroy.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.context2.Logger2;

class DictDatabase {
    private final SQLiteDatabase database;

    public DictDatabase(Context context, String dbPath) {
        System.currentTimeMillis();
        DictDbHelper dbHelper = new DictDbHelper(context, dbPath);
        // Opening happens in the constructor, so any exception from it leaves the constructor;
        // WordTranslateService.init catches that exception.
        database = dbHelper.getReadableDatabase();
        System.currentTimeMillis();
    }

    public void close() {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                Logger2.error("closeDb error", e);
            }
        }
    }

    /**
     * Returns null once the database is closed. Otherwise the caller owns the returned cursor and
     * must close it. The word is lowercased before it is matched against the query column, so
     * "Apple" matches a row whose query is "apple".
     */
    public Cursor queryWord(String word) {
        System.currentTimeMillis();
        if (!database.isOpen()) {
            return null;
        }
        Cursor query = database.query(
                "dict",
                new String[]{"query", "word", "translation", "phonetic_yin", "phonetic_mei", "preserve1", "preserve2"},
                "query = ?",
                new String[]{word.toLowerCase()},
                null,
                null,
                null
        );
        System.currentTimeMillis();
        return query;
    }
}
