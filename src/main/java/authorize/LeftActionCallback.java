package authorize;

import android.webkit.ValueCallback;

/**
 * Runs the dialog's left-button action once authorization was granted; a refusal (false or
 * null) leaves the dialog as it is.
 */
public final class LeftActionCallback implements ValueCallback<Boolean> {
    private final Runnable action;

    public LeftActionCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        if (granted == Boolean.TRUE && action != null) {
            action.run();
        }
    }
}
