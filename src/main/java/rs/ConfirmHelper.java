package rs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the user to confirm an ad download before it starts; the callback runs only on "OK".
 */
public final class ConfirmHelper {

    private ConfirmHelper() {
    }

    public static void confirm(Activity activity, ConfirmCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("即将开始下载应用")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .show();
    }
}
