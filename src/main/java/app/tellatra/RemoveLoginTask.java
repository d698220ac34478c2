/*
 * Deletes the current account's rows for one signon realm and username from form_data_table. When
 * fromSync is false and FormDataSyncHelper.canSync allows it, the first matching row is first
 * copied into a LoginRecord for LoginDataStore and counted as one change. After the delete, the
 * same conditions trigger an auto sync and a manual blacklist pull. With fromSync true, only the
 * delete, the log line and the FormChangeNotifyTask run.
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

import form.storage.FormDataDatabase;

// 删除指定站点和用户名的登录数据
public final class RemoveLoginTask implements Runnable {

    /**
     * Required; when it is null or empty, run does nothing.
     */
    public final String signonRealm;
    /**
     * When true, no record is saved and no sync or blacklist pull is triggered.
     */
    public final boolean fromSync;
    /**
     * Null is treated as an empty string in both the query and the delete, so it matches rows
     * whose username_value is "".
     */
    public final String username;

    public RemoveLoginTask(String signonRealm, boolean fromSync, String username) {
        this.signonRealm = signonRealm;
        this.fromSync = fromSync;
        this.username = username;
    }

    @Override
    public final void run() {
        String userName;
        try {
            if (!TextUtils.isEmpty(signonRealm)) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    String uid = AccountManager.getInstance().getUid();
                    // The row is read before deletion only when fromSync is false and canSync
                    // returns true.
                    if (fromSync == (boolean) false) {
                        if (FormDataSyncHelper.canSync()) {
                            StringBuilder sb = new StringBuilder("signon_realm=? AND username_value=?").append(" AND u_id=?");
                            String rawUsername = username;
                            userName = rawUsername == null ? "" : rawUsername;
                            // With realm a.com and a null username, the args are [a.com, "", uid].
                            Cursor query = FormDataDatabase.getInstance().query("form_data_table", null, sb.toString(), new String[]{signonRealm, userName, uid}, null, null, null, null);
                            // Only the first matching row is recorded, for one change, while the
                            // delete below removes every match.
                            if (query != null && query.moveToNext()) {
                                LoginRecord loginRecord = new LoginRecord();
                                loginRecord.setOriginUrl(query.getString(query.getColumnIndex("origin_url")));
                                loginRecord.setActionUrl(query.getString(query.getColumnIndex("action_url")));
                                loginRecord.setSignonRealm(query.getString(query.getColumnIndex("signon_realm")));
                                loginRecord.setUsernameElement(query.getString(query.getColumnIndex("username_element")));
                                loginRecord.setUsernameValue(query.getString(query.getColumnIndex("username_value")));
                                loginRecord.setPasswordElement(query.getString(query.getColumnIndex("password_element")));
                                loginRecord.setPasswordValue(query.getString(query.getColumnIndex("password_value")));
                                loginRecord.setSubmitElement(query.getString(query.getColumnIndex("submit_element")));
                                // A null or non-numeric date throws here, which skips the delete
                                // and goes to the catch.
                                loginRecord.setDateCreated(Long.parseLong(query.getString(query.getColumnIndex("date_created"))));
                                loginRecord.setDateLastUsed(Long.parseLong(query.getString(query.getColumnIndex("date_last_used"))));
                                loginRecord.setDatePasswordModified(Long.parseLong(query.getString(query.getColumnIndex("date_password_modified"))));
                                loginRecord.setSyncId(query.getLong(query.getColumnIndex("sync_id")));
                                loginRecord.setTimesUsed(query.getInt(query.getColumnIndex("times_used")));
                                LoginDataStore.getInstance().saveItem(loginRecord);
                                FormDataSyncHelper.recordChangeCount(1);
                            }
                            if (query != null) {
                                query.close();
                            }
                        }
                    }
                    StringBuilder sb2 = new StringBuilder("signon_realm=? AND username_value=?");
                    sb2.append(" AND u_id=?");
                    String rawUsername = username;
                    userName = rawUsername == null ? "" : rawUsername;
                    // The delete runs whether or not a row was found or recorded. Deleting nothing
                    // still logs and posts the change event.
                    FormDataDatabase.getInstance().delete("form_data_table", sb2.toString(), new String[]{signonRealm, userName, uid});
                    SaveFormLog.log("AbsFormDataStorageHandler removeLogin:" + signonRealm + "|" + (rawUsername == null ? "" : rawUsername) + " fromSync:" + fromSync);
                    ThreadManager.post(2, new FormChangeNotifyTask());
                    // canSync is called again here, so its answer at this point decides whether
                    // sync is triggered.
                    if (fromSync == (boolean) false && FormDataSyncHelper.canSync()) {
                        FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
                        ManualBlacklistSync.pullManualBlacklist();
                    }
                }
            }
        } catch (Exception unused) {
            SaveFormLog.log("AbsFormDataStorageHandler remove:error fromSync:" + fromSync);
        }
    }
}
