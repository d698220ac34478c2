/*
 * Listens for MSG_FLOW_WINDOW_TO_BACK and ignores notifications. On that message it disables
 * window switching, sets the top activity's orientation, moves the task to the background and
 * switches the overlay to state 5, which re-adds the mini view on top with the container shown.
 */
package com.alrivik.feature.answer;

import android.app.Activity;
import android.os.Message;

import app.context2.AppContextHolder;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

public class FlowWindowProxyController extends BaseController {
    @Override
    public void onNotification(int id, Message message) {
    }

    @Override
    public void onMessage(int id, Message message) {
        if (id == MessageIds.MSG_FLOW_WINDOW_TO_BACK) {
            getWindowManager().setSwitchEnabled(false);
            // Assumes the top context is an Activity. Any other context type throws
            // ClassCastException.
            Activity activity = (Activity) AppContextHolder.getTopContext();
            ActivityStateHelper.setOrientation(activity, 1);
            activity.moveTaskToBack(true);
            AnswerAssistManager.getInstance().switchState(5);
        }
    }
}
