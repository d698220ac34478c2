/*
 * Wraps a caller's callback for FormDataStorage.getAllLogins. It first saves the received list as
 * the storage's cachedLogins, then forwards the same list to the wrapped callback if one was
 * given.
 */
package app.tellatra;

import android.webkit.ValueCallback;

import formmodel.LoginRecord;

import java.util.List;

public final class LoginListCallback implements ValueCallback<List<LoginRecord>> {
    public final FormDataStorage storage;
    public final ValueCallback callback;

    public LoginListCallback(FormDataStorage storage, ValueCallback callback) {
        this.storage = storage;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(List<LoginRecord> value) {
        // Assigns the list itself, so later changes to it also show through getCachedLogins.
        storage.cachedLogins = value;
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
