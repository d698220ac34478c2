/*
 * Supplies the ASDetailCardCreateBtn found by the bt_do_same id in the held dialog. The lookup
 * repeats on every invocation, and the cast fails if another view type holds that id.
 */
package com.talvovex.publish;

import com.talvovex.home.detail.card.widget.ASDetailCardCreateBtn;
import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class DoSameButtonProvider implements Function0 {
    public final ASPublishCreateInfoDialog dialog;

    public DoSameButtonProvider(ASPublishCreateInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int viewId = R.id.bt_do_same;
        return (ASDetailCardCreateBtn) this.dialog.findViewById(viewId);
    }
}
