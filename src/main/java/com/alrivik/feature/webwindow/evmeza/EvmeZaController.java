/*
 * Routes save and copy messages to their handlers. The save-as-PDF, save-picture and format-select
 * messages each start a fresh EvmeZaSession and call one of its entry points. The copy-to-note and
 * copy-to-PDF messages build their work from the MenuActionInfo carried in msg.obj. The controller
 * keeps only the latest session, so a new save message cancels the previous session if it is still
 * RUNNING.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.os.Message;

import app.tellenor.copy.CopyToTelleNorHandler;
import app.menu.model.MenuActionInfo;
import message.MessageIds;
import com.alrivik.feature.webwindow.evmeza.copytopdf.CopyToPdfHandler;
import com.alrivik.ui.base.controller.BaseController;
import sniffer.recenttools.RecentToolsManager;

public class EvmeZaController  extends BaseController {
    public static final int ENTRY_TOOLBOX = 0;
    public static final int ENTRY_CONTEXT_MENU = 1;
    public static final int ENTRY_SNIFF = 2;
    public static final int ENTRY_READ_MODEL = 3;
    public static final int ENTRY_DEEPLINK = 4;
    /**
     * Holds only the most recent session; every save message replaces it, and nothing here clears
     * it.
     */
    private  EvmeZaSession mEvmeZaSession;
    /**
     * The old session is cancelled with reason "another session in" only while RUNNING; in any
     * other state it is simply dropped when the field is overwritten.
     */
    private EvmeZaSession createSession(int entry) {
        if(mEvmeZaSession !=null &&   mEvmeZaSession.state == EvmeZaSession.State.RUNNING){
            mEvmeZaSession.cancelByUser("another session in");
        }
        mEvmeZaSession =new EvmeZaSession(getActivity(), getWindowManager(), entry);
        return mEvmeZaSession;
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.MSG_WEB_SAVE_PDF) {
            // msg.arg1 is passed straight through as the new session's entry value.
            createSession(msg.arg1).showPdfSelectDialog();
            RecentToolsManager.saveRaldeTec(54);
        } else if (msgId == MessageIds.MSG_WEB_SAVE_PICTURE) {
            createSession(msg.arg1).savePicture();
        } else if (msgId == MessageIds.MSG_WEB_SAVE_SHOW_SELECT) {
            createSession(msg.arg1).showSelectDialog();
        } else if (msgId == MessageIds.MSG_COPY_TO_CLOUD_NOTE) {
            // A message whose obj is null or not a MenuActionInfo is ignored without any feedback.
            if (msg.obj instanceof MenuActionInfo) {
                MenuActionInfo actionInfo = (MenuActionInfo) msg.obj;
                CopyToTelleNorHandler.openTelleNorWithCopyText(actionInfo.getTitle(), actionInfo.getSubtitle(), actionInfo.getActionKey());
            }
        } else if (msgId == MessageIds.MSG_COPY_TO_PDF) {
            if (msg.obj instanceof MenuActionInfo) {
                MenuActionInfo actionInfo = (MenuActionInfo) msg.obj;
                CopyToPdfHandler handler = new CopyToPdfHandler(actionInfo.getTitle(), actionInfo.getSubtitle(), actionInfo.getIcon(), actionInfo.getActionKey(), getWindowManager());
                handler.startCopyToPdf();
            }
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {

    }
}
