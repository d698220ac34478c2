package app.keyboard;

import android.content.res.Resources;

/**
 * Keyboard height limits: a covered height at or below the threshold is not a keyboard (e.g. a
 * navigation or status bar difference), so the keyboard counts as closed.
 */
public final class ConditionResult {

    private ConditionResult() {
    }

    /** 100 dp in pixels (GUESS: the usual bar-versus-keyboard margin). */
    public static int keyboardHeightThreshold() {
        return Math.round(100 * Resources.getSystem().getDisplayMetrics().density);
    }
}
