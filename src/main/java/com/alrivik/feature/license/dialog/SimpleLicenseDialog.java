package com.alrivik.feature.license.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import java.util.Map;

/**
 * The first-start licence dialog. Agree reports the agreement with the extra parameters; disagree reports that the
 * user stays on the licence page (the caller then shows the detain dialog); the agreement names open the agreements.
 */
public class SimpleLicenseDialog extends BaseLicenseDialog {
    public static final int DEFAULT_GRAVITY = Gravity.CENTER;

    public interface SimpleLicenseDialogListener {
        void onPrivacyAgreed(Map<String, String> params);

        void showPrivacyAgreement(Map<String, String> params);

        void showUserAgreement(Map<String, String> params);

        void onPageEnter(Map<String, String> params);
    }

    private final SimpleLicenseDialogListener simpleListener;
    private Map<String, String> extraParams;

    public SimpleLicenseDialog(Context context, CharSequence title, String contentFormat, String softwareKeyword,
                               String privacyKeyword, String agreeText, String disagreeText,
                               SimpleLicenseDialogListener listener) {
        super(context, title, contentFormat, softwareKeyword, privacyKeyword, agreeText, disagreeText, null);
        this.simpleListener = listener;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(DEFAULT_GRAVITY);
        }
    }

    public void setExtraParams(Map<String, String> params) {
        this.extraParams = params;
    }

    @Override
    protected void onSoftwareAgreementClick() {
        dismiss();
        simpleListener.showUserAgreement(extraParams);
    }

    @Override
    protected void onPrivacyAgreementClick() {
        dismiss();
        simpleListener.showPrivacyAgreement(extraParams);
    }

    @Override
    protected void onYes() {
        simpleListener.onPrivacyAgreed(extraParams);
    }

    @Override
    protected void onNo() {
        simpleListener.onPageEnter(extraParams);
    }
}
