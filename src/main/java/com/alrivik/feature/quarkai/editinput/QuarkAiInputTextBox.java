/*
 * Builds the text box for composing a question: a multi-line edit field with a send icon laid over
 * its bottom-right corner. Tapping the icon passes the trimmed text to the upload listener, or
 * shows a toast when the text is blank. Clearing the field after a send is left to the listener's
 * owner. The surrounding input layout reaches the field through getEditText to handle focus and
 * the soft keyboard.
 */
package com.alrivik.feature.quarkai.editinput;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.edittext.CustomEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import ui.drawable.ShapeDrawables;

public class QuarkAiInputTextBox extends FrameLayout {
    private CustomEditText editText;
    private ImageView sendButton;
    private ValueCallback<String> uploadListener;
    private int activeTextColor;

    public QuarkAiInputTextBox(Context context) {
        super(context);
        activeTextColor = ResourceUtil.getColor("default_maintext_gray");

        int dp16 = DimenUtil.dpToPx(16.0f);
        int dp45 = DimenUtil.dpToPx(45.0f);
        int dp10 = DimenUtil.dpToPx(10.0f);
        int dp24 = DimenUtil.dpToPx(24.0f);
        int dp13 = DimenUtil.dpToPx(13.0f);
        int dp50 = DimenUtil.dpToPx(50.0f);

        editText = new CustomEditText(getContext());
        editText.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.search_address_bar_text_size));
        // The field grows from one to six lines. Its 45dp right padding keeps text clear of the
        // 24dp send icon placed 16dp from the right edge.
        editText.setMaxLines(6);
        editText.setMinLines(1);
        editText.setHint("有问题随时来 cue 我");
        editText.setHintTextColor(ResourceUtil.getColor("Text_Blue_Ai"));
        editText.setPadding(dp16, dp10, dp45, dp10);
        editText.setMinHeight(dp50);
        setTextColor(activeTextColor);
        editText.setBackground(ShapeDrawables.createStrokedShape(ResourceUtil.getColor("page_bg_white"), Color.parseColor("#356FFF"), 2, 10));
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Input is capped at 2500 characters, and longer pasted text is cut at that length by the
        // filter.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2500)
        });
        editText.setOnCloseClickListener(new WelleVex2CloseClickListener(this));
        sendButton = new ImageView(getContext());
        sendButton.setOnClickListener((view) -> {
            // Whitespace-only text counts as empty, so three spaces show the toast instead of
            // being sent. The value that is sent is trimmed as well.
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                if (null != uploadListener) {
                    uploadListener.onReceiveValue(editText.getText().toString().trim());
                }
            } else {
                ToastManager.getInstance().showToast("你输入的内容为空哦~", Toast.LENGTH_SHORT);
            }
        });
        LayoutParams sendButtonParams = new LayoutParams(dp24, dp24);
        sendButtonParams.gravity = Gravity.END | Gravity.BOTTOM;
        sendButtonParams.bottomMargin = dp13;
        sendButtonParams.rightMargin = dp16;
        addView(sendButton, sendButtonParams);
        refreshSendButton();
    }

    private void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * Sets the send icon and applies the default_maintext_gray color straight from resources, not
     * from activeTextColor.
     */
    public void refreshSendButton() {
        sendButton.setImageResource(R.drawable.icon_ai_send);
        editText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void requestInputFocus() {
        editText.requestFocus();
    }

    public CustomEditText getEditText() {
        return editText;
    }

    /**
     * Returns the untrimmed text, or an empty string when the field has no Editable.
     */
    public String getText() {
        if (editText.getText() != null) {
            return editText.getText().toString();
        }

        return "";
    }

    public void setActiveTextColor(int color) {
        activeTextColor = color;
    }

    public void setOnUploadListener(ValueCallback<String> listener) {
        uploadListener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
