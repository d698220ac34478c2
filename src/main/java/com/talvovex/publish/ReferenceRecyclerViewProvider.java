/*
 * Supplies the RecyclerView found by the rv_refs id in the held dialog; the lookup is redone on
 * every invocation rather than cached.
 */
package com.talvovex.publish;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ReferenceRecyclerViewProvider implements Function0 {
    public final ASPublishCreateInfoDialog dialog;

    public ReferenceRecyclerViewProvider(ASPublishCreateInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int viewId = R.id.rv_refs;
        return (RecyclerView) this.dialog.findViewById(viewId);
    }
}
