/*
 * Stores a list of already-built LoginRecord objects in form_data_table under the current
 * account's uid, inside one transaction, without touching their passwords. Each non-null record
 * with a signon realm is stamped with that uid and looked up by realm, uid and username. It is
 * then either updated with a carried-over sync id or inserted, and logged. Afterwards
 * LoginListChangeNotifier is posted; unlike the map-based batch, no change count or auto sync is
 * requested. Exceptions end the loop with an error log, and the finally block still calls
 * commitTransaction.
 */
package app.tellatra;

import android.database.Cursor;
import android.text.TextUtils;

import app.saveform.SaveFormLog;
import formmodel.LoginRecord;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import form.storage.FormDataDatabase;

public final class AddOrUpdateLoginsWithoutEncryptTask implements Runnable {
    public final List logins;

    public AddOrUpdateLoginsWithoutEncryptTask(List logins) {
        this.logins = logins;
    }

    @Override
    public void run() {
        try {
            // The uid is read once before the loop, so every record in the batch gets the same
            // owner.
            String uid = AccountManager.getInstance().getUid();
            FormDataDatabase.getInstance().beginTransaction();
            for (Object obj : logins) {
                // Elements must be LoginRecord objects. Null elements are skipped by the check
                // below.
                LoginRecord loginRecord = (LoginRecord) obj;
                if (loginRecord != null && !TextUtils.isEmpty(loginRecord.getSignonRealm())) {
                    // Overwrites any uid the record carried, so the saved row and the lookup below
                    // agree.
                    loginRecord.setUid(uid);
                    String username2 = loginRecord.getUsername();
                    if (username2 == null) {
                        username2 = "";
                    }
                    String[] selectionArgs = new String[]{loginRecord.getSignonRealm(), uid, username2};
                    String selection = "signon_realm=? AND u_id=? AND username_value=?";
                    Cursor query = FormDataDatabase.getInstance().rawQuery("select * from form_data_table where " + selection, selectionArgs);
                    // A null cursor is treated like no match, so the record is inserted.
                    if (query == null || !query.moveToNext()) {

                        FormDataDatabase.getInstance().insert("form_data_table", loginRecord.toContentValues());
                    } else {
                        String syncId = String.valueOf(query.getLong(query.getColumnIndex("sync_id")));
                        // For example, a stored 0 gives "0" and is rejected; a stored 15 with a
                        // record id of 0 gives 15; a record id of 3 keeps 3.
                        if (!TextUtils.isEmpty(syncId) && !TextUtils.equals(syncId, String.valueOf(0L)) && loginRecord.getSyncId() == 0L) {
                            loginRecord.setSyncId(Long.valueOf(syncId));
                        }

                        // The update uses the same selection and arguments as the lookup, so it
                        // targets the row just found.
                        FormDataDatabase.getInstance().update("form_data_table", loginRecord.toContentValues(), selection, selectionArgs);
                    }
                    if (query != null) {
                        query.close();
                    }

                    {
                        StringBuilder sb2 = new StringBuilder("AbsFormDataStorageHandler addOrUpdateLoginWithoutEncrypt model list:");
                        String signonValue = loginRecord.getSignonRealm();
                        if (signonValue == null) {
                            signonValue = "";
                        }
                        sb2.append(signonValue).append("|");
                        String usernameValue = loginRecord.getUsername();
                        if (usernameValue == null) {
                            usernameValue = "";
                        }
                        SaveFormLog.log(sb2.append(usernameValue).toString());
                    }
                }

            }
            ThreadManager.post(2, new LoginListChangeNotifier());
        } catch (Exception e) {
            SaveFormLog.log("AbsFormDataStorageHandler addOrUpdateLoginWithoutEncrypt model list:error");
        } finally {
            FormDataDatabase.getInstance().commitTransaction();
        }
    }
}
