/*
 * Reads the received value as a Boolean and, only when it is false, asks FormDataSyncHelper for an
 * auto sync, passing whether type equals NotificationIds.SAVE_FORM_SYNC.
 */
package app.saveform;

import android.webkit.ValueCallback;

import app.telvonex.FormDataSyncHelper;
import event.NotificationIds;

public final class BooleanResultCallback implements ValueCallback {
    public final int type;

    public BooleanResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onReceiveValue(Object arg) {
        Boolean currentSyncStatus = (Boolean) arg;
        boolean enableSync = currentSyncStatus;
        if (!enableSync) {
            FormDataSyncHelper.triggerAutoSyncIfNeeded(NotificationIds.SAVE_FORM_SYNC == type, false);
        }
    }
}
