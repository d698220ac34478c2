package login;

import android.webkit.ValueCallback;

import com.uc.webview.internal.interfaces.ILoginDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The web core's saved-login store for this session: pages' logins are added, updated and removed by their
 * origin and user name, and looked up by origin. Nothing is filled in or submitted from here; the core only gets
 * the matching entries back when it asks.
 */
public class LoginDelegateImpl extends ILoginDelegate {

    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_USERNAME = "username";

    private final List<HashMap<String, String>> logins = new ArrayList<>();

    private static String get(HashMap<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static HashMap<String, String> copy(HashMap<?, ?> map) {
        HashMap<String, String> entry = new HashMap<>();
        for (java.util.Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                entry.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return entry;
    }

    private boolean same(HashMap<String, String> entry, HashMap<?, ?> query) {
        return get(entry, KEY_ORIGIN).equals(get(query, KEY_ORIGIN))
                && get(entry, KEY_USERNAME).equals(get(query, KEY_USERNAME));
    }

    @Override
    public synchronized void onAddLogin(HashMap login) {
        if (login == null) {
            return;
        }
        onRemoveLogin(login);
        logins.add(copy(login));
    }

    @Override
    public synchronized void onUpdateLogin(HashMap login) {
        onAddLogin(login);
    }

    @Override
    public synchronized void onRemoveLogin(HashMap login) {
        if (login == null) {
            return;
        }
        Iterator<HashMap<String, String>> it = logins.iterator();
        while (it.hasNext()) {
            if (same(it.next(), login)) {
                it.remove();
            }
        }
    }

    @Override
    public void onGetLogins(HashMap query, ValueCallback<Vector<HashMap<String, String>>> callback) {
        Vector<HashMap<String, String>> result = new Vector<>();
        String origin = get(query, KEY_ORIGIN);
        synchronized (this) {
            for (HashMap<String, String> entry : logins) {
                if (origin.isEmpty() || origin.equals(get(entry, KEY_ORIGIN))) {
                    result.add(new HashMap<>(entry));
                }
            }
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
