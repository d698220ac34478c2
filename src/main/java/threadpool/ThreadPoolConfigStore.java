package threadpool;

import android.database.Cursor;
import android.net.Uri;

import threadconfig.ThreadConfigProvider;

/**
 * Reads back the download thread settings the developer menu writes as rows of the thread config
 * content provider: row "0" the thread limit, "1" the thread count, "2" the flush interval. A row
 * that is missing or not a number reads as 0.
 */
public final class ThreadPoolConfigStore {

    private ThreadPoolConfigStore() {
    }

    public static int getThreadLimit() {
        return readRow("0");
    }

    public static int getThreadNum() {
        return readRow("1");
    }

    public static int getFlushInterval() {
        return readRow("2");
    }

    private static int readRow(String id) {
        Cursor cursor = null;
        try {
            cursor = ThreadConfigProvider.getAppContext().getContentResolver().query(
                    Uri.parse(ThreadConfigProvider.CONTENT_URI), new String[]{"thread_num"},
                    "id = ? ", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Integer.parseInt(cursor.getString(0).trim());
            }
        } catch (Exception e) {
            // an unreadable provider or a non-numeric value reads as unset
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
