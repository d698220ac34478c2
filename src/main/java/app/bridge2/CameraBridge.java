/*
 * Camera bridge operations: fetching the saved recover session data through a callback, and
 * resetting recovery.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import solronor.RecoverDataHolder;

public interface CameraBridge extends CropContext {
    void fetchRecoverSession(@NonNull ValueCallback<RecoverDataHolder.RecoverSessionData> valueCallback);

    void resetRecover();
}
