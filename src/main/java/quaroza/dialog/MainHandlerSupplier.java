package quaroza.dialog;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 that creates a new Handler bound to the main looper on each invoke.
 */
public final class MainHandlerSupplier implements Function0 {
    public final Object invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
