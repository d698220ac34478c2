package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.context2.AppContextHolder;

/**
 * Opens this app's page in the phone's app store, where the user can rate it.
 */
public final class RatingActions {

    private RatingActions() {
    }

    /**
     * Does nothing when no app store is installed.
     */
    public static void gotoAppStore() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** The same as gotoAppStore. */
    public static void goToRate() {
        gotoAppStore();
    }
}
