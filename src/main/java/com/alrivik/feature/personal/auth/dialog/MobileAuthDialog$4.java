/*
 * Fills the one-key auth container of a MobileAuthDialog from a PhoneAuthInfo: it shows the
 * container, sets the operator agreement name and URL, the phone number and provider text, then
 * builds the agreement sentence and highlights each agreement name in it. All state lives in the
 * dialog and is read and written through its static accessors. The sentence must be finished
 * before the SpannableString is built, because every highlight call works on that one spannable.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.personal.auth.model.AuthConfigCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

class MobileAuthDialog$4
implements Runnable {
    final MobileAuthDialog dialog;
    final PhoneAuthInfo info;

    MobileAuthDialog$4(MobileAuthDialog mobileAuthDialog, PhoneAuthInfo phoneAuthInfo) {
        this.dialog = mobileAuthDialog;
        this.info = phoneAuthInfo;
    }

    public void run() {
        // 0 is View.VISIBLE.
        MobileAuthDialog.getHotKeyContainer(this.dialog).setVisibility(0);
        PhoneAuthInfo phoneAuthInfo = this.info;
        String phoneNumber = phoneAuthInfo.getPhoneNumber();
        String operator = phoneAuthInfo.getVendor();
        // The agreement name is wrapped in a fixed pair of delimiter characters before being
        // stored as the operator agreement name.
        MobileAuthDialog.setOperatorAgreementName(this.dialog, "\u300a" + phoneAuthInfo.getAgreementName() + "\u300b");
        MobileAuthDialog.setOperatorAgreementDescription(this.dialog, phoneAuthInfo.getAgreementUrl());
        MobileAuthDialog.getPhoneNumberView(this.dialog).setText((CharSequence)phoneNumber);
        // The provider line depends on the vendor code: CMCC uses a literal format string, while
        // CUCC and CTCC use the personal_page_login_authentication resource. Any other code leaves
        // the provider view's text unchanged.
        if ("CMCC".equals(operator)) {
            MobileAuthDialog.getAuthProviderView(this.dialog).setText((CharSequence)String.format("\u8ba4\u8bc1\u670d\u52a1\u7531%s\u63d0\u4f9b", "\u4e2d\u56fd\u79fb\u52a8"));
        } else if ("CUCC".equals(operator)) {
            MobileAuthDialog.getAuthProviderView(this.dialog).setText((CharSequence)String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "\u4e2d\u56fd\u8054\u901a"));
        } else if ("CTCC".equals(operator)) {
            MobileAuthDialog.getAuthProviderView(this.dialog).setText((CharSequence)String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "\u4e2d\u56fd\u7535\u4fe1"));
        }
        // The text is reset from the resource on each run, so running this again does not append
        // twice.
        MobileAuthDialog.setAgreementText(this.dialog, ResourceUtil.getString(R.string.personal_auth_agreement_bottom));
        MobileAuthDialog.setAgreementText(this.dialog, MobileAuthDialog.getAgreementText(this.dialog) + MobileAuthDialog.getTrailingAgreementName(this.dialog));
        // Business agreement texts are appended in list order, skipping null entries and empty
        // texts; bottom "B", trailing name "T" and entries "X", null, "" give "BT" then "BTX".
        if (!((ArrayList)MobileAuthDialog.getBusinessAgreements(this.dialog)).isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MobileAuthDialog.getAgreementText(this.dialog));
            for (AuthConfigCmsData.BusinessAgreement businessAgreement : (ArrayList<AuthConfigCmsData.BusinessAgreement>)MobileAuthDialog.getBusinessAgreements(this.dialog)) {
                if (businessAgreement == null || TextUtils.isEmpty((CharSequence)businessAgreement.text)) continue;
                stringBuilder.append(businessAgreement.text);
            }
            MobileAuthDialog.setAgreementText(this.dialog, stringBuilder.toString());
        }
        // A fresh spannable is built from the finished text, replacing any earlier one.
        MobileAuthDialog.setAgreementSpannable(this.dialog, new SpannableString((CharSequence)MobileAuthDialog.getAgreementText(this.dialog)));
        // The first, second and trailing agreement names are highlighted in that order, each
        // passed with the full text and the shared spannable.
        MobileAuthDialog.highlightAgreement(this.dialog, MobileAuthDialog.getAgreementText(this.dialog), MobileAuthDialog.getFirstAgreementName(this.dialog), MobileAuthDialog.getAgreementSpannable(this.dialog));
        MobileAuthDialog.highlightAgreement(this.dialog, MobileAuthDialog.getAgreementText(this.dialog), MobileAuthDialog.getSecondAgreementName(this.dialog), MobileAuthDialog.getAgreementSpannable(this.dialog));
        MobileAuthDialog.highlightAgreement(this.dialog, MobileAuthDialog.getAgreementText(this.dialog), MobileAuthDialog.getTrailingAgreementName(this.dialog), MobileAuthDialog.getAgreementSpannable(this.dialog));
        // The same skip rule as the append loop applies, so only texts that were appended are
        // highlighted.
        for (AuthConfigCmsData.BusinessAgreement businessAgreement : (ArrayList<AuthConfigCmsData.BusinessAgreement>)MobileAuthDialog.getBusinessAgreements(this.dialog)) {
            if (businessAgreement == null || TextUtils.isEmpty((CharSequence)businessAgreement.text)) continue;
            MobileAuthDialog.highlightAgreement(this.dialog, MobileAuthDialog.getAgreementText(this.dialog), businessAgreement.text, MobileAuthDialog.getAgreementSpannable(this.dialog));
        }
        // BufferType.SPANNABLE keeps the highlight spans when the text is set.
        MobileAuthDialog.getAgreementTextView(this.dialog).setText((CharSequence)MobileAuthDialog.getAgreementSpannable(this.dialog), TextView.BufferType.SPANNABLE);
    }
}
