/*
 * Records website visits in two SQLite tables: website_visit keeps one summary row per host, and
 * website_day_visit keeps one counter row per host per local calendar day. Writes pass through
 * upsertRecord, which looks up the existing rows and then inserts or updates each table in turn.
 * Reads map cursor rows into TalbeNix, WebsiteDayRecord and WebsiteVisitSummary objects. Every
 * method works on one writable database opened when the instance is built, normally the single
 * instance from getInstance. The database calls catch their own failures, so callers get null or
 * no effect instead of an exception.
 */
package app.talbenix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.recent.RecentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;

public class TalbeNixDao {

    /**
     * Rows are read back through getColumnIndex by name, so this order need not match the table's.
     */
    private static final String[] VISIT_COLUMNS = new String[]{"id", "host", "visit_count", "first_visit_time", "last_visit_time", "last_visit_url", "last_visit_title"};
    private static final String[] DAY_COLUMNS = new String[]{"id", "host", "date", "visit_count"};
    /**
     * Used with GROUP BY host, so each cursor row covers one host: COUNT(*) counts its day rows,
     * which is the number of distinct days, and SUM(visit_count) totals its visits; the cursor
     * names these columns by the expression text.
     */
    private static final String[] SUMMARY_COLUMNS = new String[]{"host", "COUNT(*)", "SUM(visit_count)"};

    /**
     * Opened in the field initializer, so the first getInstance call opens the file, and on first
     * use creates the tables, on the calling thread.
     */
    private final SQLiteDatabase database = new WebsiteDatabaseHelper(AppContextHolder.getContext()).getWritableDatabase();

    TalbeNixDao(TalbeNixDaoTag tag) {
    }

    /**
     * The cutoff comes from RecentUtils in milliseconds. The two deletes run in order, so if the
     * first throws, stale day rows stay until the next call.
     */
    public static void deleteExpiredRecords(TalbeNixDao dao) {
        SQLiteDatabase db = dao.database;
        try {
            long dateDaysAgo = RecentUtils.getDateDaysAgo(RecentUtils.getRecentCycle()).getTime();
            db.delete("website_visit", "last_visit_time<?", new String[]{String.valueOf(dateDaysAgo)});
            db.delete("website_day_visit", "date<?", new String[]{String.valueOf(dateDaysAgo)});
        } catch (Exception e) {
            ULog.e("TalbeNixDao", "deleteExpiredRecords error", e);
        }
    }

    /**
     * Refreshes the host's fields without counting a visit, but a host with no row yet still
     * starts at count 1.
     */
    public static void addRecord(TalbeNixDao dao, TalbeNix talbeNix) {
        dao.upsertRecord(talbeNix, false);
    }

    public static void addVisit(TalbeNixDao dao, TalbeNix talbeNix) {
        dao.upsertRecord(talbeNix, true);
    }

    /**
     * Example for one host under addVisit: the first call inserts both rows with count 1, a second
     * call that day raises both to 2, and a call the next day raises the summary to 3 and inserts
     * a new day row with 1. The lookup and the write are separate statements, so two calls at once
     * for the same new host can both insert.
     */
    private void upsertRecord(TalbeNix talbeNix, boolean isVisit) {
        if (talbeNix == null) {
            return;
        }
        try {
            TalbeNix existingRecord = findRecord(talbeNix.getHost());
            // The same values serve the insert and the update; on update they overwrite
            // first_visit_time with whatever the argument holds.
            ContentValues firstVisitValues = new ContentValues();
            firstVisitValues.put("host", talbeNix.getHost());
            firstVisitValues.put("first_visit_time", talbeNix.getFirstVisitTime());
            firstVisitValues.put("last_visit_time", talbeNix.getLastVisitTime());
            firstVisitValues.put("last_visit_url", talbeNix.getLastVisitUrl());
            firstVisitValues.put("last_visit_title", talbeNix.getLastVisitTitle());
            if (existingRecord == null) {
                firstVisitValues.put("visit_count", 1);
                database.insert("website_visit", null, firstVisitValues);
            } else {
                // Without isVisit, visit_count is left out of the values, so the update keeps the
                // stored count.
                if (isVisit) {
                    firstVisitValues.put("visit_count", existingRecord.getVisitCount() + 1);
                }
                database.update("website_visit", firstVisitValues, "host=?", new String[]{talbeNix.getHost()});
            }

            // Start of the current day
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so
            // 14:35:20.123 becomes 00:00:00.000 of the same day in the default time zone. That
            // midnight value is the day key.
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            long time = instance.getTime().getTime();
            // The date must match exactly, so every write for a given day has to compute the same
            // midnight value.
            WebsiteDayRecord dayRecord = findDayRecord(talbeNix.getHost(), time);
            ContentValues dayValues = new ContentValues();
            dayValues.put("host", talbeNix.getHost());
            dayValues.put("date", time);
            // A new day row always starts at 1 and returns early, even under addRecord.
            if (dayRecord == null) {
                dayValues.put("visit_count", 1);
                database.insert("website_day_visit", null, dayValues);
                return;
            }
            // For an existing day row, addRecord writes nothing to the day table.
            if (isVisit) {
                dayValues.put("visit_count", dayRecord.getVisitCount() + 1);
                database.update("website_day_visit", dayValues, "host=? and date=?", new String[]{talbeNix.getHost(), String.valueOf(time)});
            }
        } catch (Exception e) {
            ULog.e("TalbeNixDao", "addOrUpdateRecordByDateInner error", e);
        }
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static TalbeNixDao getInstance() {
        return InstanceHolder.get();
    }

    /**
     * If the first statement fails, the day table is not cleared.
     */
    public void deleteAllRecords() {
        SQLiteDatabase db = this.database;
        try {
            db.execSQL("delete from website_visit");
            db.execSQL("delete from website_day_visit");
        } catch (Exception e) {
            ULog.e("TalbeNixDao", "deleteAllRecordSync error", e);
        }
    }

    public void deleteRecordsByHost(String host) {
        SQLiteDatabase db = this.database;
        try {
            db.delete("website_visit", "host=?", new String[]{host});
            db.delete("website_day_visit", "host=?", new String[]{host});
        } catch (Exception e) {
            ULog.e("TalbeNixDao", "deleteRecordsByHost error", e);
        }
    }

    /**
     * Returns the first row for this host and midnight key, or null when there is none or the
     * query fails. The cursor is closed on every path.
     */
    public WebsiteDayRecord findDayRecord(String host, long date) {
        Cursor cursor = null;
        try {
            cursor = database.query("website_day_visit", DAY_COLUMNS, "host=? and date=?", new String[]{host, String.valueOf(date)}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // The body returns on the first row, so the loop acts as a single check.
            while (cursor.moveToNext()) {
                WebsiteDayRecord websiteDayRecord = new WebsiteDayRecord();
                websiteDayRecord.setId(cursor.getInt(cursor.getColumnIndex("id")));
                websiteDayRecord.setHost(cursor.getString(cursor.getColumnIndex("host")));
                websiteDayRecord.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                websiteDayRecord.setVisitCount(cursor.getInt(cursor.getColumnIndex("visit_count")));
                cursor.close();
                return websiteDayRecord;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            try {
                ULog.e("TalbeNixDao", "findDayRecordSync error", th);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Same lookup pattern as findDayRecord: the first matching row, or null.
     */
    public TalbeNix findRecord(String host) {
        Cursor cursor = null;
        try {
            cursor = database.query("website_visit", VISIT_COLUMNS, "host=?", new String[]{host}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            while (cursor.moveToNext()) {
                TalbeNix talbeNix = new TalbeNix();
                talbeNix.setId(cursor.getInt(cursor.getColumnIndex("id")));
                talbeNix.setHost(cursor.getString(cursor.getColumnIndex("host")));
                talbeNix.setFirstVisitTime(cursor.getLong(cursor.getColumnIndex("first_visit_time")));
                talbeNix.setLastVisitTime(cursor.getLong(cursor.getColumnIndex("last_visit_time")));
                talbeNix.setVisitCount(cursor.getInt(cursor.getColumnIndex("visit_count")));
                talbeNix.setLastVisitUrl(cursor.getString(cursor.getColumnIndex("last_visit_url")));
                talbeNix.setLastVisitTitle(cursor.getString(cursor.getColumnIndex("last_visit_title")));
                cursor.close();
                return talbeNix;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            try {
                ULog.e("TalbeNixDao", "findRecordSync error", th);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Returns null for a null or empty list, for no matches and on failure, and does not log the
     * failure. Otherwise it returns the rows ordered by most recent visit.
     */
    public List<TalbeNix> findRecordsByHosts(List<String> hosts) {
        if (CollectionUtils.isEmpty(hosts)) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[hosts.size()];
            StringBuilder placeholders = new StringBuilder();
            // Builds one placeholder per host, for example three hosts give "?,?,?", so hosts are
            // passed as bound arguments and not spliced into the SQL.
            for (int i = 0; i < hosts.size(); i++) {
                if (i == hosts.size() - 1) {
                    placeholders.append("?");
                } else {
                    placeholders.append("?,");
                }
                selectionArgs[i] = hosts.get(i);
            }
            String selection = String.format("host in (%s)", placeholders);
            Objects.toString(Arrays.asList(selectionArgs));
            // An IN test matches each row once, so a host repeated in the list does not repeat its
            // row.
            cursor = database.query("website_visit", VISIT_COLUMNS, selection, selectionArgs, null, null, "last_visit_time DESC");
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            ArrayList<TalbeNix> result = new ArrayList<TalbeNix>();
            while (cursor.moveToNext()) {
                TalbeNix talbeNix = new TalbeNix();
                talbeNix.setId(cursor.getInt(cursor.getColumnIndex("id")));
                talbeNix.setHost(cursor.getString(cursor.getColumnIndex("host")));
                talbeNix.setFirstVisitTime(cursor.getLong(cursor.getColumnIndex("first_visit_time")));
                talbeNix.setLastVisitTime(cursor.getLong(cursor.getColumnIndex("last_visit_time")));
                talbeNix.setVisitCount(cursor.getInt(cursor.getColumnIndex("visit_count")));
                talbeNix.setLastVisitUrl(cursor.getString(cursor.getColumnIndex("last_visit_url")));
                talbeNix.setLastVisitTitle(cursor.getString(cursor.getColumnIndex("last_visit_title")));
                result.add(talbeNix);
            }
            cursor.close();
            return result;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Example: a host with day rows counting 3 and 5 on or after date gives totalVisitDays 2 and
     * totalVisitCount 8. No ordering is requested, and null means no rows or a failure.
     */
    public List<WebsiteVisitSummary> getVisitSummarySince(long date) {
        Cursor cursor = null;
        try {
            cursor = database.query("website_day_visit", SUMMARY_COLUMNS, "date>=?", new String[]{String.valueOf(date)}, "host", null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            ArrayList<WebsiteVisitSummary> result = new ArrayList<WebsiteVisitSummary>();
            while (cursor.moveToNext()) {
                WebsiteVisitSummary visitSummary = new WebsiteVisitSummary();
                visitSummary.setHost(cursor.getString(cursor.getColumnIndex("host")));
                visitSummary.setTotalVisitDays(cursor.getInt(cursor.getColumnIndex("COUNT(*)")));
                visitSummary.setTotalVisitCount(cursor.getInt(cursor.getColumnIndex("SUM(visit_count)")));
                result.add(visitSummary);
            }
            cursor.close();
            return result;
        } catch (Throwable th) {
            try {
                ULog.e("TalbeNixDao", "getVisitSummarySinceDateSync error", th);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * The constructor ignores its tag argument, so null is passed here.
     */
    private static class InstanceHolder {
        private static final TalbeNixDao INSTANCE = new TalbeNixDao(null);

        static TalbeNixDao get() {
            return INSTANCE;
        }
    }
}
