package layout;

import android.content.Context;

import app.util9.StatusBarUtil;

/**
 * The window inset a full-screen page leaves at its top so its own bar starts below the status bar.
 */
public final class AIGen2LayoutObserver {

    private AIGen2LayoutObserver() {
    }

    /** Height in pixels of the status bar the page sits under. */
    public static int getTopInset(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
