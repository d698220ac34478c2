package com.alrivik.ui.prodialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * A ProDialog3 (title, message, yes/no buttons) with a "do not remind me again" check box under
 * the message; isChecked tells whether the user ticked it.
 */
public class RemindDialog extends ProDialog3 {
    private CheckBox remindBox;

    public RemindDialog(Context context) {
        super(context, false, false);
    }

    /** The message text view, so callers can adjust how it wraps. */
    public TextView getMessageView() {
        return (TextView) findViewById(R.id.bm_tv_tips);
    }

    public void setDetail(CharSequence detail) {
        showTips(detail);
    }

    /** Adds (or relabels) the check box with the given text. */
    public void setRemind(CharSequence text) {
        if (remindBox == null) {
            remindBox = new CheckBox(getContext());
            remindBox.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            getContainer().addView(remindBox, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        remindBox.setText(text);
    }

    @Override
    public boolean isChecked() {
        return remindBox != null && remindBox.isChecked();
    }
}
