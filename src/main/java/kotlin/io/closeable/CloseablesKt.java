/*
 * Closes a possibly null resource after a block has run, keeping the block's failure as the
 * primary exception when there was one.
 */
package kotlin.io.closeable;

import kotlin.ExceptionsKt;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.Nullable;

public final class CloseablesKt {
    @PublishedApi
    @SinceKotlin(version = "1.2")
    public static final void closeFinally(@Nullable java.lang.AutoCloseable autoCloseable, @Nullable Throwable cause) {
        try {
            if (autoCloseable != null) {
                if (cause == null) {
                    autoCloseable.close();
                } else {
                    // With a primary cause, a failure in close is attached to it as suppressed and
                    // swallowed, so the caller's exception is not replaced.
                    try {
                        autoCloseable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. The RuntimeException return type
     * only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
