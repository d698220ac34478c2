/*
 * Opens the more-menu when it receives the show message. It creates a fresh dialog on the current
 * activity and wires it to a new presenter in both directions. The payload of every incoming
 * message is kept as the app info for the next dialog. On destroy it drops the dialog and tells
 * the presenter it was dismissed.
 */
package com.alrivik.feature.velreria.moremenu;

import android.os.Message;

import app.context2.ActivityTracker;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog4;

import message.MessageIds;

public class MoreMenuController extends BaseController {
    private MoreMenuDialog mMoreMenuDialog;
    private MoreMenuPresenter mMoreMenuPresenter;
    private VelreRiaInfo mVelreRiaInfo;

    /**
     * The presenter is nulled after onDismiss, so a second clear does not notify it again.
     */
    private void clear() {
        mMoreMenuDialog = null;
        if (mMoreMenuPresenter != null) {
            mMoreMenuPresenter.onDismiss();
            mMoreMenuPresenter = null;
        }
    }

    private void showMoreMenuDialog() {
        mMoreMenuDialog = null;
        mMoreMenuDialog = new MoreMenuDialog(ActivityTracker.getInstance().getCurrentActivity());
        mMoreMenuDialog.setOnCmdListener(new OnDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog4 proDialog4, int category, int commandId, Object intent) {
                // dialog dismissed
                if (commandId == 9507094) {
                    // Drops only the dialog reference; the presenter stays until clear or the next
                    // show replaces it.
                    mMoreMenuDialog = null;
                }
            }
        });
        mMoreMenuPresenter = new MoreMenuPresenter(mMoreMenuDialog, getWindowManager());
        // setPresenter runs before setData, so the dialog already holds its presenter before any
        // menu tap can reach it.
        mMoreMenuDialog.setPresenter(mMoreMenuPresenter);
        mMoreMenuPresenter.setData(ActivityTracker.getInstance().getCurrentActivity(), mVelreRiaInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    public void onNotification(int type, Message message) {

    }

    @Override
    public void onMessage(int type, Message message) {
        // The cast runs for every message type, so obj must be a VelreRiaInfo or null for any
        // message routed here.
        mVelreRiaInfo = ((VelreRiaInfo) message.obj);
        if (MessageIds.MSG_SHOW_VELRERIA_MORE_MENU == type) {
            showMoreMenuDialog();
        }
    }
}
