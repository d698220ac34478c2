package com.alrivik.feature.license.dialog;

import android.content.Context;

import com.bririlin.browser.R;

/**
 * Builds the licence dialogs with their texts.
 */
public final class LicenseDialogFactory {
    private LicenseDialogFactory() {
    }

    /** The licence dialog shown on first start. */
    public static SimpleLicenseDialog createSimpleLicenseDialog(Context context,
                                                                SimpleLicenseDialog.SimpleLicenseDialogListener listener) {
        return new SimpleLicenseDialog(context, context.getString(R.string.license_dialog_title),
                context.getString(R.string.license_dialog_content),
                context.getString(R.string.license_keyword_software_agreement),
                context.getString(R.string.license_keyword_privacy_agreement),
                context.getString(R.string.license_dialog_agree), context.getString(R.string.license_dialog_disagree),
                listener);
    }

    /** The dialog shown after the licence is declined: agree, or exit. */
    public static BaseLicenseDialog createDetainLicenseDialog(Context context,
                                                              BaseLicenseDialog.LicenseDialogListener listener) {
        return new BaseLicenseDialog(context, context.getString(R.string.license_dialog_title),
                context.getString(R.string.license_detain_content),
                context.getString(R.string.license_keyword_software_agreement),
                context.getString(R.string.license_keyword_privacy_agreement),
                context.getString(R.string.license_detain_agree), context.getString(R.string.license_detain_exit),
                listener);
    }
}
