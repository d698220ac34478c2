package com.alrivik.feature.answer.graffiti.input;

import android.text.Editable;
import android.text.TextWatcher;

import graffiti.sprite.Sprite;

/**
 * Passes the text typed in the input overlay on to the listener set with setInputListener, which
 * is the sprite being edited.
 */
class WelleVex2CloseClickListener implements TextWatcher {
    final GraffitiInputManager manager;

    WelleVex2CloseClickListener(GraffitiInputManager manager) {
        this.manager = manager;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        InputListener listener = GraffitiInputManager.getInputListener(manager);
        if (listener instanceof Sprite) {
            ((Sprite) listener).setText(s.toString());
        }
    }
}
