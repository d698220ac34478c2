/*
 * Runnable that shows the popup on the anchor's window at offset 0,0 with gravity 0 when it runs.
 */
package app.popup2;

import android.view.View;

public final class ShowPopupTask implements Runnable {
    public final KeyboardAwarePopup popup;
    public final View anchor;

    public ShowPopupTask(KeyboardAwarePopup keyboardAwarePopup, View view) {
        popup = keyboardAwarePopup;
        anchor = view;
    }

    @Override
    public final void run() {
        popup.showAtLocation(anchor, 0, 0, 0);
    }
}
