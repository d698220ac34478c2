package com.bririlin.qieditorui.txtedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.editor3.PopPanel;

/**
 * Text input panel the text editor shows in the pop layer: an input box at the bottom of the
 * screen. Showing it starts an edit with the default text and opens the keyboard; every change is
 * reported; dismissing it closes the keyboard and finishes the edit.
 */
public class TextPopPanel implements PopPanel {

    private final Activity activity;
    private final FrameLayout root;
    private final EditText input;
    private TextEditListener listener;
    private String defaultText;
    private boolean showing;

    public TextPopPanel(Activity activity, Context context) {
        this.activity = activity;
        root = new FrameLayout(context);
        input = new EditText(context);
        input.setBackgroundColor(Color.WHITE);
        input.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        root.addView(input, lp);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (showing && listener != null) {
                    listener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setTextEditActionListener(TextEditListener listener) {
        this.listener = listener;
    }

    public void setDefaultText(String text) {
        this.defaultText = text;
    }

    @Override
    public View getView() {
        return root;
    }

    public void onShow() {
        input.setText(defaultText == null ? "" : defaultText);
        input.setSelection(input.getText().length());
        showing = true;
        if (listener != null) {
            listener.onEditStarted();
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void onDismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
        if (listener != null) {
            listener.onEditFinished();
        }
    }
}
