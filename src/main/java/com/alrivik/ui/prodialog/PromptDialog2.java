/*
 * Builds a prompt dialog in its constructor: a message row, an input field with id promptInputId
 * and a yes/no button row.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout.LayoutParams;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

/**
 * 提示输入弹窗，显示传入的提示信息以及一个输入框，只有确认和取消。
 */
public class PromptDialog2 extends BaseProDialog {

    private String message;
    private String defaultText;

    public PromptDialog2(Context context, String msg, String value) {
        super(context);
        // TextUtils.isEmpty treats null and "" alike, so either gives the default prompt message,
        // while "Name?" is shown as given.
        message = TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.js_dialog_prompt_default_message) : msg;
        // The value is kept as passed, null included, and handed to the input field below.
        defaultText = value;
        int leftPadding = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        int topPadding = ( int ) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftPadding, 0, leftPadding, 0);
        
        ATTextView frontTitle = new ATTextView(getContext());
        frontTitle.setText(message);
        // The size is set in pixel units, so the dimension value is applied without further
        // scaling.
        frontTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimension(R.dimen.common_dialog_text_size));
        frontTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        frontTitle.setPadding(0, topPadding, 0, 0);
        addNewRow().addView(frontTitle, lp);
        addNewRow().addEditText(ProDialog4.promptInputId, defaultText, true);
        addNewRow().addYesNoButton();
    }
}
