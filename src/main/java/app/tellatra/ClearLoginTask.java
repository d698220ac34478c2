/*
 * Removes every saved login of the current account from form_data_table. Before the delete, each
 * row is copied into a LoginRecord, handed to LoginDataStore and counted as one change. The rows
 * are then deleted by u_id. After that, a FormChangeNotifyTask is posted, an auto sync is
 * triggered and the manual blacklist is pulled. Nothing happens when no account is logged in.
 */
package app.tellatra;

import android.database.Cursor;

import app.telvonex.FormDataSyncHelper;
import app.telvonex.LoginDataStore;
import app.telvonex.ManualBlacklistSync;
import app.saveform.SaveFormLog;

import formmodel.LoginRecord;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import form.storage.FormDataDatabase;

public final class ClearLoginTask implements Runnable { // 清除登录信息

    @Override
    public final void run() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                String uid = AccountManager.getInstance().getUid();
                // Selects all columns of the account's rows in no set order.
                Cursor query = FormDataDatabase.getInstance().query("form_data_table", null, "u_id=?", new String[]{uid}, null, null, null, null);
                while (query != null && query.moveToNext()) {
                    LoginRecord loginRecord = new LoginRecord();
                    loginRecord.setOriginUrl(query.getString(query.getColumnIndex("origin_url")));
                    loginRecord.setActionUrl(query.getString(query.getColumnIndex("action_url")));
                    loginRecord.setSignonRealm(query.getString(query.getColumnIndex("signon_realm")));
                    loginRecord.setUsernameElement(query.getString(query.getColumnIndex("username_element")));
                    loginRecord.setUsernameValue(query.getString(query.getColumnIndex("username_value")));
                    loginRecord.setPasswordElement(query.getString(query.getColumnIndex("password_element")));
                    // The password is copied exactly as stored in the column; decryptPassword is
                    // not called, so LoginDataStore receives the stored form.
                    loginRecord.setPasswordValue(query.getString(query.getColumnIndex("password_value")));
                    loginRecord.setSubmitElement(query.getString(query.getColumnIndex("submit_element")));
                    // The three date columns are read as strings and parsed to long. A null or
                    // non-numeric value throws, which ends the loop, skips the delete and lands in
                    // the catch.
                    loginRecord.setDateCreated(Long.parseLong(query.getString(query.getColumnIndex("date_created"))));
                    loginRecord.setDateLastUsed(Long.parseLong(query.getString(query.getColumnIndex("date_last_used"))));
                    loginRecord.setDatePasswordModified(Long.parseLong(query.getString(query.getColumnIndex("date_password_modified"))));
                    loginRecord.setSyncId(query.getLong(query.getColumnIndex("sync_id")));
                    loginRecord.setTimesUsed(query.getInt(query.getColumnIndex("times_used")));
                    // Changes are counted one row at a time, so three rows make three
                    // recordChangeCount(1) calls.
                    LoginDataStore.getInstance().saveItem(loginRecord);
                    FormDataSyncHelper.recordChangeCount(1);
                }
                if (query != null) {
                    query.close();
                }
                // The delete runs only after the loop has finished, so every row has been passed
                // to LoginDataStore first.
                FormDataDatabase.getInstance().delete("form_data_table", "u_id=?", new String[]{uid});
                SaveFormLog.log("AbsFormDataStorageHandler clearLogin");
                ThreadManager.post(2, new FormChangeNotifyTask());
                FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
                ManualBlacklistSync.pullManualBlacklist();
            }
        } catch (Exception e) {
            SaveFormLog.log("AbsFormDataStorageHandler clearLogin:error");
        }
    }
}
