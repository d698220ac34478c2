/*
 * Deletes the given logins from form_data_table for the logged-in account, matching each one by
 * realm, username and uid. When skipDatabase is false and FormDataSyncHelper.canSync() is true,
 * each row is first read back into a LoginRecord and passed to LoginDataStore.saveItem, with one
 * change recorded. After the loop, auto sync and a manual blacklist pull are requested.
 * RemoveLoginNotifier is posted once the loop finishes. A null list, an empty list or a logged-out
 * account ends the run with no work.
 */
package app.tellatra;

import android.database.Cursor;
import android.text.TextUtils;

import app.telvonex.FormDataSyncHelper;
import app.telvonex.LoginDataStore;
import app.telvonex.ManualBlacklistSync;
import app.saveform.SaveFormLog;
import formmodel.LoginRecord;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import form.storage.FormDataDatabase;

public final class RemoveLoginsTask implements Runnable {
    /**
     * Each element is a map. Deletion reads its "signon" and "userName" keys, while the log lines
     * read "username_value" and "signon_realm".
     */
    public final List logins;
    /**
     * When false and sync is possible, each row is copied to LoginDataStore before deletion and
     * sync is triggered afterwards; when true, rows are only deleted.
     */
    public final boolean skipDatabase;

    public RemoveLoginsTask(List logins, boolean skipDatabase) {
        this.logins = logins;
        this.skipDatabase = skipDatabase;
    }

    @Override
    public void run() {
        if (logins == null) {
            return;
        }
        try {
            // Returns before any log or notification when nothing is to be removed or no account
            // is logged in.
            if (logins.isEmpty() || !AccountManager.getInstance().isLoggedIn()) return;
            String uid = AccountManager.getInstance().getUid();
            // This first pass only logs every entry, including null maps and entries the second
            // pass will skip.
            for (Object obj : logins) {
                Map<String, String> map = (Map<String, String>) obj;
                StringBuilder sb = new StringBuilder("AbsFormDataStorageHandler removeLogin model list item username:");
                sb.append(map == null || map.get("username_value") == null ? "" : map.get("username_value")).append("|");
                sb.append("signon:").append(map == null || map.get("signon_realm") == null ? "" : map.get("signon_realm"));
                SaveFormLog.log(sb.toString());
            }
            Iterator iterator = logins.iterator();
            while (iterator.hasNext()) {
                Map<String, String> map = (Map<String, String>) iterator.next();
                if (map != null) {
                    String realm = map.get("signon");
                    String userName = map.get("userName");
                    // A missing username is matched as the empty string, which matches rows stored
                    // with an empty username_value.
                    if (userName == null) {
                        userName = "";
                    }
                    // Entries without a realm are skipped, and nothing is deleted for them.
                    if (TextUtils.isEmpty(realm)) {
                        continue;
                    }
                    if (!skipDatabase && FormDataSyncHelper.canSync()) {
                        Cursor cursor = FormDataDatabase.getInstance()
                            .query("form_data_table", null,
                                "signon_realm=? AND username_value=? AND u_id=?",
                                new String[]{realm, userName, uid},
                                null, null, null, null);
                        // Only the first matching row is copied. A non-numeric date in it throws
                        // during parsing and ends the whole run in the catch, before its delete.
                        if (cursor != null && cursor.moveToNext()) {
                            LoginRecord login = new LoginRecord();
                            login.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
                            login.setActionUrl(cursor.getString(cursor.getColumnIndex("action_url")));
                            login.setSignonRealm(cursor.getString(cursor.getColumnIndex("signon_realm")));
                            login.setUsernameElement(cursor.getString(cursor.getColumnIndex("username_element")));
                            login.setUsernameValue(cursor.getString(cursor.getColumnIndex("username_value")));
                            login.setPasswordElement(cursor.getString(cursor.getColumnIndex("password_element")));
                            login.setPasswordValue(cursor.getString(cursor.getColumnIndex("password_value")));
                            login.setSubmitElement(cursor.getString(cursor.getColumnIndex("submit_element")));
                            login.setDateCreated(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_created"))));
                            login.setDateLastUsed(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_last_used"))));
                            login.setDatePasswordModified(Long.parseLong(cursor.getString(cursor.getColumnIndex("date_password_modified"))));
                            login.setSyncId(cursor.getLong(cursor.getColumnIndex("sync_id")));
                            login.setTimesUsed(cursor.getInt(cursor.getColumnIndex("times_used")));
                            // The copy is stored before the delete below, so the row's data,
                            // including its sync id, remains available after the table row is
                            // gone.
                            LoginDataStore.getInstance().saveItem(login);
                            FormDataSyncHelper.recordChangeCount(1);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Runs whether or not a row was found or copied above.
                    FormDataDatabase.getInstance().delete("form_data_table",
                        "signon_realm=? AND username_value=? AND u_id=?",
                        new String[]{realm, userName, uid});
                    SaveFormLog.log("AbsFormDataStorageHandler removeLogin map list:" + realm + "|" + userName);
                }
            }
            // Posted once per run, after every entry is processed, even if no row matched.
            ThreadManager.post(2, new RemoveLoginNotifier());
            // Uses the same condition as the per-row copy, so sync is requested only when copies
            // could have been made.
            if (!skipDatabase && FormDataSyncHelper.canSync()) {
                FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
                ManualBlacklistSync.pullManualBlacklist();
            }
        } catch (Exception e) {
            SaveFormLog.log("AbsFormDataStorageHandler remove map list:error");
        }
    }
}
