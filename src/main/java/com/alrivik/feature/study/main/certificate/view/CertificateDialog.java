/*
 * Certificate dialog built on BaseProDialog, with a 16dp full-width title and a single styled
 * confirm button; setTitle writes straight into that title view.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog;

/**
 * 证照相关的dialog
 */
public class CertificateDialog extends BaseProDialog {
    /**
     * Fetched once from the base dialog; the constructor styling and setTitle both act on this
     * same view.
     */
    private final TextView titleView;

    public CertificateDialog(Context context) {
        super(context, false, false);
        titleView = getTitle();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The existing params object is edited in place. CENTER_VERTICAL only centres vertically,
        // so the text stays at the start edge across the widened row.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleView.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public BaseProDialog addYesNoButton(String yesButton, String noButton) {
        // Adds one button with the yesButton text under ID_BUTTON_YES. It uses text colour #222222
        // and two background colours, the first with alpha 0x99 and the second opaque, and returns
        // this so calls can be chained.
        LinearLayout.LayoutParams layoutParams = getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog());
        addButton(yesButton, ID_BUTTON_YES,layoutParams);
        setYesButtonTextColor(Color.parseColor("#222222"));
        setYesButtonBackground(Color.parseColor("#99F4F4F4"),Color.parseColor("#FFF4F4F4"));
        return this;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }
}
