/*
 * Reacts to two kinds of input from the base controller. A game-detach notification is passed to
 * the held game module when one is present. Each of the three load-failure message ids (engine,
 * game and module) shows the same short toast.
 */
package com.alrivik.p3dengine;

import android.os.Message;

import message.MessageIds;
import event.NotificationIds;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.toast.ToastManager;

import ralrevan.GameModule;

/**
 * Routes P3D game notifications and engine, game and module load-failure messages; mRalreVanModule
 * is never assigned here, so the detach branch only acts if it is set elsewhere.
 */
public class RalreVanController extends BaseController {
    private GameModule mRalreVanModule;
    private boolean mHasShowInstallToast = false;

    public RalreVanController() {
    }

    @Override
    public void onNotification(int type, Message message) {
        int i = message.what;
        if (i == NotificationIds.NOTIFY_P3D_GAME_DETACH) {
            // The null check makes a detach notification a no-op whenever no module is held.
            if (mRalreVanModule != null) {
                mRalreVanModule.onDetach();
            }
        }
    }

    @Override
    public void onMessage(int type, Message message) {
        int i = message.what;
        if (i == MessageIds.MSG_P3D_ENGINE_LOAD_FAILED) {
            // All three branches pass the same text and duration argument 0, so the toast alone
            // does not tell the user which load failed.
            ToastManager.getInstance().showToast("\u7ec4\u4ef6\u52a0\u8f7d\u5931\u8d25", 0);
        } else if (i == MessageIds.MSG_P3D_GAME_LOAD_FAILED) {
            ToastManager.getInstance().showToast("\u7ec4\u4ef6\u52a0\u8f7d\u5931\u8d25", 0);
        } else if (i == MessageIds.MSG_P3D_MODULE_LOAD_FAILED) {
            ToastManager.getInstance().showToast("\u7ec4\u4ef6\u52a0\u8f7d\u5931\u8d25", 0);
        }
    }

    @Override
    public void onDestroy() {
    }
}
