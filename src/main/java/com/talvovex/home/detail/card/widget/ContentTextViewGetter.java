/*
 * Looks up the dialog's tv_content view on demand. Each invoke calls findViewById with
 * R.id.tv_content on the dialog it holds and casts the result to TextView, with no caching between
 * calls.
 */
package com.talvovex.home.detail.card.widget;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ContentTextViewGetter implements Function0 {
    public final ASDetailCreateInfoDialog dialog;

    public ContentTextViewGetter(ASDetailCreateInfoDialog aSDetailCreateInfoDialog) {
        this.dialog = aSDetailCreateInfoDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        int i2 = R.id.tv_content;
        return (TextView) this.dialog.findViewById(i2);
    }
}
