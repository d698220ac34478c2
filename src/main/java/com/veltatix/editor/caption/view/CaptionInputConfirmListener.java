/*
 * Forwards a tap on the confirm button to the input view's listener as onConfirm, doing nothing
 * when no listener is set.
 */
package com.veltatix.editor.caption.view;

import android.view.View;

class CaptionInputConfirmListener implements View.OnClickListener{
    final CaptionInputView inputView;

    CaptionInputConfirmListener(CaptionInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        if (inputView.listener != null) {
            inputView.listener.onConfirm();
        }
    }
}
