/*
 * Hands out one shared writable database for the asset cache through a lazily created singleton.
 */
package app.quarovel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SelsaRaDbManager {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private final AtomicInteger refCount = new AtomicInteger();

    public static SelsaRaDbManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final SelsaRaDbManager INSTANCE = new SelsaRaDbManager();

        static SelsaRaDbManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Synchronized so concurrent callers share one helper and one database. The helper is built
     * from the first caller's context, and only the first increment of refCount opens the
     * database. Later calls return that same object.
     */
    public synchronized SQLiteDatabase openDatabase(Context context) {
        if (helper == null)
            helper = new SelsaRaDbHelper(context);
        int count = refCount.incrementAndGet();
        if (count == 1)
            database = helper.getWritableDatabase();
        return database;
    }

    private SelsaRaDbManager() {}
}
