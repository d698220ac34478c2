/*
 * Saves a batch of login maps inside one database transaction. Each map becomes a LoginRecord, and
 * entries without a signon realm are skipped. The password is optionally encrypted through the
 * storage handler. Each record is updated if a row with the same realm, uid and username exists,
 * and inserted otherwise. After the loop the task records a change count, requests auto sync and
 * posts BatchLoginChangeNotifier. An exception stops the loop and is logged, and the finally block
 * calls commitTransaction whether or not the loop finished.
 */
package app.tellatra;

import android.database.Cursor;
import android.text.TextUtils;

import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import formmodel.LoginRecord;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import form.storage.FormDataDatabase;

public final class AddOrUpdateLoginsTask implements Runnable {
    /**
     * Its encryptPassword is used only when encrypt is true.
     */
    public final FormDataStorageHandler storage;
    /**
     * Elements must be HashMaps of column names to strings, because each one is cast to HashMap
     * before fromMap. Any other type throws ClassCastException, which the catch in run turns into
     * the error log.
     */
    public final List logins;
    /**
     * When true and the record has a non-null password, the password is replaced by
     * storage.encryptPassword's result before it is written.
     */
    public final boolean encrypt;

    public AddOrUpdateLoginsTask(FormDataStorageHandler storage, List logins, boolean encrypt) {
        this.storage = storage;
        this.logins = logins;
        this.encrypt = encrypt;
    }

    @Override
    public void run() {
        try {
            FormDataDatabase.getInstance().beginTransaction();

            for (Object obj : logins) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) obj;
                LoginRecord login = new LoginRecord();
                login.fromMap((HashMap<String, String>) map);

                // Entries with an empty realm are not written, yet they are still counted below,
                // because the count uses logins.size().
                if (TextUtils.isEmpty(login.getSignonRealm())) {
                    continue;
                }

                String plainPassword = login.getPassword();
                if (plainPassword != null && encrypt) {
                    String encrypted = storage.encryptPassword(plainPassword);
                    login.setPasswordValue(encrypted);
                }

                // Check if record exists in DB
                String checkSql = "select * from form_data_table where signon_realm=? AND u_id=? AND username_value=?";
                String usernameVal = login.getUsername();
                if (usernameVal == null) usernameVal = "";

                // The same argument array serves the lookup and the update's WHERE clause, so both
                // match the identical row. The uid comes from the record itself, not from the
                // account.
                String[] whereArgs = new String[]{login.getSignonRealm(), login.getUid(), usernameVal};
                Cursor cursor = FormDataDatabase.getInstance().rawQuery(checkSql, whereArgs);

                if (cursor != null && cursor.moveToNext()) {
                    // Already exists - preserve sync_id
                    String existingSyncId = String.valueOf(cursor.getLong(cursor.getColumnIndex("sync_id")));
                    if (!TextUtils.isEmpty(existingSyncId)
                            && !TextUtils.equals(existingSyncId, String.valueOf(0L))
                            && login.getSyncId() == 0L) {
                        login.setSyncId(Long.valueOf(existingSyncId));
                    }

                    FormDataDatabase.getInstance().update(
                        "form_data_table",
                        login.toContentValues(),
                        "signon_realm=? AND u_id=? AND username_value=?",
                        whereArgs);
                } else {
                    // New record
                    FormDataDatabase.getInstance().insert("form_data_table", login.toContentValues());
                }
                // The cursor is closed on both branches, after the write, so it stays open through
                // the update or insert.
                if (cursor != null) {
                    cursor.close();
                }

                StringBuilder sb = new StringBuilder("AbsFormDataStorageHandler addOrUpdateLogin map list:");
                String signonVal = login.getSignonRealm() == null ? "" : login.getSignonRealm();
                sb.append(signonVal).append("|");
                String userVal = login.getUsername() == null ? "" : login.getUsername();
                sb.append(userVal);
                SaveFormLog.log(sb.toString());
            }

            // Passes the size of the input list, so skipped entries are included. For example, 5
            // maps with 1 missing realm record a count of 5.
            FormDataSyncHelper.recordChangeCount(logins.size());
            FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);

            ThreadManager.post(2, new BatchLoginChangeNotifier());
        } catch (Exception e) {
            SaveFormLog.log("AbsFormDataStorageHandler addOrUpdateLogin map list:error");
        } finally {
            FormDataDatabase.getInstance().commitTransaction();
        }
    }
}
