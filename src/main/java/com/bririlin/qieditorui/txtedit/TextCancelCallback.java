package com.bririlin.qieditorui.txtedit;

import android.webkit.ValueCallback;

/**
 * Runs after the text session save on cancel; releases the tool and reports cancel (the text
 * editor's counterpart of the graffiti CancelCallback).
 */
public final class TextCancelCallback implements ValueCallback<Boolean> {
    private final QITextModeEditor owner;

    public TextCancelCallback(QITextModeEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // The save result is not used; the tool is released either way.
        owner.view.releaseTool(owner.editSession);
        if (owner.layerListener != null) {
            owner.layerListener.onCancel();
        }
    }
}
