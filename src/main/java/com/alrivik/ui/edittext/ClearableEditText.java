package com.alrivik.ui.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A text field with a clear button: an app edit text and, at its end, a button that empties it. The
 * button shows while the field has focus and holds text. Dialogs find it by id and read its text as a
 * string.
 */
public class ClearableEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private final CustomEditText mEditText;
    private final ImageView mClearButton;

    public ClearableEditText(Context context, boolean singleLine) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEditText = new CustomEditText(context);
        mEditText.setSingleLine(singleLine);
        mEditText.setBackgroundDrawable(null);
        mEditText.addTextChangedListener(this);
        mEditText.setOnFocusChangeListener(this);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        mClearButton = new ImageView(context);
        mClearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        addView(mClearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateClearButton();
    }

    /** Gets the field ready for input: cursor after the text, clear button matching the text. */
    public void setup() {
        mEditText.setSelection(mEditText.length());
        updateClearButton();
    }

    public void prepareInput() {
        setup();
    }

    public String getText() {
        Editable text = mEditText.getText();
        return text == null ? "" : text.toString();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setTransformationMethod(TransformationMethod method) {
        mEditText.setTransformationMethod(method);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }

    private void updateClearButton() {
        mClearButton.setVisibility(mEditText.hasFocus() && mEditText.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearButton();
    }
}
