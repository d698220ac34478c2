package app.bridge2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.RecoveryManager;

import recovery.RecoverSession;

/**
 * Both calls act on the "camera" recovery session.
 */
public class CameraBridge2 implements CameraBridge {

    @Override
    public void observeCamera(@NonNull ValueCallback<RecoverSession.Data> callback) {
        RecoveryManager.getInstance("camera").queryLastSession(callback);
    }

    @Override
    public void stopCamera() {
        // Passes no callback, so the caller gets no signal when clearing ends.
        RecoveryManager.getInstance("camera").clearOutdatedRuntimeSession(null);
    }

}
