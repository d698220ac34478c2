/*
 * Bridges the web core's login callbacks to FormDataStorage. Every callback ignores a null map,
 * reads "signon_realm" and "username_value" as strings with "" as the default, and logs the pair.
 * It then forwards to storage. Add and update make the same call, saving the whole map, while
 * remove and query pass only the realm and username. Because the values are cast to String, a
 * non-string value throws ClassCastException.
 */
package app.formdata;

import android.webkit.ValueCallback;

import com.uc.webview.internal.interfaces.ILoginDelegate;

import java.util.HashMap;
import java.util.Vector;

import app.saveform.SaveFormLog;

import app.tellatra.FormDataStorage;

public class LoginDelegateImpl extends ILoginDelegate {
    @Override
    public void onAddLogin(HashMap data) {
        if (data == null) {
            return;
        }
        String signonRealm = "";
        if(data.get("signon_realm") != null) {
            signonRealm = (String) data.get("signon_realm");
        }
        String username = "";
        if(data.get("username_value") != null) {
            username = (String) data.get("username_value");
        }
        SaveFormLog.log("LoginDelegateImpl onAddLogin:" + signonRealm + "|" + username);
        // Saves the full map, not just the extracted keys, so any other entries in it also reach
        // storage.
        FormDataStorage.getInstance().saveFormData(data, true);
    }

    @Override
    public void onUpdateLogin(HashMap data) {
        if (data == null) {
            return;
        }
        String signonRealm = "";
        if(data.get("signon_realm") != null) {
            signonRealm = (String) data.get("signon_realm");
        }
        String username = "";
        if(data.get("username_value") != null) {
            username = (String) data.get("username_value");
        }
        SaveFormLog.log("LoginDelegateImpl onUpdateLogin:" + signonRealm + "|" + username);
        // Same storage call as onAddLogin; storage is not told whether the login is new or
        // updated.
        FormDataStorage.getInstance().saveFormData(data, true);
    }

    @Override
    public void onRemoveLogin(HashMap data) {
        if (data == null) {
            return;
        }
        String signonRealm = "";
        if(data.get("signon_realm") != null) {
            signonRealm = (String) data.get("signon_realm");
        }
        String username = "";
        if(data.get("username_value") != null) {
            username = (String) data.get("username_value");
        }
        SaveFormLog.log("LoginDelegateImpl onRemoveLogin:" + signonRealm + "|" + username);
        // Removes by realm and username only; an absent key is passed as "", not null.
        FormDataStorage.getInstance().removeLogin(signonRealm, username, false);
    }

    @Override
    public void onGetLogins(HashMap data, ValueCallback<Vector<HashMap<String, String>>> callback) {
        // With a null map the callback is never invoked, so a caller waiting on it gets no answer.
        if (data == null) {
            return;
        }
        String signonRealm = "";
        if(data.get("signon_realm") != null) {
            signonRealm = (String) data.get("signon_realm");
        }
        String username = "";
        if(data.get("username_value") != null) {
            username = (String) data.get("username_value");
        }
        SaveFormLog.log("LoginDelegateImpl onGetLogins:" + signonRealm + "|" + username);
        // The callback is handed to storage, which is responsible for delivering the matching
        // credential list.
        FormDataStorage.getInstance().queryPasswords(signonRealm, username, callback);
    }
}
