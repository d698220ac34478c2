/*
 * Reads one page of the logged-in account's form_data_table rows, ordered by
 * date_password_modified descending. Each row becomes a map of column name to string, and the list
 * is posted to the callback through ThreadManager. Logged-out callers receive an empty list. An
 * exception while reading is caught, and the callback is then not invoked. Password values are
 * passed on exactly as stored.
 */
package app.tellatra;

import android.database.Cursor;
import android.webkit.ValueCallback;

import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import form.storage.FormDataDatabase;

public final class QueryLoginPageTask implements Runnable {
    public final ValueCallback callback;
    /**
     * Number of rows to skip before the page starts.
     */
    public final int offset;
    /**
     * Maximum number of rows in the page.
     */
    public final int limit;

    public QueryLoginPageTask(ValueCallback callback, int offset, int limit) {
        this.callback = callback;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void run() {
        List<Map<String, String>> result = new ArrayList<>();

        if (!AccountManager.getInstance().isLoggedIn()) {
            ThreadManager.post(2, () -> {
                callback.onReceiveValue(result);
            });
            return;
        }

        String uid = AccountManager.getInstance().getUid();
        int from = offset;
        int num = limit;
        SaveFormLog.log("AbsFormDataStorageHandler getLogins from:" + from + " num:" + num);

        // The limit argument is built as "offset,count", the SQLite LIMIT form with the skip
        // first. For example, offset 20 and limit 10 give "20,10", which returns rows 21 through
        // 30.
        try (Cursor cursor = FormDataDatabase.getInstance().query(
                "form_data_table",
                null,
                "u_id=?",
                new String[]{uid},
                null, null,
                "date_password_modified desc",
                from + "," + num)) {

            while (cursor != null && cursor.moveToNext()) {
                String passwordValue = cursor.getString(cursor.getColumnIndex("password_value"));
                HashMap<String, String> map = new HashMap<>();
                map.put("origin_url", cursor.getString(cursor.getColumnIndex("origin_url")));
                map.put("action_url", cursor.getString(cursor.getColumnIndex("action_url")));
                map.put("signon_realm", cursor.getString(cursor.getColumnIndex("signon_realm")));
                map.put("username_element", cursor.getString(cursor.getColumnIndex("username_element")));
                map.put("username_value", cursor.getString(cursor.getColumnIndex("username_value")));
                map.put("password_element", cursor.getString(cursor.getColumnIndex("password_element")));
                map.put("password_value", passwordValue);
                map.put("submit_element", cursor.getString(cursor.getColumnIndex("submit_element")));
                // Dates are copied as stored strings, unparsed, so unlike QueryAllLoginsTask a
                // non-numeric date does not abort the page.
                map.put("date_created", cursor.getString(cursor.getColumnIndex("date_created")));
                map.put("date_last_used", cursor.getString(cursor.getColumnIndex("date_last_used")));
                map.put("date_password_modified", cursor.getString(cursor.getColumnIndex("date_password_modified")));
                // Numeric columns are turned into strings so every value in the map is a String; a
                // stored sync id of 0 becomes "0".
                map.put("times_used", String.valueOf(cursor.getInt(cursor.getColumnIndex("times_used"))));
                map.put("sync_id", String.valueOf(cursor.getLong(cursor.getColumnIndex("sync_id"))));
                result.add(map);
            }

            // Logs the number of rows in this page.
            SaveFormLog.log("AbsFormDataStorageHandler getLogins from:" + result.size());
            ThreadManager.post(2, () -> {
                callback.onReceiveValue(result);
            });
        } catch (Exception e) {
        }
    }
}
