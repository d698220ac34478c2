/*
 * Caption text entry: a spacer of adjustable height above an EditText and a confirm button,
 * inflated from view_caption_input into this FrameLayout. Text edits, the confirm tap and editor
 * actions go through three helper classes, which read the package-private listener and maxLength
 * fields directly. Each height change also calls KeyboardUtils.showSoftInput on the EditText.
 */
package com.veltatix.editor.caption.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.base.utils.KeyboardUtils;
import com.bririlin.browser.R;

public class CaptionInputView  extends FrameLayout {
    private View emptyHolder;
    private EditText editText;
    private View rootView;
    private int height;
    private String defaultValue;
    /**
     * Upper bound on text length, read by the text watcher both to warn and to trim.
     */
    int maxLength = 100;
    /**
     * Null until setOnEventChangedListener is called; the helpers check for null before each call.
     */
    CaptionInputListener listener;
    /**
     * The two-argument chain runs first, so setEditHeight is called while height is still 0. The
     * passed height is then applied by calling setEditHeight again.
     */
    public CaptionInputView(@NonNull Context context, int height, String defaultValue) {
        this(context, null);
        setEditHeight(height);
        this.defaultValue = defaultValue;
        // A null or empty default leaves the field untouched, unlike setDefaultValue, which always
        // writes the text.
        if (!TextUtils.isEmpty(this.defaultValue)) {
            setValue(this.defaultValue);
        }
    }

    public CaptionInputView(@NonNull Context context) {
        this(context, null);
    }

    public CaptionInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout here and returns this FrameLayout,
        // so rootView is the view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_caption_input, this);
        emptyHolder = rootView.findViewById(R.id.empty_holder);
        editText = rootView.findViewById(R.id.et_caption_input);
        editText.setOnEditorActionListener(new CaptionInputEditorActionListener(this));
        editText.addTextChangedListener(new CaptionInputTextWatcher(this));
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new CaptionInputConfirmListener(this));
        setEditHeight(height);
    }

    private void setValue(String text) {
        if(null != editText){
            editText.setText(text);
            // Places the cursor after the last character so typing continues at the end.
            editText.setSelection(editText.getText().length());
        }
    }

    public void setEditHeight(int height) {
        this.height = height;
        // The spacer fills the width and takes the given height in pixels.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.height);
        emptyHolder.setLayoutParams(linearParams);
        KeyboardUtils.showSoftInput(editText, 1);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        setValue(this.defaultValue);
    }

    public void setOnEventChangedListener(CaptionInputListener listener) {
        this.listener = listener;
    }


    public interface CaptionInputListener {
        void onTextChange(String text);

        void onConfirm();
    }
}
