/*
 * Implements LicenseTabCallback by sending messages through the EventDispatcher singleton instead
 * of acting directly.
 */
package com.alrivik.feature.study.main.license.model;

import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;

import message.EventDispatcher;
import message.MessageIds;

public class LicenseEditActionHandler implements LicenseTabCallback {

    @Override
    public void setWindowVisible(boolean visible) {
        // Only the message id is sent; the visible argument is not included.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SET_WINDOW_VISIBLE);
    }

    @Override
    public void startCardEdit(LicenseCardEditController.LicenseEditArgs editArgs) {
        // Both integer arguments are zero; the edit arguments travel as the message object.
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_START_CARD_EDIT, 0, 0, editArgs);
    }
}
