/*
 * SQLiteOpenHelper for an existing dictionary file, opened at version 1, whose create, upgrade and
 * downgrade hooks are all empty, so the file's tables are used as found. Overriding onDowngrade
 * keeps the framework's default, which throws, from running when the file carries a higher
 * version.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DictDbHelper extends SQLiteOpenHelper {
    public DictDbHelper(Context context, String dbPath) {
        super(context, dbPath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
