/*
 * Writes one login record to form_data_table, updating it if resultRows holds a prior match and
 * inserting it otherwise. It then records one change, asks for auto sync, pulls the manual
 * blacklist, logs the realm and username, and posts SingleLoginChangeNotifier through
 * ThreadManager. SyncResultCallback builds this task with the rows an earlier lookup returned, so
 * run itself does no query before choosing update or insert.
 */
package app.tellatra;

import android.text.TextUtils;

import app.telvonex.FormDataSyncHelper;
import app.telvonex.ManualBlacklistSync;
import app.saveform.SaveFormLog;
import formmodel.LoginRecord;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Vector;

import form.storage.FormDataDatabase;

public final class AddOrUpdateLoginTask implements Runnable {
    public final LoginRecord login;
    public final String uid;
    public final Vector resultRows;

    public AddOrUpdateLoginTask(Vector resultRows, LoginRecord login, String uid) {
        this.resultRows = resultRows;
        this.login = login;
        this.uid = uid;
    }

    @Override
    public void run() {
        // Only the first row is read. A null or empty Vector means no match, so the record is
        // inserted.
        if (resultRows != null && resultRows.size() > 0) {
            // Already exists - preserve sync_id and update
            @SuppressWarnings("unchecked")
            HashMap<String, String> row = (HashMap<String, String>) resultRows.get(0);
            String existingSyncId = row.get("sync_id");
            // A stored sync_id is copied onto the record only when it is non-empty, is not "0",
            // and the incoming record's sync id is 0. For example, a stored "42" with an incoming
            // 0 gives 42, while an incoming 7 keeps 7.
            if (!TextUtils.isEmpty(existingSyncId)
                    && !TextUtils.equals(existingSyncId, String.valueOf(0L))
                    && login.getSyncId() == 0L) {
                login.setSyncId(Long.valueOf(existingSyncId));
            }

            // A null username is matched as the empty string, so the WHERE clause never binds null
            // for username_value.
            String usernameVal = login.getUsername() == null ? "" : login.getUsername();
            FormDataDatabase.getInstance().update("form_data_table", login.toContentValues(),
                    "username_value=? AND signon_realm=? AND u_id=?",
                    new String[]{usernameVal, login.getSignonRealm(), uid});
        } else {
            // New record
            FormDataDatabase.getInstance().insert("form_data_table", login.toContentValues());
        }

        // The count is 1 whether this run updated or inserted.
        FormDataSyncHelper.recordChangeCount(1);
        FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
        ManualBlacklistSync.pullManualBlacklist();
        SaveFormLog.log("AbsFormDataStorageHandler addOrUpdateLogin map:" + (login.getSignonRealm() == null ? "" : login.getSignonRealm()) + "|" + (login.getUsername() == null ? "" : login.getUsername()));
        ThreadManager.post(2, new SingleLoginChangeNotifier());
    }
}
