/*
 * Edit text for GraffitiInputManager. For the two listed context menu ids it appends the
 * ClipboardManager2 text to the manager's edit text and consumes the action. When that text is
 * empty, it falls back to the default handling.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import clipboard.ClipboardManager2;
import app.util5.StringUtils2;

class GraffitiInputConnection$1 extends AppCompatEditText {
    final GraffitiInputManager manager;

    GraffitiInputConnection$1(GraffitiInputManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == 16908322 || id == 16908337) {
            String text = ClipboardManager2.getInstance().getText();
            if (StringUtils2.isNotEmpty(text)) {
                GraffitiInputManager.getEditText(this.manager).append(text);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
