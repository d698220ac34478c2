/*
 * Shows an AIDialogContentView inside a dialog layer. setContent wraps the content's view in an
 * inner DialogLayer. show does not display the layer directly; it sends the layer in a
 * SHOW_DIALOG_LAYER message through EventDispatcher. dismiss closes the layer directly. The
 * handler from setActionHandler is stored in a field that the layer reads when it shows, when it
 * reports display and when it is dismissed. setContent must run before show, otherwise show only
 * logs and returns.
 */
package com.alrivik.feature.aientry.ui;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.aientry.AIDialog;
import com.alrivik.feature.aientry.AIDialogImpl;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import app.context2.Logger2;

import message.EventDispatcher;

import message.MessageIds;

public class AIQuarkWindowDialog implements AIDialogWindow{

    private AIDialogContentView content;
    private DialogLayer dialogLayer;
    private AIDialog.ActionHandler listener;

    public void show() {
        if (dialogLayer == null) {
            Logger2.e("init dialog layer first");
            ULog.e("AIDialog", "not show , should init dialog layer first");
            return;
        }
        ULog.i("AIDialog", "send show dialog window");
        // The layer travels as the message object, and both int arguments are 0.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DIALOG_LAYER, 0, 0, dialogLayer);
    }

    public void dismiss() {
        ULog.i("AIDialog", "dismiss dialog window");
        if (dialogLayer != null) {
            dialogLayer.dismiss();
        }
    }

    /**
     * Passing the same content again keeps the existing layer; any other non-null content builds a
     * new layer, and null clears it.
     */
    public void setContent(AIDialogContentView content) {
        ULog.e("AIDialog", "set content view " + content);
        if (this.content == content) {
            return;
        }
        this.content = content;
        dialogLayer = content == null ? null : new DialogLayer(content);
    }

    public void setActionHandler(AIDialog.ActionHandler listener) {
        setListener2(listener);
    }

    public void setListener2(AIDialog.ActionHandler listener) {
        this.listener = listener;
    }

    private class DialogLayer extends BaseDialogLayer {

        /**
         * The context is taken from the content's view, so the layer and the content share it.
         */
        public DialogLayer(AIDialogContentView content) {
            super(content.getView().getContext());
            addCenteredRow();
            addView(content.getView());
            // The listener field is read when the dismissal happens, not when the layer is built,
            // so it reaches the handler that is current at that moment.
            setOnDismissListener(dialog -> {
                ULog.i("AIDialog", "DialogLayer.onDismiss");
                if (listener != null) {
                    ((AIDialogImpl) listener).onDismiss(null);
                }
            });
        }

        @Override
        public void dismiss() {
            ULog.i("AIDialog", "DialogLayer.dismiss");
            dismissLayer(false);
        }

        @Override
        public void show() {
            ULog.i("AIDialog", "DialogLayer.show");
            // The handler is handed to the content here rather than in setContent, so the
            // content's taps reach whatever handler is set by show time.
            content.setListener(listener);
            showLayer(null);
            // reportDisplay runs after showLayer, and only when a handler is set.
            if (listener != null) {
                ((AIDialogImpl) listener).reportDisplay();
            }
        }
    }
}
