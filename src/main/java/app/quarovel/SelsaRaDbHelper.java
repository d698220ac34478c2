/*
 * Keeps the SQLite schema of two cache tables, asset_cache and asset_detail_cache, at schema
 * version 15. SQLiteOpenHelper calls onCreate for a database file that does not exist yet, and
 * onUpgrade when the stored version is below 15. Because of that split, the CREATE statements list
 * every column that the upgrade steps add. onUpgrade moves an older file forward through
 * cumulative ALTER TABLE steps, and the two private helpers group larger batches of those
 * statements. A schema change needs three edits: the new column in the CREATE text, a new step in
 * onUpgrade, and a higher version number.
 */
package app.quarovel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SelsaRaDbHelper extends SQLiteOpenHelper {
    SelsaRaDbHelper(Context context) {
        // The null argument selects the default cursor factory. 15 is the schema version compared
        // with the one stored in the file, and raising it is what makes onUpgrade run on existing
        // installs.
        super(context, "camera_assets.db", null, 15);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the full current schema in one step, so a fresh install never passes through
        // onUpgrade. Column order here has no tie to the order in which the upgrade steps add the
        // same columns to older files.
        db.execSQL("CREATE TABLE asset_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL,parent_id TEXT NOT NULL,fid TEXT NOT NULL,name TEXT NOT NULL,sort_order INTEGER NOT NULL,preview_url TEXT,category INTEGER NOT NULL,sub_file_cnt INTEGER NOT NULL,supply_1 TEXT,supply_2 TEXT,supply_3 TEXT,source TEXT,tag_name TEXT,source_array TEXT,local_id TEXT,upload_state TEXT DEFAULT 0,is_uploading TEXT DEFAULT 0,ext TEXT,related_business TEXT,sessionId TEXT,update_tag TEXT,supply_4 INTEGER,supply_5 INTEGER,view_time INTEGER DEFAULT 0,i_view_time INTEGER DEFAULT 0,main_notify_status INTEGER DEFAULT 0,riskType INTEGER,status INTEGER,exportStatus INTEGER,detailUrl TEXT,asset_labels TEXT,exportAssets TEXT,created_time INTEGER NOT NULL,updated_time INTEGER NOT NULL,doc_url TEXT,page_doc_url TEXT,convert_type TEXT,file_type TEXT,picAssetsFid TEXT,bindDocList TEXT,taskId TEXT,tab_source TEXT )");
        db.execSQL("CREATE TABLE asset_detail_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id TEXT NOT NULL,fid TEXT NOT NULL,name TEXT NOT NULL,sort_order INTEGER NOT NULL,origin_url TEXT,preview_url TEXT,detail_url TEXT,supply_1 TEXT,supply_2 TEXT,supply_3 TEXT,local_id TEXT,local_parent_id TEXT,upload_state TEXT DEFAULT 0,is_uploading TEXT DEFAULT 0,origin_path TEXT,result_path TEXT,origin_copy TEXT,result_copy TEXT,ext TEXT,created_time INTEGER NOT NULL,updated_time INTEGER NOT NULL)");
    }

    /**
     * Adds eight columns across both tables, each statement in its own try so that one failure
     * does not stop the rest. SQLite rejects adding a column that already exists. On files where
     * supply_4, supply_5 or doc_url are already present, for example from the n < 2 or n < 9
     * steps, those statements fail and are passed over while the others still run.
     */
    private void addSupplyColumns(SQLiteDatabase db) {
        try {
            db.execSQL("alter table asset_cache add supply_1 TEXT ");
        } catch (Exception unused) {
        }
        try {
            db.execSQL("alter table asset_cache add supply_2 TEXT ");
        } catch (Exception unused2) {
        }
        try {
            db.execSQL("alter table asset_cache add supply_3 TEXT ");
        } catch (Exception unused3) {
        }
        try {
            db.execSQL("alter table asset_cache add supply_4 INTEGER ");
        } catch (Exception unused4) {
        }
        try {
            db.execSQL("alter table asset_cache add supply_5 INTEGER ");
        } catch (Exception unused5) {
        }
        try {
            db.execSQL("alter table asset_cache add doc_url TEXT ");
        } catch (Exception unused6) {
        }
        try {
            db.execSQL("alter table asset_detail_cache add ext TEXT ");
        } catch (Exception unused7) {
        }
        try {
            db.execSQL("alter table asset_detail_cache add supply_1 TEXT ");
        } catch (Exception unused8) {
        }
    }

    /**
     * Runs its statements in order with no catch of its own. An exception from one statement
     * reaches the try in onUpgrade, and the statements after it in this method are not run.
     */
    private void addSessionColumns(SQLiteDatabase db) {
        db.execSQL("alter table asset_cache add sessionId TEXT ");
        db.execSQL("alter table asset_cache add local_id TEXT ");
        db.execSQL("alter table asset_cache add upload_state TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_cache add ext TEXT ");
        db.execSQL("alter table asset_cache add is_uploading TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_cache add riskType INTEGER ");
        db.execSQL("alter table asset_cache add status INTEGER ");
        db.execSQL("alter table asset_cache add exportStatus INTEGER ");
        db.execSQL("alter table asset_cache add detailUrl TEXT ");
        db.execSQL("alter table asset_cache add exportAssets TEXT ");
        db.execSQL("alter table asset_detail_cache add local_id TEXT ");
        db.execSQL("alter table asset_detail_cache add local_parent_id TEXT ");
        db.execSQL("alter table asset_detail_cache add upload_state TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_detail_cache add origin_path TEXT ");
        db.execSQL("alter table asset_detail_cache add result_path TEXT ");
        db.execSQL("alter table asset_detail_cache add origin_copy TEXT ");
        db.execSQL("alter table asset_detail_cache add result_copy TEXT ");
    }

    /**
     * Applies every step whose threshold is above the stored version n, in ascending order; n2,
     * the new version, is not read. For example, a file at version 9 runs the n < 10 through n <
     * 15 steps. That adds asset_labels, main_notify_status, the four columns of step 12, the
     * supply batch, picAssetsFid with bindDocList, and taskId.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int n, int n2) {
        if (n < 2) {
            // Within one try block, a failing statement skips the statements after it in that
            // block, but later version steps still run.
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add source TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add supply_4 INTEGER ");
                sQLiteDatabase.execSQL("alter table asset_cache add supply_5 INTEGER ");
            } catch (Exception exception) {
            }
        }
        if (n < 4) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add tag_name TEXT ");
            } catch (Exception exception) {
            }
        }
        if (n < 5) {
            sQLiteDatabase.execSQL("alter table asset_cache add related_business TEXT ");
        }
        if (n < 6) {
            try {
                addSessionColumns(sQLiteDatabase);
            } catch (Exception exception) {
            }
        }
        if (n < 7) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add source_array TEXT ");
            } catch (Exception exception) {
            }
        }
        if (n < 8) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add view_time INTEGER DEFAULT 0 ");
                sQLiteDatabase.execSQL("alter table asset_cache add i_view_time INTEGER DEFAULT 0 ");
            } catch (Exception output) {}
        }
        if (n < 9) {
            try {
                sQLiteDatabase.execSQL("alter table asset_detail_cache add is_uploading TEXT DEFAULT 0 ");
                sQLiteDatabase.execSQL("alter table asset_cache add update_tag TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add doc_url TEXT ");
            } catch (Exception output) {}
        }
        if (n < 10) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add asset_labels TEXT ");
            } catch (Exception output) {}
        }
        if (n < 11) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add main_notify_status INTEGER DEFAULT 0 ");
            } catch (Exception output) {}
        }
        if (n < 12) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add page_doc_url TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add file_type TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add convert_type TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add tab_source TEXT ");
            } catch (Exception output) {}
        }
        if (n < 13) {
            try {
                addSupplyColumns(sQLiteDatabase);
            } catch (Exception output) {}
        }
        if (n < 14) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add picAssetsFid TEXT ");
                sQLiteDatabase.execSQL("alter table asset_cache add bindDocList TEXT ");
            } catch (Exception output) {}
        }
        // A new schema step goes after this one, keyed on the next version number, which the
        // constructor must pass as well.
        if (n < 15) {
            try {
                sQLiteDatabase.execSQL("alter table asset_cache add taskId TEXT ");
            } catch (Exception exception) {
            }
        }
    }
}
