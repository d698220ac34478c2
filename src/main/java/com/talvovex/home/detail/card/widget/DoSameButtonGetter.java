/*
 * Supplies the dialog's bt_do_same button on demand. Each invoke looks the view up with
 * findViewById on the dialog it holds and casts it to ASDetailCardCreateBtn, with no caching
 * between calls.
 */
package com.talvovex.home.detail.card.widget;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DoSameButtonGetter implements Function0 {
    public final ASDetailCreateInfoDialog dialog;

    public DoSameButtonGetter(ASDetailCreateInfoDialog aSDetailCreateInfoDialog) {
        this.dialog = aSDetailCreateInfoDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        int i2 = R.id.bt_do_same;
        return (ASDetailCardCreateBtn) this.dialog.findViewById(i2);
    }
}
