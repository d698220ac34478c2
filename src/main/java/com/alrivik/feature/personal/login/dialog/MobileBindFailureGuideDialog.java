package com.alrivik.feature.personal.login.dialog;

import android.content.Context;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ProDialog3;

/**
 * The login agreement dialog: a title, a clickable agreement text and yes/no buttons (yes first).
 */
public class MobileBindFailureGuideDialog extends ProDialog3 {

    public MobileBindFailureGuideDialog(Context context) {
        super(context, false, false);
    }

    /** Shows text with clickable spans; highlightColor colours a pressed link. */
    public void setSpannableContent(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        showLinkTips(text, bufferType, highlightColor);
    }

    public void setContent(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        setSpannableContent(text, bufferType, highlightColor);
    }

    public void setContentText(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        setSpannableContent(text, bufferType, highlightColor);
    }

    public void setMessage(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        setSpannableContent(text, bufferType, highlightColor);
    }

    public void setMessageText(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        setSpannableContent(text, bufferType, highlightColor);
    }

    /** yesText goes to the yes button, noText to the no button. */
    public void setButtons(String yesText, String noText) {
        setButtonTexts(yesText, noText);
    }
}
