package app.media.helper;

import android.content.Context;
import android.widget.Toast;

import app.search.spi.ConfigApplier;
import app.search.spi.ServiceRegistry;

import com.uc.lamy.base.ContextHolder;

/**
 * Utility class for displaying Toast messages.
 *
 * If a ConfigApplier is registered it shows the message; otherwise a
 * standard Android toast is used.
 */
public final class ToastUtils {

    /**
     * Displays a toast message with the given context and message.
     *
     * If a ConfigApplier is registered, it is used to show the message.
     * Otherwise, a standard Android toast is shown.
     *
     * @param context The context to use for creating the toast
     * @param message The message to display
     */
    public static void showToast(Context context, String message) {
        // The registry is read on every call, so a ConfigApplier registered later is used from the
        // next toast on.
        ServiceRegistry registry = ServiceRegistry.getInstance();
        ConfigApplier configApplier = registry.getConfigApplier();

        if (configApplier != null) {
            // The message goes only to the applier here; no Android toast is shown as well.
            configApplier.applyConfig(context, message, false);
        } else {
            // Fallback to standard Android toast if no ConfigApplier is registered
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast message using the context provided by ContextHolder.
     *
     * @param message The message to display
     */
    public static void showGlobalToast(String message) {
        // Uses the context held by ContextHolder, so callers need no Activity or view context of
        // their own.
        showToast(ContextHolder.getContext(), message);
    }

    /** Same as showGlobalToast. */
    public static void show(String message) {
        showGlobalToast(message);
    }

    /** Same as showToast. */
    public static void show(Context context, String message) {
        showToast(context, message);
    }
}
