/*
 * Routes camera session recovery to the RecoveryManager obtained with the camera key: one call
 * queries the last session through a callback, the other clears outdated runtime session data.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.RecoveryManager;

import solronor.RecoverDataHolder;

public class CameraBridge2 implements CameraBridge {

    @Override
    public void fetchRecoverSession(@NonNull ValueCallback<RecoverDataHolder.RecoverSessionData> callback) {
        RecoveryManager.getInstance("camera").queryLastSession(callback);
    }

    @Override
    public void resetRecover() {
        RecoveryManager.getInstance("camera").clearOutdatedRuntimeSession(null);
    }

}
