package com.bririlin.publish.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashSet;
import java.util.Set;

/**
 * Multi-line text input that anchors text to the top, drops the default background and takes focus
 * when tapped.
 */
public class EditContentView extends AppCompatEditText {

    public static final int DEFAULT_FLAG = 0;

    private Set<TextWatcher> mTextWatcherSet = new HashSet<>();

    public EditContentView(Context context) {
        super(context);

        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The listener returns false, so the Done action still gets the IME's default handling.
        setOnEditorActionListener(editorActionListener);
        addTextChangedListener(textWatcher);
        setGravity(Gravity.TOP);
        setVerticalScrollBarEnabled(true);
        setBackgroundDrawable(null);
        setOnClickListener(v -> requestFocus());
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The computed length and flag are never read, so this callback has no effect on the
            // text.
            int length = s.length();

            int flag = DEFAULT_FLAG;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
