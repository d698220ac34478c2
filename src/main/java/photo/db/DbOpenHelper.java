/*
 * SQLiteOpenHelper that only logs its lifecycle callbacks: it creates no tables on create and
 * changes no schema on upgrade or downgrade.
 */
package photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(@Nullable Context context, @Nullable String name, int version) {
        // A null cursor factory selects the default cursor.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DbLogger.log("DBOpenHelper onCreate:");
    }

    /**
     * Overriding onDowngrade replaces the framework default, which throws when the file's version
     * is higher than the requested one, so opening with a lower version still succeeds.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbLogger.log("DBOpenHelper onDowngrade: " + oldVersion + "," + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbLogger.log("DBOpenHelper onUpgrade: " + oldVersion + "," + newVersion);
    }

}
