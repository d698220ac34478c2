/*
 * Stores the swipe-gesture setting from a list dialog choice and notifies listeners of the change.
 */
package app.toolbox;

import com.alrivik.ui.prodialog.ListDialog;

import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;

public final class SwipeGestureSwitch implements ListDialog.SelectListener {
    @Override
    public final void onSelected(int item) {
        // Index 0 turns the gesture off; any other index turns it on.
        SettingsManager.getInstance().setBoolean("SWITCH_WINDOW_SWIPE_GESTURE", item != 0);
        EventDispatcher.getInstance().notifyMessage(MessageIds.SWIPE_GESTURE_CHANGED);
    }
}
