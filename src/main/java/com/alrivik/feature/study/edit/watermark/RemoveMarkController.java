/*
 * Dispatches remove-mark messages and notifications for the window manager. An open request is
 * ignored unless its payload is a RemoveMarkParams; otherwise a fresh RemoveMarkViewModel is built
 * and handed, with the params and the window manager, to a new RemoveMarkPresenter. A pop
 * notification removes the top window. Back and home key notifications go to the tracked
 * RemoveMarkWindow instances whose weak references are still live.
 */
package com.alrivik.feature.study.edit.watermark;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;
import event.NotificationIds;
import removemark.RemoveMarkParams;

public class RemoveMarkController extends BaseController {

    /**
     * Weak references, so a tracked window can be garbage collected without being removed from
     * this list first.
     */
    private List<WeakReference<RemoveMarkWindow>> mWindowRefs = new ArrayList<>();

    /**
     * Drops the entry for the given window and every entry whose referent has been cleared.
     * Matches are gathered in a separate list and removed afterwards, because removing from
     * mWindowRefs inside its own for-each loop would throw ConcurrentModificationException.
     */
    private void removeWindowRef(RemoveMarkWindow window) {
        List<WeakReference<RemoveMarkWindow>> needRemoves = new ArrayList<>();
        for (WeakReference<RemoveMarkWindow> windowRef : mWindowRefs) {
            RemoveMarkWindow w = windowRef.get();
            if (w == window || w == null) {
                needRemoves.add(windowRef);
            }
        }
        mWindowRefs.removeAll(needRemoves);
    }

    @Override
    public void onMessage(int msg, Message param) {
        if (msg == MessageIds.OPEN_REMOVE_MARK_WINDOW) {
            if (!(param.obj instanceof RemoveMarkParams)) {
                return;
            }
            final RemoveMarkParams host = (RemoveMarkParams) param.obj;
            final RemoveMarkViewModel viewModel = new RemoveMarkViewModel();
            new RemoveMarkPresenter(host, viewModel, getWindowManager());
            // the presenter constructor never completes normally
            throw null;
        }
    }

    @Override
    public void onNotification(int msg, Message message) {
        if (msg == NotificationIds.POP_WINDOW) {
            getWindowManager().popWindow(false);
        } else if (msg == NotificationIds.BACK_KEY_PRESSED || msg == NotificationIds.HOME_KEY_PRESSED) {
            // Skips references whose window has already been collected.
            for (WeakReference<RemoveMarkWindow> windowRef : mWindowRefs) {
                RemoveMarkWindow window = windowRef.get();
                if (window != null) {
                    window.handleNotification(msg, message);
                    throw null;
                }
            }
        }
    }
}
