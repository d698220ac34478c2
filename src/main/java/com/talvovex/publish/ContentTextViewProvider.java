/*
 * Supplies the TextView found by the tv_content id in the held dialog; nothing is cached, so each
 * invocation repeats the lookup.
 */
package com.talvovex.publish;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ContentTextViewProvider implements Function0 {
    public final ASPublishCreateInfoDialog dialog;

    public ContentTextViewProvider(ASPublishCreateInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int viewId = R.id.tv_content;
        return (TextView) this.dialog.findViewById(viewId);
    }
}
