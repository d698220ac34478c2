/*
 * Receives the rows a lookup returned for one login and passes them, with the login and uid it was
 * built with, to a new AddOrUpdateLoginTask through ThreadManager.execute. That task then picks
 * update or insert from those rows.
 */
package app.tellatra;

import android.webkit.ValueCallback;

import formmodel.LoginRecord;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Vector;

public final class SyncResultCallback implements ValueCallback<Vector<HashMap<String, String>>> {
    public final LoginRecord login;
    public final String uid;

    public SyncResultCallback(LoginRecord login, String uid) {
        this.login = login;
        this.uid = uid;
    }

    @Override
    public void onReceiveValue(Vector<HashMap<String, String>> value) {
        // A null or empty value leads the task to insert the login as a new row.
        ThreadManager.execute(new AddOrUpdateLoginTask(value, login, uid));
    }
}
