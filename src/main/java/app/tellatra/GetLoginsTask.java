/*
 * Looks up the current account's saved logins for one signon realm, narrowed to one username when
 * one is given. Each password is decrypted through the handler, and the rows are collected as
 * String-keyed maps in a Vector. The result is delivered to the callback through
 * ThreadManager.post, including an empty Vector when no account is logged in.
 * AddOrUpdateLoginTask2 uses this task with a SyncResultCallback to find existing rows for an
 * incoming record.
 */
package app.tellatra;

import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Vector;

import form.storage.FormDataDatabase;

public final class GetLoginsTask implements Runnable { // 查询数据库的表单数据并转换成hash表

    public final FormDataStorageHandler handler;
    /**
     * Raw ValueCallback that receives the Vector of row maps.
     */
    public final ValueCallback callback;
    /**
     * Optional filter; null or empty means every username of the realm.
     */
    public final String username;
    public final String signonRealm;

    public GetLoginsTask(FormDataStorageHandler handler, ValueCallback callback, String username, String signonRealm) {
        this.handler = handler;
        this.callback = callback;
        this.username = username;
        this.signonRealm = signonRealm;
    }

    @Override
    public final void run() {
        String password;
        FormDataStorageHandler handler = this.handler;
        Vector vector = new Vector();
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        ValueCallback valueCallback = this.callback;
        if (!loggedIn) {
            // When logged out, an empty Vector is still delivered, so the callback hears back in
            // this case.
            ThreadManager.post(2, () -> valueCallback.onReceiveValue(vector));
            return;
        }
        String uid2 = AccountManager.getInstance().getUid();
        final ValueCallback valueCallback2 = this.callback;
        final Vector vector2 = vector;
        String user = this.username;
        // An empty username widens the match instead of matching blank usernames, so rows for ""
        // and "bob" are both returned.
        boolean isEmpty = TextUtils.isEmpty(user);
        String realm = this.signonRealm;
        // With realm a.com and user bob, the clause becomes "signon_realm=? and u_id=? AND
        // username_value=?" with args [a.com, uid, bob]. With an empty user, only the first two
        // placeholders and args remain.
        StringBuilder sb = new StringBuilder("signon_realm=? and u_id=?");
        String[] strArr = {realm, uid2};
        if (!isEmpty) {
            sb.append(" AND username_value=?");
            strArr = new String[]{realm, uid2, user};
        }
        // Rows come newest password change first. If the query or a row read throws, the empty
        // catch below receives it and the callback is not called.
        try (Cursor query = FormDataDatabase.getInstance().query("form_data_table", null, sb.toString(), strArr, null, null, "date_password_modified desc", null)) {
            while (query != null && query.moveToNext()) {
                String encryptedPassword = query.getString(query.getColumnIndex("password_value"));
                // A null stored password maps to an empty string. What a failed decryption returns
                // is up to the handler.
                if (encryptedPassword != null) {
                    password = handler.decryptPassword(encryptedPassword);
                } else {
                    password = "";
                }
                HashMap hashMap = new HashMap();
                hashMap.put("origin_url", query.getString(query.getColumnIndex("origin_url")));
                hashMap.put("action_url", query.getString(query.getColumnIndex("action_url")));
                hashMap.put("signon_realm", query.getString(query.getColumnIndex("signon_realm")));
                hashMap.put("username_element", query.getString(query.getColumnIndex("username_element")));
                hashMap.put("username_value", query.getString(query.getColumnIndex("username_value")));
                hashMap.put("password_element", query.getString(query.getColumnIndex("password_element")));
                hashMap.put("password_value", password);
                hashMap.put("submit_element", query.getString(query.getColumnIndex("submit_element")));
                hashMap.put("date_created", query.getString(query.getColumnIndex("date_created")));
                hashMap.put("date_last_used", query.getString(query.getColumnIndex("date_last_used")));
                hashMap.put("date_password_modified", query.getString(query.getColumnIndex("date_password_modified")));
                // Numbers are stored as strings, giving the same map shape as
                // FormDataStorageHandler.getLogins.
                hashMap.put("times_used", String.valueOf(query.getInt(query.getColumnIndex("times_used"))));
                hashMap.put("sync_id", String.valueOf(query.getLong(query.getColumnIndex("sync_id"))));
                vector2.add(hashMap);
            }
            StringBuilder sb2 = new StringBuilder("AbsFormDataStorageHandler getLogins signon:");
            // A null or empty realm or user is logged as an empty string.
            if (TextUtils.isEmpty(realm)) {
                realm = "";
            }
            sb2.append(realm);
            sb2.append(" user:");
            if (TextUtils.isEmpty(user)) {
                user = "";
            }
            SaveFormLog.log(sb2.append(user).append(" response:").append(vector2.size()).toString());
            // The Vector is posted to the callback only after the log line, and only on the
            // success path.
            ThreadManager.post(2, () -> valueCallback2.onReceiveValue(vector2));
        } catch (Exception unused2) {
        }
    }
}
