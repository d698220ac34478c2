/*
 * Takes one received login map and prepares it for storage on a worker thread. It first requires a
 * logged-in account, then logs the username and realm, and builds a LoginRecord from the map. When
 * asked, it encrypts the password through the handler. The record and the uid read here then go to
 * a SyncResultCallback, while a GetLoginsTask looks up existing rows for the same realm and
 * username. No database write happens in this class itself.
 */
package app.tellatra;

import android.text.TextUtils;

import formmodel.LoginRecord;

import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class AddOrUpdateLoginTask2 implements Runnable { // 接收到的表单数据，插入数据库

    /**
     * Supplies encryptPassword here and decryptPassword to GetLoginsTask, so one handler instance
     * serves both the encrypt and the lookup steps.
     */
    public final FormDataStorageHandler handler;
    /**
     * One login as key/value pairs; the log line accepts a null map or missing keys.
     */
    public final HashMap loginMap;
    public final boolean encrypt;

    public AddOrUpdateLoginTask2(FormDataStorageHandler handler, HashMap map, boolean encrypt) {
        this.handler = handler;
        this.loginMap = map;
        this.encrypt = encrypt;
    }

    @Override
    public final void run() {
        FormDataStorageHandler handler = this.handler;
        LoginRecord loginRecord;
        try {
            // Without a logged-in account there is no uid to scope the row, so the map is dropped
            // without logging.
            if (!AccountManager.getInstance().isLoggedIn()) {
                return;
            }
            String uid = AccountManager.getInstance().getUid();
            StringBuilder sb = new StringBuilder("AbsFormDataStorageHandler addOrUpdateLogin model list item username:");
            HashMap hashMap = this.loginMap;
            // Missing values log as empty strings; a map holding only signon_realm=a.com logs
            // "username:|signon:a.com".
            SaveFormLog.log(sb.append(hashMap != null && hashMap.get("username_value") != null ? hashMap.get("username_value") : "").append("|signon:").append(hashMap != null && hashMap.get("signon_realm") != null ? hashMap.get("signon_realm") : "").toString());
            loginRecord = new LoginRecord();
            loginRecord.readFromMap(this.loginMap);
            // GetLoginsTask filters on signon_realm, so a record without one is discarded here.
            if (TextUtils.isEmpty(loginRecord.getSignonRealm())) {
                return;
            }
            // A null password stays null, and encryption runs only when the flag is set.
            if (loginRecord.getPasswordValue() != null && this.encrypt) {
                loginRecord.setPasswordValue(handler.encryptPassword(loginRecord.getPasswordValue()));
            }
            String signonRealm = loginRecord.getSignonRealm();
            String username = loginRecord.getUsernameValue();
            SyncResultCallback syncResultCallback = new SyncResultCallback(loginRecord, uid);
            ThreadManager.execute(new GetLoginsTask(handler, syncResultCallback, username, signonRealm));
        } catch (Exception unused) {
            SaveFormLog.log("AbsFormDataStorageHandler addOrUpdateLogin map:error");
        }
    }
}
