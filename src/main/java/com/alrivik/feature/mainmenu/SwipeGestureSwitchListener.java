/*
 * Saves the chosen swipe-gesture option as a boolean setting and then broadcasts that the setting
 * changed.
 */
package com.alrivik.feature.mainmenu;

import com.alrivik.ui.prodialog.ListDialog;

import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;

public final class SwipeGestureSwitchListener implements ListDialog.SelectionListener {

    @Override
    public final void onSwipeGestureChanged(int selectedItem) {
        // Index 0 turns the window-switch swipe off and any other index turns it on; selecting 1,
        // for example, stores true.
        boolean enableSwitchWindowGesture = selectedItem != 0;
        SettingsManager.getInstance().setBoolean("SWITCH_WINDOW_SWIPE_GESTURE", enableSwitchWindowGesture);
        EventDispatcher.getInstance().sendMessage(MessageIds.SWIPE_GESTURE_SETTING_CHANGED);
    }
}
