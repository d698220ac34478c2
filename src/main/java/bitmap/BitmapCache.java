package bitmap;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.functions.Consumer;

/**
 * Process-wide handler for errors that RxJava cannot deliver to a subscriber (it would otherwise pass them to
 * the thread's uncaught-exception handler). MainController installs its handler when the browser starts.
 */
public final class BitmapCache {

    private BitmapCache() {
    }

    /**
     * Hands undeliverable RxJava errors to the given consumer; null restores RxJava's default handling.
     */
    @SuppressWarnings("unchecked")
    public static void setWriter(final Consumer writer) {
        if (writer == null) {
            RxJavaPlugins.setErrorHandler(null);
            return;
        }
        RxJavaPlugins.setErrorHandler(throwable -> writer.accept(throwable));
    }
}
