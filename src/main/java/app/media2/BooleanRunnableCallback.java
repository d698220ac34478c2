/*
 * Turns a Boolean result into one of two optional actions: onTrue runs for true, onFalse for
 * false, and a null action is skipped. A null or non-Boolean value fails the cast with an
 * exception.
 */
package app.media2;

import android.webkit.ValueCallback;

public final class BooleanRunnableCallback implements ValueCallback
{

    public final Runnable onTrue;
    public final Runnable onFalse;

    public BooleanRunnableCallback(Runnable onTrue, Runnable onFalse) {
        this.onTrue = onTrue;
        this.onFalse = onFalse;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if ((Boolean) value) {
            if (onTrue != null) {
                onTrue.run();
            }
        } else {
            if (onFalse != null) {
                onFalse.run();
            }
        }
    }
}
