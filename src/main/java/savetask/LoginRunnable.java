package savetask;

import android.os.Bundle;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;

/**
 * Handed to the login request of a save-to started while logged out: once the user has logged
 * in, the same save is started again (the business path, which opened the login).
 */
public final class LoginRunnable implements Runnable {
    public final Bundle bundle;
    public final SaveToRequest request;

    public LoginRunnable(Bundle bundle, SaveToRequest request) {
        this.bundle = bundle;
        this.request = request;
    }

    @Override
    public final void run() {
        SaveToManager.startSaveTo(this.bundle, true, this.request);
    }
}
