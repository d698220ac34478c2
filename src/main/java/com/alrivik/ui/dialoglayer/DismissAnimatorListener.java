/*
 * Completes a dismiss once the hide animation ends. When a visibleCallback is set, it sends
 * DIALOG_LAYER_DISMISSED through EventDispatcher. It then detaches the layer from its host window
 * and clears showing. Finally it calls the cancel listener, only for cancel closes, followed by
 * the dismiss listener.
 */
package com.alrivik.ui.dialoglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alrivik.ui.dialogwindow.DialogWindow;

import message.EventDispatcher;
import message.MessageIds;

class DismissAnimatorListener extends AnimatorListenerAdapter {
    private final boolean isCancelClose;
    private final BaseDialogLayer dialogLayer;
    DismissAnimatorListener(BaseDialogLayer baseDialogLayer, boolean isCancelClose) {
        dialogLayer = baseDialogLayer;
        this.isCancelClose = isCancelClose;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dialogLayer.visibleCallback != null) {
            // Requires the visible callback to be a DialogWindow, which is then passed as the
            // message payload.
            DialogWindow window = (DialogWindow) dialogLayer.visibleCallback;
            window.getClass();
            EventDispatcher.getInstance().sendMessage(MessageIds.DIALOG_LAYER_DISMISSED, 0, 0, window);
        }
        // Removes the layer only when it is attached and has a host window, so a layer that was
        // never attached is not removed.
        if (dialogLayer.getParent() != null && dialogLayer.getHostWindow() != null) {
            dialogLayer.getHostWindow().removeLayer(dialogLayer);//隐藏
        }
        dialogLayer.setShowing(false);
        if (isCancelClose && dialogLayer.cancelListener != null) {
            dialogLayer.cancelListener.onCancel(dialogLayer);
        }
        if (dialogLayer.dismissListener != null) {
            dialogLayer.dismissListener.onDismiss(dialogLayer);
        }
    }
}
