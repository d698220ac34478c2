/*
 * Base for login form storage. Subclasses supply password encryption and decryption, while this
 * class queues batch writes and reads the current account's rows. Writes go to
 * AddOrUpdateLoginsTask on ThreadManager with this instance as handler. Reads decrypt each stored
 * password through decryptPassword and return maps keyed by column name. AddOrUpdateLoginTask2 and
 * GetLoginsTask call the same two abstract methods on a handler instance.
 */
package app.tellatra;

import android.database.Cursor;
import android.webkit.ValueCallback;

import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import form.storage.FormDataDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FormDataStorageHandler {

    public FormDataStorageHandler() {
    }

    // 批量添加表单数据
    public void addOrUpdateLogins(List<Map<String, String>> list, boolean encrypt) {
        // A null or empty list, or no logged-in account, means nothing is logged or queued.
        if (list != null) {
            if (list.size() >= 1) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    // Each item is logged before queuing. A null item or missing key logs as
                    // empty, so a null map logs "username:|signon:".
                    for (Map<String, String> map : list) {
                        StringBuilder sb = new StringBuilder("AbsFormDataStorageHandler addOrUpdateLogin model list item username:");
                        String realm = "";
                        sb.append(map == null || map.get("username_value") == null ? realm : map.get("username_value")).append("|signon:");
                        if (map != null) {
                            if (map.get("signon_realm") != null) {
                                realm = map.get("signon_realm");
                            }
                        }
                        SaveFormLog.log(sb.append(realm).toString());
                    }
                    // The whole list goes into one task, and the encrypt flag passes through
                    // unchanged.
                    ThreadManager.execute(new AddOrUpdateLoginsTask(this, list, encrypt));
                }
            }
        }
    }

    // 查询数据库的表单数据
    public void getLogins(ValueCallback<List<Map<String, String>>> callback) {
        // The same list is filled and then handed to the callback, which receives it in all three
        // outcomes.
        List<Map<String, String>> list = new ArrayList<>();
        if (!AccountManager.getInstance().isLoggedIn()) {
            // When logged out, the empty list reaches the callback through ThreadManager.post
            // rather than by a direct call.
            ThreadManager.post(2, () -> callback.onReceiveValue(list));
            return;
        }
        String uid = AccountManager.getInstance().getUid();
        String where = "u_id=?";
        String[] args = new String[]{uid};
        String orderBy = "date_password_modified desc";
        // The query runs on the calling thread and orders rows by newest password change first.
        // Try-with-resources closes the cursor.
        try (Cursor query = FormDataDatabase.getInstance().query("form_data_table", null, where, args, null, null, orderBy, null)) {
            while (query != null && query.moveToNext()) {
                String string = query.getString(query.getColumnIndex("password_value"));
                // A null stored password becomes an empty string, not null.
                String decryptPassword = "";
                if (string != null) {
                    decryptPassword = decryptPassword(string);
                }
                HashMap hashMap = new HashMap();
                hashMap.put("origin_url", query.getString(query.getColumnIndex("origin_url")));
                hashMap.put("action_url", query.getString(query.getColumnIndex("action_url")));
                hashMap.put("signon_realm", query.getString(query.getColumnIndex("signon_realm")));
                hashMap.put("username_element", query.getString(query.getColumnIndex("username_element")));
                hashMap.put("username_value", query.getString(query.getColumnIndex("username_value")));
                hashMap.put("password_element", query.getString(query.getColumnIndex("password_element")));
                hashMap.put("password_value", decryptPassword);
                hashMap.put("submit_element", query.getString(query.getColumnIndex("submit_element")));
                hashMap.put("date_created", query.getString(query.getColumnIndex("date_created")));
                hashMap.put("date_last_used", query.getString(query.getColumnIndex("date_last_used")));
                hashMap.put("date_password_modified", query.getString(query.getColumnIndex("date_password_modified")));
                // Numeric columns are turned into strings, so every map value is a String.
                hashMap.put("times_used", String.valueOf(query.getInt(query.getColumnIndex("times_used"))));
                hashMap.put("sync_id", String.valueOf(query.getLong(query.getColumnIndex("sync_id"))));
                list.add(hashMap);
            }
        } catch (Exception unused) {
            // Any failure empties the list, so the callback receives either all rows or none.
            list.clear();
        }
        // Unlike the logged-out path, the callback here is invoked directly on the calling thread.
        callback.onReceiveValue(list);
    }

    /**
     * Turns a stored password_value into the value returned to callers; it is called once per row
     * with a non-null password.
     */
    public abstract String decryptPassword(String encryptedPassword);

    /**
     * AddOrUpdateLoginTask2 calls this only when its encrypt flag is set and the password is
     * non-null.
     */
    public abstract String encryptPassword(String password);
}
