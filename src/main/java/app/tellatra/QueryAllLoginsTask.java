/*
 * Loads every form_data_table row for the logged-in account, newest password change first, into
 * LoginRecord objects, and delivers the list through ThreadManager.post. When no account is logged
 * in, the callback receives an empty list. Records whose sync id is 0 are flagged as modified. If
 * reading throws, the exception is caught and the callback is not called.
 */
package app.tellatra;

import android.database.Cursor;
import android.webkit.ValueCallback;

import formmodel.LoginRecord;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import form.storage.FormDataDatabase;

public final class QueryAllLoginsTask implements Runnable {
    /**
     * Both delivery paths call this callback without a null check. In FormDataStorage it is a
     * LoginListCallback.
     */
    public final ValueCallback callback;

    public QueryAllLoginsTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Allocated before the login check, so both paths deliver a list and never null.
        List<LoginRecord> result = new ArrayList<>();

        if (!AccountManager.getInstance().isLoggedIn()) {
            ThreadManager.post(2, () -> {
                callback.onReceiveValue(result);
            });
            return;
        }

        String uid = AccountManager.getInstance().getUid();

        // Query ALL records for this user
        try (Cursor cursor = FormDataDatabase.getInstance().query(
                "form_data_table",
                null,
                "u_id=?",
                new String[]{uid},
                null, null,
                "date_password_modified desc",
                "")) {

            // Try-with-resources accepts a null cursor, and this null check then ends the loop at
            // once, so an empty list is still delivered.
            while (cursor != null && cursor.moveToNext()) {
                LoginRecord loginData = new LoginRecord();
                loginData.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
                loginData.setActionUrl(cursor.getString(cursor.getColumnIndex("action_url")));
                loginData.setSignonRealm(cursor.getString(cursor.getColumnIndex("signon_realm")));
                loginData.setUsernameElement(cursor.getString(cursor.getColumnIndex("username_element")));
                loginData.setUsernameValue(cursor.getString(cursor.getColumnIndex("username_value")));
                loginData.setPasswordElement(cursor.getString(cursor.getColumnIndex("password_element")));
                loginData.setPasswordValue(cursor.getString(cursor.getColumnIndex("password_value")));
                loginData.setSubmitElement(cursor.getString(cursor.getColumnIndex("submit_element")));
                // The dates are read as strings and parsed, so a null or non-numeric date throws,
                // which skips delivery for the whole query.
                loginData.setDateCreated(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_created"))));
                loginData.setDateLastUsed(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_last_used"))));
                loginData.setDatePasswordModified(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_password_modified"))));
                loginData.setSyncId(cursor.getLong(cursor.getColumnIndex("sync_id")));
                loginData.setTimesUsed(cursor.getInt(cursor.getColumnIndex("times_used")));

                // Mark records without a sync id as modified
                if (loginData.getSyncId() == 0L) {
                    loginData.setModified(true);
                }

                result.add(loginData);
            }

            ThreadManager.post(2, () -> {
                callback.onReceiveValue(result);
            });
        } catch (Exception e) {
        }
    }
}
