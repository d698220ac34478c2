package database;

import android.content.Context;

import com.tmall.android.dai.internal.config.DaiConfig;
import com.tmall.android.dai.internal.database.DaiDatabase;
import com.tmall.android.dai.internal.database.SqliteConnection;

import app.behavior2.RawEventRecord;

/**
 * The on-device behaviour database: the data SDK's database object, and the connection to its
 * file, opened on first use. Both are null while the SDK's base library cannot be loaded.
 */
public class DatabaseProvider {

    private DatabaseProvider() {
    }

    public static DaiDatabase getDatabase() {
        return RawEventRecord.openDatabase();
    }

    public static SqliteConnection getConnection() {
        if (getDatabase() == null) {
            return null;
        }
        SqliteConnection connection = SqliteConnection.getInstance();
        if (connection == null) {
            synchronized (DatabaseProvider.class) {
                connection = SqliteConnection.getInstance();
                Context context = DaiConfig.getInstance().getContext();
                if (connection == null && context != null) {
                    connection = new SqliteConnection(context, DaiDatabase.FILE_NAME);
                }
            }
        }
        return connection;
    }
}
