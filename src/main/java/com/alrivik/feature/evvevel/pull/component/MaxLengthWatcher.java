/*
 * Watches the message input. After each edit it shows and enables the send button only for
 * non-blank text, and it cuts text longer than the component's limit back to that limit, telling
 * the room with action 1128.
 */
package com.alrivik.feature.evvevel.pull.component;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevel.interact.framework.action.EvveVelParams;

import app.util5.StringUtils2;

final class MaxLengthWatcher implements TextWatcher {

    final  TextView sendButton;

    final  LivePullComponent component;
    final  EditText editText;


    MaxLengthWatcher(LivePullComponent component, TextView textView, EditText editText) {
        this.component = component;
        sendButton = textView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The trimmed text decides the button state, so spaces alone leave the button disabled and
        // invisible while it still takes layout space.
        String inputText = StringUtils2.trimNullable(editable.toString());
        boolean isSendEnabled = StringUtils2.isNotBlank(inputText);
        sendButton.setEnabled(isSendEnabled);
        sendButton.setVisibility(isSendEnabled ? View.VISIBLE : View.INVISIBLE);

        // Cut the input back to the allowed length and notify the room
        int inputLength = editable.length();
        if (inputLength > LivePullComponent.getMaxInputLength(component)) {
            if (LivePullComponent.getRoomController(component) != null) {
                EvveVelParams.handleParam(LivePullComponent.getRoomController(component), 1128);
            }
            CharSequence s2 = editable.subSequence(0, LivePullComponent.getMaxInputLength(component));
            editText.setText(s2);
            editText.setSelection(s2.length());
        }
    }
}
