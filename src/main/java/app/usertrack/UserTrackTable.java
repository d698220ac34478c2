/*
 * Creates the SQLite usertrack table with three secondary indexes, and gives the base DAO the
 * database, table name and row mapper it needs to read rows as UserTrackDO. Old rows are pruned by
 * comparing create_time with a cutoff in epoch milliseconds.
 */
package app.usertrack;

import com.tmall.android.dai.internal.database.BaseDao;
import com.tmall.android.dai.internal.database.BaseDatabase;
import com.tmall.android.dai.internal.database.DaiDatabase;
import com.tmall.android.dai.internal.database.SqlClause;
import com.tmall.android.dai.internal.database.SqliteConnection;
import com.tmall.android.dai.internal.database.DataObject;
import com.tmall.android.dai.internal.usertrack.UserTrackDO;

import android.database.Cursor;

/**
 * 用户轨迹表
 */
public class UserTrackTable extends BaseDao {

    public static void createUserTrackTable(SqliteConnection db, boolean isTemp) throws Exception {
        // With isTemp true the statement gains IF NOT EXISTS and can be repeated; with false,
        // SQLite rejects it when the table already exists.
        String prefix = isTemp ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + prefix + "\"" + "usertrack" + "\" ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "page_name TEXT NOT NULL, "
                + "event_id INTEGER NOT NULL, "
                + "arg1 TEXT, "
                + "arg2 TEXT, "
                + "arg3 TEXT, "
                + "args TEXT, "
                + "auction_id INTEGER, "
                + "page_stay_time INTEGER, "
                + "owner_id VARCHAR(64) NOT NULL, "
                + "col1 TEXT, "
                + "col2 TEXT, "
                + "create_time INTEGER )";
        db.execute(sql);
        // The indexes always use IF NOT EXISTS, and they run only if the table statement above did
        // not throw.
        db.execute("CREATE INDEX IF NOT EXISTS usertrack_page_name_idx ON usertrack(page_name)");
        db.execute("CREATE INDEX IF NOT EXISTS usertrack_event_id_idx ON usertrack(event_id)");
        db.execute("CREATE INDEX IF NOT EXISTS usertrack_owner_id_idx ON usertrack(owner_id)");
    }

    @Override
    public BaseDatabase getDatabase() {
        return DaiDatabase.getInstance();
    }

    @Override
    protected String getTableName() {
        return "usertrack";
    }

    @Override
    protected DataObject readRow(Cursor cursor) {
        return new UserTrackDO(cursor);
    }

    public void deleteOlderThanDays(int days) {
        // The 24L literal makes the product a long so large day counts cannot overflow int; for
        // example, days = 7 subtracts 604,800,000 ms from now.
        long deleteDate = System.currentTimeMillis() - 24L * 60L * 60L * 1000L * days;
        SqlClause sqlClause = new SqlClause("create_time<" + deleteDate);
        // Removes every row created before the cutoff; days = 0 sets the cutoff to the current
        // time.
        DaiDatabase.getInstance().delete("usertrack", sqlClause.getSql(), sqlClause.toStringArray());
    }
}
