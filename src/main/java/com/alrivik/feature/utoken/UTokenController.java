/*
 * Reacts to two share-code notifications while ignoring direct messages. A check request schedules
 * a clipboard check through the ShareCodeParser singleton, and a clear request dismisses its
 * dialog.
 */
package com.alrivik.feature.utoken;

import android.os.Message;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.base.controller.BaseController;

import app.tokendialog.ShareCodeParser;

import event.NotificationIds;

public class UTokenController extends BaseController {

    @Override
    public void onMessage(int eventID, Message msg) {

    }

    @Override
    public void onNotification(int eventID, Message msg) {
        if (NotificationIds.NOTIFY_CHECK_SHARE_CODE == eventID){
            // only check while the app is in the foreground
            if (RuntimeSettings.sIsForeground)
                ShareCodeParser.getInstance().scheduleClipboardCheck();
        }else if (NotificationIds.NOTIFY_CLEAR_SHARE_CODE == eventID){
            ShareCodeParser.getInstance().dismissDialog();
        }
    }
}
