package com.alrivik.feature.license.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Licence dialog: a title, a text whose two agreement names open the agreements, and a yes and a no button. It
 * cannot be cancelled: only the buttons close it.
 */
public class BaseLicenseDialog extends BaseProDialog implements DialogClickListener {

    public interface LicenseDialogListener {
        void onAgree();

        void onClickPrivacyAgreement();

        void onClickSoftwareAgreement();

        void onExit();
    }

    private final LicenseDialogListener listener;
    protected final TextView contentView;

    public BaseLicenseDialog(Context context, CharSequence title, String contentFormat, String softwareKeyword,
                             String privacyKeyword, String yesText, String noText, LicenseDialogListener listener) {
        super(context);
        this.listener = listener;
        addNewRow().addTitle(title);

        contentView = new TextView(getContext());
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setLineSpacing(0, 1.2f);
        contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        String text = String.format(contentFormat, softwareKeyword, privacyKeyword);
        SpannableString spannable = new SpannableString(text);
        linkKeyword(spannable, text, softwareKeyword, true);
        linkKeyword(spannable, text, privacyKeyword, false);
        contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        int margin = (int) ResourceUtil.dpToPx(getContext(), 24);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = (int) ResourceUtil.dpToPx(getContext(), 16);
        params.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 16);
        addNewRow().addView(contentView, params);
        addNewRow().addYesNoButton(yesText, noText);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnClickListener(this);
    }

    private void linkKeyword(SpannableString spannable, String text, String keyword, boolean software) {
        int start = text.indexOf(keyword);
        if (keyword.isEmpty() || start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (software) {
                    onSoftwareAgreementClick();
                } else {
                    onPrivacyAgreementClick();
                }
            }
        }, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    protected void onSoftwareAgreementClick() {
        listener.onClickSoftwareAgreement();
    }

    protected void onPrivacyAgreementClick() {
        listener.onClickPrivacyAgreement();
    }

    protected void onYes() {
        listener.onAgree();
    }

    protected void onNo() {
        listener.onExit();
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int id, Object obj) {
        return onButtonClick(id, obj);
    }

    /** Yes agrees and no declines; either closes the dialog first. Returns whether the click was taken. */
    public boolean onButtonClick(int id, Object obj) {
        if (id == ProDialog4.ID_BUTTON_YES) {
            dismiss();
            onYes();
            return true;
        }
        if (id == ProDialog4.ID_BUTTON_NO) {
            dismiss();
            onNo();
            return true;
        }
        return false;
    }
}
