/*
 * Fetches the dialog's rv_refs list on demand. Each invoke calls findViewById with R.id.rv_refs on
 * the dialog it holds and casts the view to RecyclerView, with no caching between calls.
 */
package com.talvovex.home.detail.card.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class RefsRecyclerViewGetter implements Function0 {
    public final ASDetailCreateInfoDialog dialog;

    public RefsRecyclerViewGetter(ASDetailCreateInfoDialog aSDetailCreateInfoDialog) {
        this.dialog = aSDetailCreateInfoDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        int i2 = R.id.rv_refs;
        return (RecyclerView) this.dialog.findViewById(i2);
    }
}
