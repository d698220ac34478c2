/*
 * Singleton entry point for saved logins. Most request methods wrap the request in a task and hand
 * it to ThreadManager.execute, while saveFormList delegates straight to the current handler. The
 * handler is chosen by FormDataSyncHelper.canSync in the constructor and again in resetHandler,
 * and it supplies the password encryption that tasks use. getAllLogins routes its result through
 * LoginListCallback, which stores the list in cachedLogins before forwarding it, so
 * getCachedLogins reflects the last full query.
 */
package app.tellatra;

import android.webkit.ValueCallback;

import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import formmodel.LoginRecord;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FormDataStorage {
    /**
     * Replaced by resetHandler. Tasks created before a reset keep the handler they were given.
     */
    private FormDataStorageHandler handler;

    /**
     * Package-private so that LoginListCallback can assign it. It starts empty and is replaced,
     * not merged, by each getAllLogins result.
     */
    List<LoginRecord> cachedLogins = new ArrayList<>();

    public void saveFormData(HashMap<String, Object> map, boolean encrypt) {
        ThreadManager.execute(new AddOrUpdateLoginTask2(handler, map, encrypt));
    }

    public void saveFormList(List<Map<String, String>> list, boolean encrypt) {
        handler.addOrUpdateLogins(list, encrypt);
    }

    public void addOrUpdateLogins(List<LoginRecord> list) {
        // Nothing is queued for a null or empty list, or when no account is logged in.
        if (list != null && list.size() >= 1 && AccountManager.getInstance().isLoggedIn()) {
            for (LoginRecord login : list) {
                // Null entries are logged with an empty username and realm; the task itself skips
                // them.
                String username = login != null && login.getUsername() != null ? login.getUsername() : "";
                String signon = login != null && login.getSignonRealm() != null ? login.getSignonRealm() : "";
                SaveFormLog.log("AbsFormDataStorageHandler addOrUpdateLoginWithoutEncrypt model list item username:"
                        + username + "|signon:" + signon);
            }
            ThreadManager.execute(new AddOrUpdateLoginsWithoutEncryptTask(list));
        }
    }

    public void clearLogins() {
        ThreadManager.execute(new ClearLoginTask());
    }

    public FormDataStorageHandler getHandler() {
        return handler;
    }

    public static FormDataStorage getInstance() {
        return FormDataStorageHolder.get();
    }


    public void queryPasswords(String url, String targetForm, ValueCallback<Vector<HashMap<String, String>>> callback) {
        ThreadManager.execute(new GetLoginsTask(handler, callback, targetForm, url));
    }

    public List<LoginRecord> getCachedLogins() {
        return cachedLogins;
    }

    public void getLogins(int offset, int count, ValueCallback<List<Map<String, String>>> callback) {
        ThreadManager.execute(new QueryLoginPageTask(callback, offset, count));
    }

    public void getAllLogins(ValueCallback<List<LoginRecord>> callback) {
        LoginListCallback internal = new LoginListCallback(this, callback);
        ThreadManager.execute(new QueryAllLoginsTask(internal));
    }

    public void removeLogin(String originUrl, String formData, boolean skipSync) {
        // The argument order differs from the parameter list: the task receives skipSync second
        // and formData third.
        ThreadManager.execute(new RemoveLoginTask(originUrl, skipSync, formData));
    }

    public void removeLogins(List<Map<String, String>> logins, boolean skipSync) {
        ThreadManager.execute(new RemoveLoginsTask(logins, skipSync));
    }

    public void resetHandler() {
        // Picks the cipher-backed handler when sync is possible and the local one otherwise, the
        // same choice the constructor makes.
        if (FormDataSyncHelper.canSync())
            handler = new UCipherFormDataStorageHandler();
        else handler = new LocalEncryptedStorageHandler();
    }

    FormDataStorage(StorageInitMarker token) {
        if (FormDataSyncHelper.canSync())
            handler = new UCipherFormDataStorageHandler();
        else handler = new LocalEncryptedStorageHandler();
    }

    /**
     * The JVM initializes this holder class once, on the first get, so only one instance is built.
     */
    private static class FormDataStorageHolder {
        private static final FormDataStorage instance = new FormDataStorage(null);

        static FormDataStorage get() {
            return instance;
        }
    }
}
